/*
 * Holds a BMPString value as a Java String and writes it back under tag 30, using two bytes per
 * character with the high byte first. Equality and hash use only the string value.
 */
package asn1;

import java.io.IOException;

/**
 * ASN.1 BMPString object - each character is stored as a big-endian 16 bit value.
 */
public class BMPString
    extends ASN1Primitive
{
    String     value;

    /**
     * basic constructor - byte encoded string.
     */
    public BMPString(byte[] string)
    {
        // Halving rounds down, so an odd trailing byte is dropped; for example, bytes 00 41 decode
        // to the single char 0x0041.
        char[]  cs = new char[string.length / 2];

        for (int i = 0; i != cs.length; i++)
        {
            // The shift sign-extends the high byte, but the low byte is masked, and the char cast
            // keeps only the low 16 bits. For example, bytes 80 41 still become char 0x8041.
            cs[i] = (char)((string[2 * i] << 8) | (string[2 * i + 1] & 0xff));
        }

        value = new String(cs);
    }

    @Override
    void encode(
            AsnOutputStream out)
            throws IOException
    {
        char[]  c = value.toCharArray();
        byte[]  b = new byte[c.length * 2];

        for (int i = 0; i != c.length; i++)
        {
            // Reverses the decoding, writing the high byte and then the low byte of each 16-bit
            // char.
            b[2 * i] = (byte)(c[i] >> 8);
            b[2 * i + 1] = (byte)c[i];
        }
        // BMPString tag
        out.writeEncoded(30, b);
    }

    @Override
    protected boolean asn1Equals(
            ASN1Primitive o)
    {
        if (!(o instanceof BMPString))
        {
            return false;
        }

        return this.getString().equals(((BMPString)o).getString());
    }

    @Override
    public int hashCode()
    {
        return this.getString().hashCode();
    }

    public String getString()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return value;
    }
}
