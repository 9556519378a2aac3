/*
 * Holds the fields of an RSA private key read from an ASN.1 sequence and writes them back out as a
 * DER sequence. The constructor reads the elements by position: version, modulus, public exponent,
 * private exponent, two primes, two exponents, coefficient, then an optional trailing sequence.
 * toASN1Primitive emits the same fields in the same order, so a parsed structure re-encodes with
 * its elements in their original positions.
 */
package crypto;

import java.math.BigInteger;
import java.util.Enumeration;

import asn1.ASN1EncodableVector;
import asn1.Asn1Encodable;
import asn1.EncodableVector;
import asn1.ASN1Sequence;
import asn1.ASN1Integer;
import asn1.ASN1Primitive;
import asn1.DERSequence;

public class RSAPrivateKeyStructure
    extends Asn1Encodable
{
    private int                 version;
    private BigInteger          modulus;
    private BigInteger          publicExponent;
    private BigInteger          privateExponent;
    private BigInteger          prime1;
    private BigInteger          prime2;
    private BigInteger          exponent1;
    private BigInteger          exponent2;
    private BigInteger          coefficient;
    /**
     * Stays null when the input ends after the coefficient; toASN1Primitive relies on that null to
     * leave the element out.
     */
    private ASN1Sequence        otherPrimeInfos = null;

    public RSAPrivateKeyStructure(ASN1Sequence seq)
    {
        Enumeration en = seq.getObjects();

        BigInteger v = ((ASN1Integer)en.nextElement()).getValue();
        // Only versions 0 and 1 pass; any other value throws before any later element is read.
        if (v.intValue() != 0 && v.intValue() != 1)
        {
            throw new IllegalArgumentException("wrong version for RSA private key");
        }
        version = v.intValue();
        // Elements are taken strictly by position, so a sequence that is too short or holds a
        // non-integer in these slots fails with an exception from nextElement or the cast.
        modulus = ((ASN1Integer)en.nextElement()).getValue();
        publicExponent = ((ASN1Integer)en.nextElement()).getValue();
        privateExponent = ((ASN1Integer)en.nextElement()).getValue();
        prime1 = ((ASN1Integer)en.nextElement()).getValue();
        prime2 = ((ASN1Integer)en.nextElement()).getValue();
        exponent1 = ((ASN1Integer)en.nextElement()).getValue();
        exponent2 = ((ASN1Integer)en.nextElement()).getValue();
        coefficient = ((ASN1Integer)en.nextElement()).getValue();

        // Only one extra element is consumed, and it must be a sequence; anything after it is
        // never read.
        if (en.hasMoreElements())
        {
            otherPrimeInfos = (ASN1Sequence) en.nextElement();
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        EncodableVector v = new ASN1EncodableVector();

        // The version is written back from the stored int, so it is 0 or 1 for any parsed
        // structure.
        v.add(new ASN1Integer(version)); // version

        v.add(new ASN1Integer(getModulus()));
        v.add(new ASN1Integer(getPublicExponent()));
        v.add(new ASN1Integer(getPrivateExponent()));
        v.add(new ASN1Integer(getPrime1()));
        v.add(new ASN1Integer(getPrime2()));
        v.add(new ASN1Integer(getExponent1()));
        v.add(new ASN1Integer(getExponent2()));
        v.add(new ASN1Integer(getCoefficient()));

        // Without other-prime infos the output holds exactly nine integers; with them it holds ten
        // elements.
        if (otherPrimeInfos != null)
        {
            v.add(otherPrimeInfos);
        }

        return new DERSequence(v);
    }

    public BigInteger getCoefficient()
    {
        return coefficient;
    }

    public BigInteger getExponent1()
    {
        return exponent1;
    }

    public BigInteger getExponent2()
    {
        return exponent2;
    }

    public BigInteger getModulus()
    {
        return modulus;
    }

    public BigInteger getPrime1()
    {
        return prime1;
    }

    public BigInteger getPrime2()
    {
        return prime2;
    }

    public BigInteger getPrivateExponent()
    {
        return privateExponent;
    }

    public BigInteger getPublicExponent()
    {
        return publicExponent;
    }
}
