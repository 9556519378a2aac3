package asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * DER encoded set of objects.
 */
public class DERSequence2
    extends ConstructedBase
{
    /**
     * Create an empty set
     */
    public DERSequence2()
    {
    }

    /**
     * Create a set from a vector of objects.
     *
     * @param v the vector of objects making up the set.
     */
    DERSequence2(
            ASN1EncodableVector v,
            boolean isVerifyYourDER)
    {
        for (int i = 0; i != v.size(); i++)
        {
            addObject(v.get(i));
        }

        if (isVerifyYourDER)
        {
            // sort() runs only after every element has been added, and only when isVerifyYourDER
            // is true.
            sort();
        }
    }

    @Override
    void encode(
        AsnOutputStream out)
        throws IOException
    {
        // Elements are encoded into a buffer first, because the definite-length header needs the
        // total content length before any content is written.
        ByteArrayOutputStream   bOut = new ByteArrayOutputStream();
        AsnOutputStream         dOut = new AsnOutputStream(bOut);
        Enumeration             e = getObjects();

        while (e.hasMoreElements())
        {
            Object    obj = e.nextElement();

            dOut.writeObject((ParserFactory)obj);
        }

        dOut.close();

        // constructed SET tag
        out.writeEncoded(0x31, bOut.toByteArray());
    }

}
