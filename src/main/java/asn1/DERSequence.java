package asn1;

import java.io.IOException;

/**
 * SEQUENCE written with a definite length.
 */
public class DERSequence
    extends ASN1Sequence
{
    public DERSequence(EncodableVector v)
    {
        super(v);
    }

    @Override
    void encode(AsnOutputStream out)
        throws IOException
    {
        // constructed SEQUENCE tag
        out.writeEncoded(0x30, derContents());
    }
}
