package asn1;

/**
 * Wraps the elements read under an indefinite-length tag.
 */
final class SequenceUtil
{
    private SequenceUtil()
    {
    }

    static ASN1Sequence fromVector(EncodableVector v)
    {
        return new SequenceParser(v);
    }
}
