package asn1;

import java.io.IOException;
import java.util.Enumeration;

/**
 * BER encoded set of objects, written with indefinite length.
 */
public class BERSequence
    extends DERSequence2
{
    /**
     * Create an empty BERSequence
     */
    public BERSequence()
    {
    }

    /**
     * Create a BERSequence from a vector of objects.
     *
     * @param v the vector of objects making up the set.
     */
    BERSequence(
            ASN1EncodableVector v,
            boolean isVerifyYourDER)
    {
        super(v, isVerifyYourDER);
    }

    @Override
    void encode(
        AsnOutputStream out)
        throws IOException
    {
        // Only a BerOutputStream gets the indefinite-length form; any other stream gets the
        // superclass's definite-length encoding.
        if (!(out instanceof BerOutputStream))
        {
            super.encode(out);
        }
        else
        {
            // constructed SET tag
            out.write(0x31);

            // indefinite length
            out.write(0x80);

            Enumeration e = getObjects();
            while (e.hasMoreElements())
            {
                // Every element must be a ParserFactory, or this cast throws ClassCastException.
                out.writeObject((ParserFactory)e.nextElement());
            }

            // end-of-contents octets
            out.write(0x00);
            out.write(0x00);
        }
    }
}
