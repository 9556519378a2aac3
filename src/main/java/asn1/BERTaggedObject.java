/*
 * A context-specific tagged value whose encoding depends on the stream type. On a non-BER stream
 * it uses the parent's DER form. On a BER stream it writes the tag, an indefinite length, the
 * contents and two zero end-of-contents octets. With explicit tagging the inner object is written
 * whole, while implicit tagging writes only the inner object's elements, without the inner tag.
 */
package asn1;

import java.io.IOException;
import java.util.Enumeration;

public class BERTaggedObject
    extends DERTaggedObject
{
    public BERTaggedObject(
        boolean explicit,
        int tagNo,
        ParserFactory obj)
    {
        super(explicit, tagNo, obj);
    }

    @Override
    void encode(
        AsnOutputStream out)
        throws IOException
    {
        if (!(out instanceof BerOutputStream))
        {
            super.encode(out);
        }
        else
        {
            // constructed, context-specific tag
            out.writeTag(0xA0, tagNo);

            // indefinite length
            out.write(0x80);

            // An empty object still gets the tag, the 0x80 length and the end-of-contents octets,
            // which gives an empty constructed value.
            if (!empty)
            {
                if (!explicit)
                {
                    Enumeration e;

                    // Implicit tagging drops the inner tag, so the inner object must expose its
                    // elements. A SequenceBase that is not already a SequenceView is re-read from
                    // its octets to get them, and any other unlisted type fails.
                    if (obj instanceof SequenceBase)
                    {
                        if (obj instanceof SequenceView)
                        {
                            e = ((SequenceView)obj).getObjects();
                        }
                        else
                        {
                            SequenceBase s = (SequenceBase)obj;
                            e = new SequenceView(s.getOctets()).getObjects();
                        }
                    }
                    else if (obj instanceof ASN1Sequence)
                    {
                        e = ((ASN1Sequence)obj).getObjects();
                    }
                    else if (obj instanceof ConstructedBase)
                    {
                        e = ((ConstructedBase)obj).getObjects();
                    }
                    else
                    {
                        throw new RuntimeException("not implemented: " + obj.getClass().getName());

                    }

                    while (e.hasMoreElements())
                    {
                        out.writeObject((ParserFactory)e.nextElement());
                    }
                }
                else
                {
                    out.writeObject(obj);
                }
            }

            // end-of-contents octets
            out.write(0x00);
            out.write(0x00);
        }
    }
}
