package com.CalleTo.CalleTo.ProtocalProcess.Api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import callback.ResponseCallback;
import request.ApiRequest;

/** An action request goes to the server as JSON and its answer reaches the callback on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiClientBaseTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private int status = 200;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            requests.add(exchange.getRequestURI() + " " + body.toString("UTF-8"));
            byte[] json = "{\"result\":{\"code\":0,\"tips\":\"ok\"}}".getBytes(UTF_8);
            exchange.sendResponseHeaders(status, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private List<Object> send(String action) throws Exception {
        List<Object> results = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void handleResult(Object result, Object tag) {
                results.add(tag);
                results.add(result);
            }

            @Override
            public void onTaskError(Object error, Object tag) {
                results.add(tag);
                results.add(error);
            }
        };
        new ApiClientBase(RuntimeEnvironment.getApplication()).request(callback, request(action), ApiResponse.class);
        return await(results);
    }

    private ApiRequest request(String action) throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        return new ApiRequest(null, base, action, new JSONObject().put("id", "42"), "tag");
    }

    private static List<Object> await(List<Object> results) throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results;
    }

    @Test
    public void postCallbackGetsTheResponseThenItsTag() throws Exception {
        List<Object> results = new ArrayList<>();
        network.ResponseCallback callback = new network.ResponseCallback() {
            @Override
            public void onRequestStarted(Object url, Object headers) {
            }

            @Override
            public void onLikeResponse(Object response, Object tag) {
                results.add(response);
                results.add(tag);
            }

            @Override
            public void applyLikeChange(Object response, Object tag) {
            }

            @Override
            public void onRequestFinished(Object result) {
            }
        };
        new ApiClientBase(RuntimeEnvironment.getApplication()).request(callback, request("post/like"), ApiResponse.class);
        await(results);
        assertTrue(results.get(0) instanceof ApiResponse);
        assertEquals("tag", results.get(1));
    }

    @Test
    public void postsJsonToTheActionAndParsesTheAnswer() throws Exception {
        List<Object> results = send("user/follow");
        assertEquals(List.of("/user/follow {\"id\":\"42\"}"), requests);
        assertEquals(2, results.size());
        assertEquals("tag", results.get(0));
        assertTrue(((ApiResponse<?>) results.get(1)).isSuccess());
    }

    @Test
    public void httpErrorReachesOnFailure() throws Exception {
        status = 500;
        List<Object> results = send("user/follow");
        assertTrue(results.get(1) instanceof java.io.IOException);
    }
}
