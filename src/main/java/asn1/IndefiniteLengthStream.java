package asn1;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The contents of an object with indefinite length: objects up to the end-of-contents octets
 * (0x00 0x00), which ObjectReader consumes when it meets them.
 */
class IndefiniteLengthStream
    extends FilterInputStream
{
    IndefiniteLengthStream(InputStream in)
    {
        super(in);
    }

    /**
     * The encodings of the objects up to the end-of-contents octets, one after another.
     */
    byte[] toByteArray()
        throws IOException
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ObjectReader reader = new ObjectReader(this);
        for (ParserFactory obj; (obj = reader.readObject()) != null; )
        {
            bOut.write(obj.getParser().getEncoded());
        }
        return bOut.toByteArray();
    }
}
