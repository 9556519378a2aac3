package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import codec.ByteCodec;

/**
 * RSA encryption of passwords before they are sent: with a public key set by the caller, or, for the
 * static helpers, with the app's own key (the one the register and password screens pass in).
 */
public class RsaCipher {

    private static final String APP_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/ucgTqTXbHwGQHl5k+jImN48L\r"
            + "q/meEm9GIZ/BRWeE7OgavWTVVc/EAe4bJ8DGHdSeIazG8LmsUohuedHx6Q2eYdwa\r"
            + "MEQWS/G0GKL5U+85GMv4QHK20e6bDy+BdqmNGNNBQUNBnFTca/GqOYMPEhKGuRdj\r"
            + "YK18MuZzDsk1XU9PhQIDAQAB\r";

    private PublicKey publicKey;

    public PublicKey getPublicKey() {
        return publicKey;
    }

    /** Reads a Base64 X.509 public key; line breaks in the text are ignored. */
    public void setPublicKey(String key) {
        try {
            byte[] der = Base64.decode(key.replaceAll("\\s", ""), Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid RSA public key", e);
        }
    }

    public void loadPublicKey(String key) {
        setPublicKey(key);
    }

    public byte[] encrypt(PublicKey key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }

    /** The password encrypted with the app's key, as Base64 text. */
    public static String encrypt(String plain) {
        RsaCipher cipher = new RsaCipher();
        cipher.setPublicKey(APP_PUBLIC_KEY);
        byte[] encrypted = cipher.encrypt(cipher.getPublicKey(), plain.getBytes(StandardCharsets.UTF_8));
        return new String(ByteCodec.encode(encrypted), StandardCharsets.UTF_8);
    }

    public static String encryptPassword(String password) {
        return encrypt(password);
    }
}
