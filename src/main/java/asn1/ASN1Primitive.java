package asn1;

import java.io.IOException;

/**
 * A loaded ASN.1 object that writes itself to an AsnOutputStream. Two objects are equal when
 * their ASN.1 values are.
 */
public abstract class ASN1Primitive
    extends Asn1Encodable
{
    @Override
    public ASN1Primitive toASN1Primitive()
    {
        return this;
    }

    abstract void encode(AsnOutputStream out)
        throws IOException;

    abstract boolean asn1Equals(ASN1Primitive o);

    @Override
    public abstract int hashCode();

    @Override
    public final boolean equals(Object o)
    {
        return this == o
            || (o instanceof ParserFactory && asn1Equals(((ParserFactory)o).getParser()));
    }
}
