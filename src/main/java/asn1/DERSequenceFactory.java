/*
 * Defers building a DERSequence2: getParser reads the remaining elements from the held reader,
 * passing false so they are not sorted, and rethrows read failures as IllegalStateException.
 */
package asn1;

import java.io.IOException;

public class DERSequenceFactory
    implements ParserFactory
{
    private ObjectReader source;

    DERSequenceFactory(ObjectReader parser)
    {
        this.source = parser;
    }

    @Override
    public ASN1Primitive getParser()
    {
        try
        {
            return new DERSequence2(this.source.readVector(), false);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
