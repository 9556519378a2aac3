package asn1;

import java.io.IOException;

/**
 * DER TaggedObject - in ASN.1 notation this is any object preceded by
 * a [n] where n is some number.
 */
public class DERTaggedObject
    extends TaggedBase
{
    private static final byte[] EMPTY_OCTETS = new byte[0];

    /**
     * Create a tagged object with the style given by the value of explicit.
     *
     * @param explicit true if the object is explicitly tagged.
     * @param tagNo the tag number for this object.
     * @param obj the tagged object.
     */
    public DERTaggedObject(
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
        if (!empty)
        {
            // The inner object is always encoded as DER here, whatever kind of output stream is
            // used.
            byte[]  bytes = obj.getParser().getEncoded("DER");

            if (explicit)
            {
                out.writeEncoded(0xA0, tagNo, bytes);
            }
            else
            {
                // keep the constructed bit of the inner encoding, context-specific class
                int flags = (bytes[0] & 0x20) | 0x80;

                // Implicit tagging swaps only the first tag byte for this tag. The length and
                // contents bytes are copied unchanged.
                out.writeTag(flags, tagNo);
                out.write(bytes, 1, bytes.length - 1);
            }
        }
        else
        {
            // An empty object encodes as a constructed tag with zero length.
            out.writeEncoded(0xA0, tagNo, EMPTY_OCTETS);
        }
    }
}
