package asn1;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * OCTET STRING in BER form: on a BerOutputStream it is written constructed, with indefinite
 * length, as chunks of at most 1000 bytes.
 */
public class SequenceView
    extends SequenceBase
{
    private static final int CHUNK_SIZE = 1000;

    public SequenceView(byte[] octets)
    {
        super(octets);
    }

    /**
     * The chunks, each a DER OctetString.
     */
    public Enumeration getObjects()
    {
        Vector<OctetString> chunks = new Vector<>();
        for (int i = 0; i < octets.length; i += CHUNK_SIZE)
        {
            chunks.add(new OctetString(Arrays.copyOfRange(octets, i, Math.min(octets.length, i + CHUNK_SIZE))));
        }
        return chunks.elements();
    }

    @Override
    void encode(AsnOutputStream out)
        throws IOException
    {
        if (!(out instanceof BerOutputStream))
        {
            out.writeEncoded(0x04, octets);
            return;
        }
        // constructed OCTET STRING, indefinite length
        out.write(0x24);
        out.write(0x80);
        for (Enumeration e = getObjects(); e.hasMoreElements(); )
        {
            out.writeObject((ParserFactory)e.nextElement());
        }
        out.write(0x00);
        out.write(0x00);
    }
}
