/*
 * Checks FileDownloader against a LocalServer that serves a fixed 10000-byte body. download()
 * starts a request and waits for its callback, whose boolean lands in results. One test expects
 * the file written byte for byte, and the other expects a refusal.
 */
package app.calviro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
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

import testutil.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FileDownloaderTest {

    private final byte[] body = new byte[10000];
    private LocalServer server;
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Byte i is i cut to 8 bits, so the content repeats every 256 bytes and a shifted or
        // truncated copy fails the comparison.
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        server = new LocalServer(body);
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void download(String path) throws InterruptedException {
        String url = server.url() + "/file.bin";
        FileDownloader.getInstance().download(url, path, results::add);
        // Waits up to 500 rounds of 10 ms.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            // In paused looper mode, work posted to the main looper runs only when the test idles
            // it, so each round also drains it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void streamsUrlToFile() throws Exception {
        // The sub directory does not exist yet, so passing shows that the downloader creates
        // missing parent directories.
        File file = new File(Files.createTempDirectory("dl").toFile(), "sub/file.bin");
        download(file.getPath());

        assertEquals(List.of(true), results);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void pathWithoutDirectoryIsRejected() throws Exception {
        // A bare file name has no parent directory, and the callback reports false.
        download("file.bin");
        assertEquals(List.of(false), results);
    }
}
