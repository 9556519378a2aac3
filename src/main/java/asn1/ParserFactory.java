package asn1;

/**
 * Anything that can hand out the ASN.1 object it stands for: a loaded object returns itself, a
 * stream parser reads its contents first.
 */
public interface ParserFactory
{
    ASN1Primitive getParser();
}
