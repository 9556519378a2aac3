/*
 * Installs on an HttpsURLConnection a TLS socket factory whose server check accepts a chain if any
 * collected X509 trust manager accepts it. applyTrust first adds managers built from the keystore
 * that CertificateLoader makes from the given paths, then the platform default ones, to the
 * instance list, and wraps that list in a single delegating manager. The list is a field appended
 * to on every call, so repeated calls on one instance accumulate managers.
 */
package app.net;

import android.content.Context;

import certificate.CertificateLoader;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslTrustConfigurer {

    /**
     * Used only to build the CertificateLoader.
     */
    Context context;

    public SslTrustConfigurer(Context context) {
        this.context = context;
    }

    public void applyTrust(String[] certPaths, HttpsURLConnection urlConnection) {
        KeyStore ks = null;
        // Null paths, or a loader returning null, skip the custom keystore and leave only the
        // default managers.
        if (certPaths != null) {
            ks = new CertificateLoader(context)
                    .loadKeyStore(certPaths);
        }

        if (ks != null) {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                tmf.init(ks);
                TrustManager[] tms = tmf.getTrustManagers();
                for (TrustManager tm : tms) {
                    if (tm instanceof X509TrustManager) {
                        // Custom-store managers are added before the defaults, so they are tried
                        // first.
                        trustManagers.add((X509TrustManager) tm);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Using null here initialises the TMF with the default trust store.
            tmf.init((KeyStore) null);

            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManagers.add((X509TrustManager) tm);
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }

        // This local array shadows the field of the same name; the anonymous class reaches the
        // field through SslTrustConfigurer.this.
        TrustManager[] trustManagers = new TrustManager[] {
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
                        // leave empty
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                        // Managers are tried in list order, returning on the first acceptance; the
                        // last rejection is kept so its reason can be rethrown.
                        CertificateException lastError = null;
                        for (TrustManager trustManager : SslTrustConfigurer.this.trustManagers) {
                            if (trustManager instanceof X509TrustManager) {
                                try {
                                    ((X509TrustManager) trustManager).checkServerTrusted(x509Certificates, s);
                                    return;
                                } catch (CertificateException e) {
                                    lastError = e;
                                }
                            }
                        }
                        // The chain is trusted only if one of the collected trust managers accepts it.
                        throw lastError != null ? lastError : new CertificateException("No trust manager accepted the certificate chain");
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
        };

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is presented.
            sslContext.init(null, trustManagers, new SecureRandom());
            // With a null connection the context is built but not applied anywhere.
            if (urlConnection != null) {
                urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

    }

    /**
     * Initialised at construction even though it is declared after applyTrust, and shared by every
     * call on this instance.
     */
    ArrayList<X509TrustManager> trustManagers = new ArrayList<>();
}
