/*
 * Defers parsing: getParser reads the remaining elements from the held reader into a DERSequence,
 * and read failures surface as IllegalStateException carrying only the original message.
 */
package asn1;

import java.io.IOException;

public class SetParserFactory
    implements ParserFactory
{
    private ObjectReader source;

    SetParserFactory(ObjectReader parser)
    {
        this.source = parser;
    }

    @Override
    public ASN1Primitive getParser()
    {
        try
        {
            return new DERSequence(this.source.readVector());
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
