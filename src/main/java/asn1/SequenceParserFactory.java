/*
 * Defers parsing a sequence: getParser reads the remaining elements from the held reader and hands
 * the vector to a SequenceParser, rethrowing read failures as IllegalStateException carrying only
 * the message.
 */
package asn1;

import java.io.IOException;

public class SequenceParserFactory
    implements ParserFactory
{
    private ObjectReader source;

    SequenceParserFactory(ObjectReader parser)
    {
        this.source = parser;
    }

    @Override
    public ASN1Primitive getParser()
    {
        try
        {
            return new SequenceParser(this.source.readVector());
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
