/*
 * Holds a tag number, the explicit flag and an inner object that may be null. Equality and hashing
 * cover all three, and they load the inner object through getParser.
 */
package asn1;

/**
 * Context-specific tagged object [tagNo]. Explicit tagging wraps the whole inner encoding;
 * implicit tagging replaces the inner tag.
 */
public abstract class TaggedBase
    extends ASN1Primitive
{
    final int tagNo;
    final boolean explicit;
    final boolean empty;
    final ParserFactory obj;

    TaggedBase(boolean explicit, int tagNo, ParserFactory obj)
    {
        this.explicit = explicit;
        this.tagNo = tagNo;
        this.obj = obj;
        // An absent inner object is recorded as empty; the equality and hash checks rely on this
        // flag before touching obj.
        this.empty = obj == null;
    }

    @Override
    boolean asn1Equals(ASN1Primitive o)
    {
        if (!(o instanceof TaggedBase))
        {
            return false;
        }
        TaggedBase other = (TaggedBase)o;
        // The empty check short-circuits, so getParser is called only when both sides hold an
        // inner object.
        return tagNo == other.tagNo
            && explicit == other.explicit
            && empty == other.empty
            && (empty || obj.getParser().equals(other.obj.getParser()));
    }

    @Override
    public int hashCode()
    {
        // Explicit and implicit tagging mix in different constants, and an empty object adds
        // nothing to the hash.
        return tagNo ^ (explicit ? 0x0F : 0xF0) ^ (empty ? 0 : obj.getParser().hashCode());
    }
}
