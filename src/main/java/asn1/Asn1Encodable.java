package asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of everything with an ASN.1 form: a structure builds its primitive in toASN1Primitive and
 * gets its encodings from here.
 */
public abstract class Asn1Encodable
    implements ParserFactory
{
    public abstract ASN1Primitive toASN1Primitive();

    @Override
    public ASN1Primitive getParser()
    {
        return toASN1Primitive();
    }

    /**
     * BER encoding: objects read in indefinite-length form are written back in that form.
     */
    public byte[] getEncoded()
        throws IOException
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        new BerOutputStream(bOut).writeObject(this);
        return bOut.toByteArray();
    }

    /**
     * "DER" gives the definite-length encoding; any other name gives the BER one.
     */
    public byte[] getEncoded(String encoding)
        throws IOException
    {
        if (!"DER".equals(encoding))
        {
            return getEncoded();
        }
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        new AsnOutputStream(bOut).writeObject(this);
        return bOut.toByteArray();
    }
}
