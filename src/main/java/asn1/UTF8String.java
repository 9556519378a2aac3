/*
 * Holds a UTF8String value decoded from UTF-8 bytes with the Bouncy Castle string helpers, and
 * writes it back re-encoded under tag 12. Equality and hash depend only on the decoded string.
 */
package asn1;

import java.io.IOException;

/**
 * ASN.1 UTF8 String data type, encoded as UTF-8 bytes.
 */
public class UTF8String
    extends ASN1Primitive
{
    String     value;

    UTF8String(byte[] string)
    {
        value = org.bouncycastle.util.Strings.fromUTF8ByteArray(string);
    }

    @Override
    void encode(AsnOutputStream out)
        throws IOException
    {
        // UTF8String tag
        out.writeEncoded(12, org.bouncycastle.util.Strings.toUTF8ByteArray(value));
    }

    @Override
    boolean asn1Equals(
            ASN1Primitive o)
    {
        if (!(o instanceof UTF8String))
        {
            return false;
        }

        UTF8String s = (UTF8String)o;

        return this.getString().equals(s.getString());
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
