/*
 * Defers building a sequence: getParser reads the remaining elements from the held reader into a
 * BERSequence, passing false so they are not sorted, and rethrows read failures as
 * IllegalStateException.
 */
package asn1;

import java.io.IOException;

public class BERSequenceFactory
    implements ParserFactory
{
    private ObjectReader source;

    BERSequenceFactory(ObjectReader parser)
    {
        this.source = parser;
    }

    @Override
    public ASN1Primitive getParser()
    {
        try
        {
            return new BERSequence(this.source.readVector(), false);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
