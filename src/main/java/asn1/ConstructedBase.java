package asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Constructed object holding ordered elements: the base of sets (DERSequence2) and sequences
 * (ASN1Sequence). Elements are kept as loaded objects.
 */
public abstract class ConstructedBase
    extends ASN1Primitive
{
    private final List<ASN1Primitive> objects = new ArrayList<>();

    void addObject(ParserFactory obj)
    {
        objects.add(obj.getParser());
    }

    public Enumeration getObjects()
    {
        return Collections.enumeration(objects);
    }

    /**
     * DER order of a set: by encoding, compared as unsigned bytes, a shorter prefix first.
     */
    void sort()
    {
        Collections.sort(objects, (a, b) -> {
            byte[] x = derEncoding(a);
            byte[] y = derEncoding(b);
            for (int i = 0; i < Math.min(x.length, y.length); i++)
            {
                if (x[i] != y[i])
                {
                    return (x[i] & 0xff) - (y[i] & 0xff);
                }
            }
            return x.length - y.length;
        });
    }

    private static byte[] derEncoding(ASN1Primitive obj)
    {
        try
        {
            return obj.getEncoded("DER");
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("cannot encode object added to SET");
        }
    }

    /**
     * The elements' DER encodings one after another.
     */
    byte[] derContents()
        throws IOException
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        AsnOutputStream dOut = new AsnOutputStream(bOut);
        for (ASN1Primitive obj : objects)
        {
            dOut.writeObject(obj);
        }
        return bOut.toByteArray();
    }

    @Override
    boolean asn1Equals(ASN1Primitive o)
    {
        // a set never equals a sequence with the same elements
        return o instanceof ConstructedBase
            && (o instanceof ASN1Sequence) == (this instanceof ASN1Sequence)
            && objects.equals(((ConstructedBase)o).objects);
    }

    @Override
    public int hashCode()
    {
        return objects.hashCode();
    }
}
