package app.analytics;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import api.ApiUrls;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyticsLoggerTest {

    @Test
    public void logCallPostsEventToLogEndpoint() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            byte[] json = "{\"success\":true}".getBytes(UTF_8);
            exchange.sendResponseHeaders(200, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        server.start();
        ApiUrls.apiDomain = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            HashMap<String, Object> metric = new HashMap<>();
            metric.put("dealId", 7);
            new AnalyticsLogger(RuntimeEnvironment.getApplication()).logRead(metric, null);

            String request = received.poll(5, SECONDS);
            assertEquals("POST /log/addLog", request.substring(0, request.indexOf(" {")));
            JSONObject event = new JSONObject(request.substring(request.indexOf('{')));
            assertEquals("read", event.getString("name"));
            assertEquals(7, event.getJSONObject("value").getInt("dealId"));
        } finally {
            server.stop(0);
            ApiUrls.apiDomain = "";
        }
    }
}
