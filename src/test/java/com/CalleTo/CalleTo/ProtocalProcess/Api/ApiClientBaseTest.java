/*
 * Starts a local server before each test that serves a body with result code 0, then sends action
 * requests through ApiClientBase and polls the main looper until the recording callback has
 * entries. The recorder appends what reaches each hook to one shared list, so assertions read tag
 * and payload by position. The tests cover the POST path and JSON body, a 500 status turning into
 * an IOException, the post-style callback's response-then-tag order, and onSuccess waiting for a
 * main looper idle.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import callback.ResponseCallback;
import request.ApiRequest;
import testutil.LocalServer;

/** An action request goes to the server as JSON and its answer reaches the callback on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiClientBaseTest {
    /**
     * A new server per test, so a changed status or the logged requests don't carry over to the
     * next test.
     */
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        // Result code 0 is what ApiResponse treats as success, as ApiResponseTest checks.
        server = new LocalServer("{\"result\":{\"code\":0,\"tips\":\"ok\"}}");
    }

    @After
    public void stopServer() {
        // Runs after every test, including a failed one, so no server is left open.
        server.close();
    }

    /** Records tag and result (or error) under the hook names callers override, and a cancel's reason. */
    private static ResponseCallback recorder(List<Object> results) {
        // handleResult and onTaskError both append the tag first and the payload second, so a
        // finished request adds two entries: index 0 is the tag and index 1 is the result or
        // error. onCancel adds only its reason.
        return new ResponseCallback() {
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

            @Override
            public void onCancel(Object reason) {
                results.add(reason);
            }
        };
    }

    private List<Object> send(String action) throws Exception {
        List<Object> results = new ArrayList<>();
        // Delivery goes through the main looper, which Robolectric runs only when idled, so await
        // has to drive it.
        new ApiClientBase(RuntimeEnvironment.getApplication()).request(recorder(results), request(action), ApiResponse.class);
        return await(results);
    }

    private ApiRequest request(String action) throws Exception {
        // The JSONObject becomes the POST body and "tag" comes back as the callback tag; the null
        // first argument is passed as is.
        return new ApiRequest(null, server.url(), action, new JSONObject().put("id", "42"), "tag");
    }

    /**
     * Polls up to 200 rounds with a 20 ms sleep each, about 4 seconds, and idles the main looper
     * every round. It stops at the first recorded entry and returns the list even if it is still
     * empty, which leaves the failure to the assertions.
     */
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
        // send is the post-style entry point. Only onLikeResponse records, response first and then
        // tag, which is the reverse of the recorder's order.
        new ApiClientBase(RuntimeEnvironment.getApplication()).send(callback, request("post/like"), ApiResponse.class);
        await(results);
        assertTrue(results.get(0) instanceof ApiResponse);
        assertEquals("tag", results.get(1));
    }

    @Test
    public void postsJsonToTheActionAndParsesTheAnswer() throws Exception {
        List<Object> results = send("user/follow");
        // Exactly one request was logged: the method, a path made from the action, and the JSON
        // body.
        assertEquals(List.of("POST /user/follow {\"id\":\"42\"}"), List.copyOf(server.requests));
        assertEquals(2, results.size());
        assertEquals("tag", results.get(0));
        assertTrue(((ApiResponse<?>) results.get(1)).isSuccess());
    }

    @Test
    public void httpErrorReachesOnFailure() throws Exception {
        // Set before sending, so this request is answered with HTTP 500.
        server.status = 500;
        List<Object> results = send("user/follow");
        // Index 1, because onTaskError records the tag first.
        assertTrue(results.get(1) instanceof java.io.IOException);
    }

    @Test
    public void successWaitsForTheMainThreadAndCancelReachesItsOneArgumentHook() {
        List<Object> results = new ArrayList<>();
        ResponseCallback callback = recorder(results);
        // onSuccess does not call handleResult at once: nothing is recorded until the main looper
        // is idled.
        callback.onSuccess("r", "t");
        assertEquals(0, results.size());
        shadowOf(Looper.getMainLooper()).idle();
        // The two-argument onCancel ends in the one-argument hook, so "c" is recorded without its
        // tag, and this time no further idle is needed.
        callback.onCancel("c", "t");
        assertEquals(List.of("t", "r", "c"), results);
    }
}
