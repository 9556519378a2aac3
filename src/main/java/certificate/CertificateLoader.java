package certificate;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/**
 * Loads X.509 certificates from the app's assets (DER, PEM, or bare base64 text) into a key store
 * that a trust manager can be built on.
 */
public class CertificateLoader {
    private final Context context;

    public CertificateLoader(Context context) {
        this.context = context;
    }

    /** A key store with the certificate in this asset; null when it can't be read. */
    public KeyStore load(String assetPath) {
        return loadKeyStore(new String[]{assetPath});
    }

    /** A key store with every readable certificate of these assets; null when none can be read. */
    public KeyStore loadKeyStore(String[] assetPaths) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            int count = 0;
            for (String path : assetPaths) {
                try (InputStream in = context.getAssets().open(path)) {
                    Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(toCertificateBytes(readAll(in))));
                    keyStore.setCertificateEntry("cert" + count, certificate);
                    count++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return count > 0 ? keyStore : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** DER and PEM are read as they are; bare base64 text is decoded to DER. */
    private static byte[] toCertificateBytes(byte[] data) {
        String text = new String(data, StandardCharsets.US_ASCII).trim();
        if (text.startsWith("-----BEGIN") || !text.matches("[A-Za-z0-9+/=\\s]+")) {
            return data;
        }
        return Base64.decode(text, Base64.DEFAULT);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
