/*
 * Checks that RSAPrivateKeyStructure, given the sequence ObjectReader parses from a PKCS#1 RSA
 * private key, reports the same modulus, private exponent and CRT coefficient as the platform key
 * and encodes back to the same bytes. It also checks that a sequence whose first integer is 2 is
 * rejected with IllegalArgumentException.
 */
package crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Arrays;

import org.junit.Test;

import asn1.ASN1EncodableVector;
import asn1.ASN1Integer;
import asn1.ASN1Sequence;
import asn1.DERSequence;
import asn1.ObjectReader;

public class RSAPrivateKeyStructureTest {

    @Test
    public void readsAndWritesPkcs1Key() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
        // PKCS#8 wraps the PKCS#1 key after a 26-byte header (sequence, version, algorithm, octet string)
        byte[] pkcs8 = key.getEncoded();
        // The slice runs from offset 26 to the end, so pkcs1 holds only the inner key sequence,
        // and the round trip below is checked against exactly these bytes.
        byte[] pkcs1 = Arrays.copyOfRange(pkcs8, 26, pkcs8.length);

        ASN1Sequence seq = (ASN1Sequence) new ObjectReader(new ByteArrayInputStream(pkcs1)).readObject().getParser();
        RSAPrivateKeyStructure structure = new RSAPrivateKeyStructure(seq);

        assertEquals(key.getModulus(), structure.getModulus());
        assertEquals(key.getPrivateExponent(), structure.getPrivateExponent());
        assertEquals(key.getCrtCoefficient(), structure.getCoefficient());
        // Byte equality with the input shows that encoding keeps the field order and DER form of
        // the source, which equal field values alone would not show.
        assertArrayEquals(pkcs1, structure.toASN1Primitive().getEncoded());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsUnknownVersion() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        // The sequence holds only the version integer, and the test passes only if the constructor
        // throws IllegalArgumentException for it.
        v.add(new ASN1Integer(2));
        new RSAPrivateKeyStructure(new DERSequence(v));
    }
}
