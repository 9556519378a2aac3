/*
 * Checks that SslTrustConfigurer makes an HTTPS connection trust a certificate read from the app's
 * assets, and trust nothing extra without one. startServer() runs keytool to make a self-signed
 * key pair and serves HTTPS with it on a local port. It also packs the exported certificate into a
 * zip, which a context wrapper exposes as its assets. Each test opens a connection to that server
 * and applies the trust setup before the first request.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SslTrustConfigurerTest {

    private HttpsServer server;
    private Context context;

    /**
     * Runs the JDK's keytool from java.home in the given directory, discards its output, and fails
     * the test unless it exits with 0.
     */
    private static void keytool(File dir, String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        assertEquals(0, new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
    }

    /** A self-signed certificate for 127.0.0.1 serves HTTPS; the app sees it as the asset server.cer. */
    @Before
    public void startServer() throws Exception {
        File dir = Files.createTempDirectory("tls").toFile();
        keytool(dir, "-genkeypair", "-alias", "s", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", "s.p12", "-storepass", "secret1");
        // Exports only the certificate, in PEM text form; this is the file that becomes the asset.
        keytool(dir, "-exportcert", "-rfc", "-alias", "s", "-keystore", "s.p12", "-storepass", "secret1", "-file", "s.cer");

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(new File(dir, "s.p12")), "secret1".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "secret1".toCharArray());
        SSLContext serverTls = SSLContext.getInstance("TLS");
        // The server presents only its own key; the null trust managers and random source take the
        // platform defaults.
        serverTls.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which connect() reads back through getAddress.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        server.createContext("/", exchange -> {
            // Every path answers 204 with no body, the status the passing test expects.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();

        File apk = new File(dir, "assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/server.cer"));
            zip.write(Files.readAllBytes(new File(dir, "s.cer").toPath()));
        }
        // A new AssetManager is given the zip through addAssetPath, called by reflection, so it
        // reads files under assets/ from it and server.cer opens like a packaged asset.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private HttpsURLConnection connect() throws Exception {
        return (HttpsURLConnection) new URL("https://127.0.0.1:" + server.getAddress().getPort() + "/").openConnection();
    }

    @Test
    public void trustsTheGivenCertificate() throws Exception {
        HttpsURLConnection connection = connect();
        // applyTrust has to run before getResponseCode, because that call opens the connection and
        // performs the handshake.
        new SslTrustConfigurer(context).applyTrust(new String[] {"server.cer"}, connection);
        assertEquals(204, connection.getResponseCode());
    }

    @Test
    public void withoutItOnlyThePlatformAuthoritiesAreTrusted() throws Exception {
        HttpsURLConnection connection = connect();
        // With no names the connection keeps the default trust, which lacks the self-signed
        // certificate, so the handshake fails.
        new SslTrustConfigurer(context).applyTrust(null, connection);
        try {
            connection.getResponseCode();
            fail("self-signed server accepted");
        } catch (SSLHandshakeException expected) {
        }
    }
}
