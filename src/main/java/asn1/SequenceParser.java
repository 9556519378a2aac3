package asn1;

import java.io.IOException;
import java.util.Enumeration;

/**
 * SEQUENCE read from an indefinite-length encoding; a BerOutputStream gets that form back, any
 * other stream the definite-length one.
 */
public class SequenceParser
    extends ASN1Sequence
{
    SequenceParser(EncodableVector v)
    {
        super(v);
    }

    @Override
    void encode(AsnOutputStream out)
        throws IOException
    {
        if (!(out instanceof BerOutputStream))
        {
            out.writeEncoded(0x30, derContents());
            return;
        }
        out.write(0x30);
        out.write(0x80);
        for (Enumeration e = getObjects(); e.hasMoreElements(); )
        {
            out.writeObject((ParserFactory)e.nextElement());
        }
        out.write(0x00);
        out.write(0x00);
    }
}
