package asn1;

/**
 * Wraps the elements read under a definite-length tag, keeping their order.
 */
final class SetUtil
{
    private SetUtil()
    {
    }

    static ASN1Sequence fromVector(EncodableVector v)
    {
        return new DERSequence(v);
    }
}
