package asn1;

/**
 * The vector ObjectReader.readVector fills; the set constructors take this kind.
 */
public class ASN1EncodableVector
    extends EncodableVector
{
}
