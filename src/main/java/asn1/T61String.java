/*
 * Holds a Teletex string as a Java String with one character per byte, and encodes it under tag 20
 * with each character cut back to one byte. Equality and hash use only the string value.
 */
package asn1;

import java.io.IOException;

/**
 * ASN.1 T61 (Teletex) String primitive, one byte per character.
 */
public class T61String
    extends ASN1Primitive
{
    String     value;

    /**
     * Basic constructor - byte encoded string.
     */
    public T61String(byte[] string)
    {
        char[]  cs = new char[string.length];

        for (int i = 0; i != cs.length; i++)
        {
            // Masking maps each byte to a char from 0 to 255 instead of sign-extending it; for
            // example, byte 0xE9 becomes char 233.
            cs[i] = (char)(string[i] & 0xff);
        }

        value = new String(cs);
    }

    @Override
    void encode(
            AsnOutputStream out)
            throws IOException
    {
        // TeletexString tag
        out.writeEncoded(20, getOctets());
    }


    @Override
    boolean asn1Equals(
            ASN1Primitive o)
    {
        if (!(o instanceof T61String))
        {
            return false;
        }

        return getString().equals(((T61String)o).getString());
    }

    @Override
    public int hashCode()
    {
        return this.getString().hashCode();
    }

    public byte[] getOctets()
    {
        char[]  cs = value.toCharArray();
        byte[]  bs = new byte[cs.length];

        for (int i = 0; i != cs.length; i++)
        {
            // Keeps only the low 8 bits of each char, so values from the byte constructor
            // round-trip exactly, while a char above 255 loses its high bits.
            bs[i] = (byte)cs[i];
        }

        return bs;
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
