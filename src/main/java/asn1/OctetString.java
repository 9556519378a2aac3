package asn1;

import java.io.IOException;

/**
 * OCTET STRING in its primitive DER form.
 */
public class OctetString
    extends SequenceBase
{
    public OctetString(byte[] octets)
    {
        super(octets);
    }

    @Override
    void encode(AsnOutputStream out)
        throws IOException
    {
        // OCTET STRING tag
        out.writeEncoded(0x04, octets);
    }
}
