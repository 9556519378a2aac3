package asn1;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * OCTET STRING value: the base of the DER form (OctetString) and the chunked BER form
 * (SequenceView).
 */
public abstract class SequenceBase
    extends ASN1Primitive
    implements StreamEntry
{
    final byte[] octets;

    SequenceBase(byte[] octets)
    {
        this.octets = octets;
    }

    public byte[] getOctets()
    {
        return octets;
    }

    @Override
    public InputStream getInputStream()
    {
        return new ByteArrayInputStream(octets);
    }

    @Override
    boolean asn1Equals(ASN1Primitive o)
    {
        return o instanceof SequenceBase && Arrays.equals(octets, ((SequenceBase)o).octets);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(octets);
    }
}
