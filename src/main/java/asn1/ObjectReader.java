/*
 * Decodes one BER/DER object per readObject call. It reads the tag byte and any high tag number,
 * then the length, then wraps the contents in a DefiniteLengthStream, or an IndefiniteLengthStream
 * for the indefinite form, over the same input. The class bits choose application,
 * context-specific or universal handling. Universal constructed tags get a nested ObjectReader
 * over the contents; primitive ones are read at once into integer, octet or string objects. All
 * readers share one underlying stream, so nested contents are consumed from it in place.
 */
package asn1;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads BER/DER encoded objects from a stream one at a time. Sequences, sets and constructed
 * tagged objects come back as factories that read their contents when getParser is called, so
 * each must be loaded before the next object is read.
 */
public class ObjectReader
{
    private final InputStream in;

    public ObjectReader(InputStream in)
    {
        this.in = in;
    }

    /**
     * The next object, or null at the end of the stream or at end-of-contents octets.
     */
    public ParserFactory readObject()
        throws IOException
    {
        // A negative read means the stream ended between objects, which counts as a normal end,
        // not an error.
        int tag = in.read();
        if (tag < 0)
        {
            return null;
        }
        int tagNo = readTagNumber(tag);
        int length = readLength();
        // End-of-contents is tag 0 with length 0, and both bytes are already consumed here.
        // Returning null ends the enclosing loop, and the outer reader resumes after them.
        if (tag == 0)
        {
            if (length != 0)
            {
                throw new IOException("malformed end-of-contents octets");
            }
            return null;
        }

        boolean constructed = (tag & 0x20) != 0;
        // A length of -1 from readLength marks the indefinite form, whose contents run to the
        // end-of-contents octets.
        InputStream contents = length < 0 ? new IndefiniteLengthStream(in) : new DefiniteLengthStream(in, length);

        // The top two bits of the tag byte hold the class: 0x40 is application and 0x80 is
        // context-specific.
        if ((tag & 0xC0) == 0x40)
        {
            // application class
            return new ApplicationSpecificObject(constructed, tagNo, contentBytes(contents));
        }
        if ((tag & 0xC0) == 0x80)
        {
            // context-specific class: primitive contents are kept as an implicitly tagged octet string
            if (!constructed && length >= 0)
            {
                return new DERTaggedObject(false, tagNo, new OctetString(contentBytes(contents)));
            }
            // Constructed or indefinite-length context-specific contents are left unread inside a
            // StreamObjectParser.
            return new StreamObjectParser(tag, tagNo, contents);
        }

        if (constructed)
        {
            // The nested reader reads only the contents stream, so it stops at the definite length
            // or at the end-of-contents octets.
            ObjectReader contentsReader = new ObjectReader(contents);
            switch (tagNo)
            {
            case 0x04:
                // A constructed OCTET STRING's chunks are read through ConcatenatingInputStream to
                // the end and joined into one byte array.
                return new SequenceView(readAll(new ConcatenatingInputStream(contentsReader)));
            // For 0x10 and 0x11, only the length form decides which factory wraps the nested
            // reader.
            case 0x10:
                return length < 0 ? new SequenceParserFactory(contentsReader) : new SetParserFactory(contentsReader);
            case 0x11:
                return length < 0 ? new BERSequenceFactory(contentsReader) : new DERSequenceFactory(contentsReader);
            default:
                throw new IOException("unknown constructed tag " + tagNo + " encountered");
            }
        }
        // Primitive objects must have a definite length.
        if (length < 0)
        {
            throw new IOException("indefinite length primitive encoding encountered");
        }

        byte[] bytes = contentBytes(contents);
        switch (tagNo)
        {
        case 0x02:
            // BigInteger throws NumberFormatException on an empty array, so empty contents are
            // reported as an IOException instead.
            if (bytes.length == 0)
            {
                throw new IOException("malformed integer");
            }
            // Contents are read as big-endian two's complement: 0xFF gives -1, while 0x00 0xFF
            // gives 255.
            return new ASN1Integer(new java.math.BigInteger(bytes));
        case 0x04:
            return new OctetString(bytes);
        case 0x0C:
            return new UTF8String(bytes);
        case 0x14:
            return new T61String(bytes);
        case 0x1E:
            return new BMPString(bytes);
        default:
            throw new IOException("unknown tag " + tagNo + " encountered");
        }
    }

    /**
     * Every remaining object, loaded.
     */
    public ASN1EncodableVector readVector()
        throws IOException
    {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (ParserFactory obj; (obj = readObject()) != null; )
        {
            // Each factory is loaded before the next readObject call, so stream-backed contents
            // are consumed in order.
            v.add(obj.getParser());
        }
        return v;
    }

    private int readTagNumber(int tag)
        throws IOException
    {
        // A low five bits value of 0x1F means the tag number follows in base-128 bytes.
        int tagNo = tag & 0x1F;
        if (tagNo == 0x1F)
        {
            // high tag number: base 128, bit 8 set on all but the last byte
            tagNo = 0;
            int b;
            do
            {
                b = in.read();
                if (b < 0)
                {
                    throw new EOFException("EOF found inside tag value");
                }
                // Example: the bytes 0x81 0x00 give (1 << 7) | 0 = 128.
                tagNo = (tagNo << 7) | (b & 0x7F);
            }
            while ((b & 0x80) != 0);
        }
        return tagNo;
    }

    /**
     * -1 for the indefinite form (0x80).
     */
    private int readLength()
        throws IOException
    {
        int length = in.read();
        if (length < 0)
        {
            throw new EOFException("EOF found when length expected");
        }
        // A lone 0x80 is the indefinite form rather than a long form with zero length bytes.
        if (length == 0x80)
        {
            return -1;
        }
        if (length > 0x7F)
        {
            int size = length & 0x7F;
            // More than four length bytes are rejected so that the value can fit in an int.
            if (size > 4)
            {
                throw new IOException("DER length more than 4 bytes: " + size);
            }
            length = 0;
            for (int i = 0; i < size; i++)
            {
                int next = in.read();
                if (next < 0)
                {
                    throw new EOFException("EOF found reading length");
                }
                // Example: 0x82 0x01 0x2C reads two bytes and gives 0x012C = 300.
                length = (length << 8) | next;
            }
            // Four bytes with the top bit set, such as 0x84 0x80 0x00 0x00 0x00, shift into the
            // sign bit.
            if (length < 0)
            {
                throw new IOException("corrupted stream - negative length found");
            }
        }
        return length;
    }

    private static byte[] contentBytes(InputStream contents)
        throws IOException
    {
        // contents is always one of the two stream types that readObject creates, so one of the
        // casts applies.
        return contents instanceof DefiniteLengthStream
            ? ((DefiniteLengthStream)contents).toByteArray()
            : ((IndefiniteLengthStream)contents).toByteArray();
    }

    private static byte[] readAll(InputStream in)
        throws IOException
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        // Reads until the stream reports its end.
        for (int len; (len = in.read(buf, 0, buf.length)) > 0; )
        {
            bOut.write(buf, 0, len);
        }
        return bOut.toByteArray();
    }
}
