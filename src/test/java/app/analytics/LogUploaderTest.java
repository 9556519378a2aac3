package app.analytics;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiUrls;

/** Impression upload: the batch goes to the app's server with an upload id, under the running App. */
@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    @Test
    public void impressionBatchIsPostedWithUploadId() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            received.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            byte[] json = "{\"success\":true}".getBytes(UTF_8);
            exchange.sendResponseHeaders(200, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        server.start();
        String domain = ApiUrls.apiDomain;
        ApiUrls.apiDomain = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            LogUploader.getInstance().uploadLog(new JSONArray().put(new JSONObject().put("dealId", 7)));

            String request = received.poll(5, SECONDS);
            assertEquals("/appapi/Log/impression", request.substring(0, request.indexOf(' ')));
            JSONObject body = new JSONObject(request.substring(request.indexOf('{')));
            assertEquals(7, body.getJSONArray("data").getJSONObject(0).getInt("dealId"));
            assertTrue(body.getString("uuid").matches("i\\d+.*"));
        } finally {
            server.stop(0);
            ApiUrls.apiDomain = domain;
        }
    }
}
