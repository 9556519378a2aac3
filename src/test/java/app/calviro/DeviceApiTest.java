package app.calviro;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import api.ApiUrls;
import push.UnreadCounts;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceApiTest {

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    @Test
    public void unreadCountsAndRegistrationGoToTheApiServer() throws Exception {
        List<String> requests = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + read(exchange.getRequestBody()));
            byte[] json = "{\"success\":true,\"data\":{\"count\":5,\"alertCount\":2}}".getBytes(UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        server.start();
        ApiUrls.apiDomain = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            ApiResponse2<UnreadCounts> unread = DeviceApi.getInstance().getUnReadSince("SN1", "1700").blockingFirst();
            assertEquals(5, unread.getData().getCount());
            assertTrue(DeviceApi.getInstance().registerSubDevice("SN1").blockingFirst().isSuccess());

            assertEquals(List.of("GET /dmsdk/api/dm/v1/getUnRead?since=SN1&lastViewTime=1700 ",
                    "POST /dmsdk/api/dm/v1/registerSubDevice {\"platformId\":\"SN1\"}"), requests);
        } finally {
            server.stop(0);
            ApiUrls.apiDomain = "";
        }
    }
}
