package asn1;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes ASN.1 objects as tag, definite length and contents (DER form).
 */
public class AsnOutputStream
    extends FilterOutputStream
{
    public AsnOutputStream(OutputStream out)
    {
        super(out);
    }

    @Override
    public void write(byte[] bytes, int off, int len)
        throws IOException
    {
        out.write(bytes, off, len);
    }

    /**
     * Short form below 128, else 0x80 plus the count of length bytes, then the length big-endian.
     */
    void writeLength(int length)
        throws IOException
    {
        if (length < 0x80)
        {
            write(length);
            return;
        }
        int size = 1;
        for (int v = length >>> 8; v != 0; v >>>= 8)
        {
            size++;
        }
        write(0x80 | size);
        for (int shift = (size - 1) * 8; shift >= 0; shift -= 8)
        {
            write(length >> shift);
        }
    }

    /**
     * Tag numbers below 31 share the first byte with the class and constructed bits. Higher ones
     * set the low five bits to 31 and follow in base 128, every byte but the last with bit 8 set.
     */
    void writeTag(int flags, int tagNo)
        throws IOException
    {
        if (tagNo < 31)
        {
            write(flags | tagNo);
            return;
        }
        write(flags | 0x1F);
        byte[] stack = new byte[5];
        int pos = stack.length;
        stack[--pos] = (byte)(tagNo & 0x7F);
        for (int v = tagNo >>> 7; v != 0; v >>>= 7)
        {
            stack[--pos] = (byte)(0x80 | (v & 0x7F));
        }
        write(stack, pos, stack.length - pos);
    }

    void writeEncoded(int tag, byte[] bytes)
        throws IOException
    {
        write(tag);
        writeLength(bytes.length);
        write(bytes);
    }

    void writeEncoded(int flags, int tagNo, byte[] bytes)
        throws IOException
    {
        writeTag(flags, tagNo);
        writeLength(bytes.length);
        write(bytes);
    }

    public void writeObject(ParserFactory obj)
        throws IOException
    {
        if (obj == null)
        {
            throw new IOException("null object detected");
        }
        obj.getParser().encode(this);
    }
}
