package app.calviro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FileDownloaderTest {

    private final byte[] body = new byte[10000];
    private HttpServer server;
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void download(String path) throws InterruptedException {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";
        FileDownloader.getInstance().download(url, path, results::add);
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void streamsUrlToFile() throws Exception {
        File file = new File(Files.createTempDirectory("dl").toFile(), "sub/file.bin");
        download(file.getPath());

        assertEquals(List.of(true), results);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void pathWithoutDirectoryIsRejected() throws Exception {
        download("file.bin");
        assertEquals(List.of(false), results);
    }
}
