package asn1;

/**
 * ASN.1 SEQUENCE: elements in the order given.
 */
public abstract class ASN1Sequence
    extends ConstructedBase
{
    ASN1Sequence(EncodableVector v)
    {
        for (int i = 0; i != v.size(); i++)
        {
            addObject(v.get(i));
        }
    }
}
