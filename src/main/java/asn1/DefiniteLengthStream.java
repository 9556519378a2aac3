/*
 * Limits reading to one object's contents of a known length. Each read counts down `remaining` and
 * stops at zero, so the caller cannot read into the next object's bytes. If the underlying stream
 * ends early, the read throws EOFException instead of returning a short result. toByteArray drains
 * whatever is left.
 */
package asn1;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The contents of an object with a definite length: ends after that many bytes, and fails if the
 * underlying stream ends first.
 */
class DefiniteLengthStream
    extends InputStream
{
    private final InputStream in;
    private int remaining;

    DefiniteLengthStream(InputStream in, int length)
    {
        this.in = in;
        this.remaining = length;
    }

    @Override
    public int read()
        throws IOException
    {
        // Returns end of stream at the boundary without touching the underlying stream, so the
        // bytes that follow are left for the next object.
        if (remaining == 0)
        {
            return -1;
        }
        int b = in.read();
        if (b < 0)
        {
            // Example: a length of 3 with only 2 bytes available fails here with "1 bytes
            // missing".
            throw new EOFException("object truncated, " + remaining + " bytes missing");
        }
        remaining--;
        return b;
    }

    @Override
    public int read(byte[] buf, int off, int len)
        throws IOException
    {
        if (remaining == 0)
        {
            return -1;
        }
        // The request is capped at `remaining`, so a large buffer never takes bytes past the
        // object's end.
        int numRead = in.read(buf, off, Math.min(len, remaining));
        if (numRead < 0)
        {
            throw new EOFException("object truncated, " + remaining + " bytes missing");
        }
        remaining -= numRead;
        return numRead;
    }

    /**
     * The remaining contents.
     */
    byte[] toByteArray()
        throws IOException
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        // The loop ends when read returns -1, which happens once `remaining` reaches zero.
        for (int len; (len = read(buf, 0, buf.length)) > 0; )
        {
            bOut.write(buf, 0, len);
        }
        return bOut.toByteArray();
    }
}
