/*
 * Checks the ASN.1 classes by encoding values and parsing bytes back with ObjectReader. read()
 * parses one object from a byte array and returns its primitive form. bytes() turns int literals
 * into bytes so that values above 0x7F can be written plainly. The tests cover a DER sequence
 * round trip, BER indefinite and constructed forms, tagged objects and strings, set sorting, and
 * malformed input.
 */
package asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class Asn1EncodingTest {

    private static ASN1Primitive read(byte[] data) throws IOException {
        return new ObjectReader(new ByteArrayInputStream(data)).readObject().getParser();
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void sequenceEncodesAndReadsBack() throws IOException {
        byte[] big = new byte[300];
        Arrays.fill(big, (byte) 7);
        EncodableVector v = new ASN1EncodableVector();
        // -129 needs two bytes in two's complement, FF 7F; the 300 content bytes force the long
        // length form; tag 40 is above 30, so it takes the high tag number form.
        v.add(new ASN1Integer(-129));
        v.add(new OctetString(big));
        v.add(new DERTaggedObject(true, 40, new ASN1Integer(5)));
        DERSequence seq = new DERSequence(v);

        // Worked length: the integer takes 4 bytes, the octet string 4 header bytes plus 300, and
        // the explicit tag BF 28 03 plus 02 01 05 takes 6, for 314, or 0x013A.
        byte[] der = seq.getEncoded();
        // long-form length: 0x82 and two length bytes
        assertArrayEquals(bytes(0x30, 0x82, 0x01, 0x3A, 0x02, 0x02, 0xFF, 0x7F), Arrays.copyOf(der, 8));
        ASN1Primitive back = read(der);
        assertTrue(back instanceof ASN1Sequence);
        // The parsed sequence equals the built one and re-encodes to the same bytes.
        assertEquals(seq, back);
        assertArrayEquals(der, back.getEncoded());
    }

    @Test
    public void berFormsReadAndWriteBack() throws IOException {
        // indefinite-length sequence: BER again on getEncoded, definite length for DER
        byte[] ber = bytes(0x30, 0x80, 0x02, 0x01, 0x05, 0x00, 0x00);
        ASN1Primitive seq = read(ber);
        // The parsed sequence keeps its BER form, so getEncoded gives back the 80 length and the
        // 00 00 ending, while the DER encoding uses length 3.
        assertArrayEquals(ber, seq.getEncoded());
        assertArrayEquals(bytes(0x30, 0x03, 0x02, 0x01, 0x05), seq.getEncoded("DER"));

        // constructed octet string: chunks joined
        SequenceBase octets = (SequenceBase) read(bytes(0x24, 0x80, 0x04, 0x02, 1, 2, 0x04, 0x01, 3, 0x00, 0x00));
        assertArrayEquals(bytes(1, 2, 3), octets.getOctets());

        // implicitly tagged primitive keeps its bytes; a tag over several objects holds them implicitly
        byte[] implicit = bytes(0x80, 0x02, 0xAB, 0xCD);
        // 0x80 is context tag 0 in primitive form with two content bytes, and it re-encodes
        // unchanged.
        assertArrayEquals(implicit, read(implicit).getEncoded());
        // 0xA1 is constructed context tag 1; it is read with indefinite length over two integers
        // and written with the definite length 6.
        assertArrayEquals(bytes(0xA1, 0x06, 0x02, 0x01, 0x01, 0x02, 0x01, 0x02),
                read(bytes(0xA1, 0x80, 0x02, 0x01, 0x01, 0x02, 0x01, 0x02, 0x00, 0x00)).getEncoded());

        // strings
        assertEquals("déal", ((UTF8String) read(bytes(0x0C, 0x05, 'd', 0xC3, 0xA9, 'a', 'l'))).getString());
        assertEquals("\u4E2D", ((BMPString) read(bytes(0x1E, 0x02, 0x4E, 0x2D))).getString());
        assertEquals("\u00E9", ((T61String) read(bytes(0x14, 0x01, 0xE9))).getString());
    }

    @Test
    public void derSetSortsItsElementsByEncoding() throws IOException {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(300));
        v.add(new ASN1Integer(5));
        // 300 was added before 5, but the set writes 02 01 05 first because that encoding sorts
        // lower; the content length is 3 plus 4, which is 7.
        assertArrayEquals(bytes(0x31, 0x07, 0x02, 0x01, 0x05, 0x02, 0x02, 0x01, 0x2C),
                new DERSequence2(v, true).getEncoded());
    }

    @Test
    public void malformedInputIsRejected() throws IOException {
        try {
            // Length 3 with only one content byte runs past the end of the input.
            read(bytes(0x02, 0x03, 0x01));
            fail("truncated");
        } catch (EOFException expected) {
        }
        try {
            // a sequence's factory reports a failure while loading its elements as an unchecked one
            read(bytes(0x30, 0x05, 0x02, 0x01));
            fail("truncated sequence");
        } catch (IllegalStateException expected) {
        }
        for (byte[] bad : new byte[][] {
                bytes(0x06, 0x01, 0x2A),                    // tag this reader does not know
                bytes(0x04, 0x80, 0x00, 0x00),              // primitive with indefinite length
                bytes(0x04, 0x85, 1, 1, 1, 1, 1),           // length of more than 4 bytes
                bytes(0x02, 0x00)}) {                       // empty integer
            try {
                read(bad);
                fail(Arrays.toString(bad));
            } catch (IOException expected) {
            }
        }
    }
}
