/*
 * Turns the contents stream of a tagged value into a tagged object, choosing the form by stream
 * type and by the constructed bit in the flags. A definite-length stream yields a BERTaggedObject
 * over its parsed elements. A constructed indefinite stream yields a DERTaggedObject over its
 * elements. A primitive one yields an implicitly tagged octet string of its raw bytes.
 */
package asn1;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds a tagged object from the contents stream of a tag.
 */
public class StreamObjectParser
    implements ParserFactory
{
    private int flags;
    private int tagNumber;
    private InputStream inputStream;
    private boolean isDefinite;

    protected StreamObjectParser(
        int                 flags,
        int                 tagNumber,
        InputStream         inputStream)
    {
        this.flags       = flags;
        this.tagNumber   = tagNumber;
        this.inputStream = inputStream;

        // Decided once here; getParser tests it before the constructed bit, so definite-length
        // contents are always parsed as elements, even under a primitive tag.
        this.isDefinite = inputStream instanceof DefiniteLengthStream;
    }

    private EncodableVector readContents(InputStream contentsStream)
    {
        try
        {
            return new ObjectReader(contentsStream).readVector();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public ASN1Primitive getParser()
    {
        if (isDefinite)
        {
            EncodableVector vec = readContents(inputStream);
            // One element means the tag wrapped a single object, which is kept as explicit
            // tagging. Zero or several elements are joined into one sequence and tagged
            // implicitly.
            if (vec.size() == 1)
            {
                return new BERTaggedObject(true, tagNumber, vec.get(0));
            }
            else
            {
                return new BERTaggedObject(false, tagNumber, SequenceUtil.fromVector(vec));
            }
        }

        if (isConstructed())
        {
            EncodableVector vec = readContents(inputStream);
            if (vec.size() == 1)
            {
                return new DERTaggedObject(true, tagNumber, vec.get(0));
            }
            else
            {
                return new DERTaggedObject(false, tagNumber, SetUtil.fromVector(vec));
            }
        }

        // Reached only for a primitive tag on a stream that is not definite-length; that stream is
        // cast to IndefiniteLengthStream and all its bytes become the octet string.
        try
        {
            IndefiniteLengthStream def = (IndefiniteLengthStream)inputStream;
            return new DERTaggedObject(false, tagNumber, new OctetString(def.toByteArray()));
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public boolean isConstructed()
    {
        // constructed bit of the tag
        return (flags & 0x20) != 0;
    }
}
