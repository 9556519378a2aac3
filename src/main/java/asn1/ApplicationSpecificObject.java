/*
 * Represents an ASN.1 application-class value as a tag number, a constructed flag and its
 * already-encoded body bytes. The public constructor builds a constructed value by joining the
 * encodings of each element in vector order. The package constructor takes raw body bytes as
 * given. encode writes the tag with the application class bits followed by the body, and equality
 * and hash cover all three fields.
 */
package asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * An application specific object.
 */
public class ApplicationSpecificObject
    extends ASN1Primitive
{
    private final int             tagNumber;
    private final boolean        constructed;
    private final byte[]         content;

    /**
     * Create a constructed application specific object from the passed in objects.
     *
     * @param tagNo the tag number for this object.
     * @param content the objects making up the body.
     */
    public ApplicationSpecificObject(
            int tagNo,
            EncodableVector content)
    {
        this.constructed = true;
        this.tagNumber = tagNo;

        // Each element's full encoding is appended in order, so the body is the plain
        // concatenation of the element encodings. An IOException from any element aborts
        // construction with an IllegalStateException.
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        for (int i = 0; i != content.size(); i++)
        {
            try
            {
                bOut.write(((Asn1Encodable)content.get(i)).getEncoded());
            }
            catch (IOException e)
            {
                throw new IllegalStateException("malformed object: " + e);
            }
        }

        this.content = bOut.toByteArray();
    }

    /**
     * Stores the passed array reference as given, with no copy made here, so the caller's array
     * becomes the body.
     */
    ApplicationSpecificObject(
            boolean constructed,
            int tagNo,
            byte[] content)
    {
        this.constructed = constructed;
        this.tagNumber = tagNo;
        this.content = content;
    }

    @Override
    void encode(
        AsnOutputStream out)
        throws IOException
    {
        // application class
        int classBits = 0x40;
        // 0x40 marks the application class and 0x20 adds the constructed bit, so a constructed
        // value gets 0x60 as its class bits.
        if (constructed)
        {
            classBits |= 0x20;
        }

        out.writeEncoded(classBits, tagNumber, content);
    }

    @Override
    boolean asn1Equals(
            ASN1Primitive o)
    {
        if (!(o instanceof ApplicationSpecificObject))
        {
            return false;
        }
        
        ApplicationSpecificObject other = (ApplicationSpecificObject)o;
        
        return constructed == other.constructed
            && tagNumber == other.tagNumber
            && org.bouncycastle.util.Arrays.areEqual(content, other.content);
    }

    @Override
    public int hashCode()
    {
        // For example, constructed with tag 3 gives 1 ^ 3 = 2 before the content hash is mixed in.
        int code = (constructed ? 1 : 0) ^ tagNumber;

        return code ^ org.bouncycastle.util.Arrays.hashCode(content);

    }
}
