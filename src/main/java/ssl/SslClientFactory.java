package ssl;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;

import java.security.KeyStore;

/** An HTTP client whose TLS trusts the certificates of the given key store. */
public final class SslClientFactory {

    private SslClientFactory() {
    }

    public static HttpClient createClient(KeyStore trustStore, String protocol) throws Exception {
        return HttpClients.custom()
                .setSSLContext(SSLContexts.custom().setProtocol(protocol).loadTrustMaterial(trustStore, null).build())
                .build();
    }
}
