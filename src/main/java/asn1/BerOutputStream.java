package asn1;

import java.io.OutputStream;

/**
 * Output stream on which BER objects (BERSequence, SequenceParser, BERTaggedObject, SequenceView)
 * write their indefinite-length form; every other object writes as on an AsnOutputStream.
 */
public class BerOutputStream
    extends AsnOutputStream
{
    public BerOutputStream(OutputStream out)
    {
        super(out);
    }
}
