/*
 * Holds one INTEGER value, compares it by value, and writes it through AsnOutputStream.
 */
package asn1;

import java.io.IOException;
import java.math.BigInteger;

/**
 * ASN.1 INTEGER, encoded as the shortest two's-complement big-endian bytes.
 */
public class ASN1Integer
    extends ASN1Primitive
{
    private final BigInteger value;

    public ASN1Integer(long value)
    {
        this(BigInteger.valueOf(value));
    }

    public ASN1Integer(BigInteger value)
    {
        this.value = value;
    }

    public BigInteger getValue()
    {
        return value;
    }

    /**
     * BigInteger.toByteArray already gives the minimal two's-complement form, so 128 becomes 00 80
     * and -1 becomes FF.
     */
    @Override
    void encode(AsnOutputStream out)
        throws IOException
    {
        // INTEGER tag
        out.writeEncoded(0x02, value.toByteArray());
    }

    @Override
    boolean asn1Equals(ASN1Primitive o)
    {
        return o instanceof ASN1Integer && value.equals(((ASN1Integer)o).value);
    }

    /**
     * Hashing the BigInteger keeps equal values, as asn1Equals judges them, on equal hashes.
     */
    @Override
    public int hashCode()
    {
        return value.hashCode();
    }
}
