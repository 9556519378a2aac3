/*
 * Checks that analytics calls turn into HTTP posts. A LocalServer answers with a success body and
 * records what it gets. Each test reads a recorded request as a method and path line followed by a
 * JSON body, splitting it at the first " {".
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.LocalServer;

/** Events and impression batches go to the app's server, under the running App. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsLoggerTest {

    @Test
    public void logCallPostsEventToLogEndpoint() throws Exception {
        try (LocalServer server = new LocalServer("{\"success\":true}").asApiServer()) {
            HashMap<String, Object> metric = new HashMap<>();
            metric.put("dealId", 7);
            // logRead with a null second argument still sends an event named read, whose value
            // holds the metric map.
            new AnalyticsLogger(RuntimeEnvironment.getApplication()).logRead(metric, null);

            String request = server.next();
            assertEquals("POST /log/addLog", request.substring(0, request.indexOf(" {")));
            JSONObject event = new JSONObject(request.substring(request.indexOf('{')));
            assertEquals("read", event.getString("name"));
            assertEquals(7, event.getJSONObject("value").getInt("dealId"));
        }
    }

    @Test
    public void impressionBatchIsPostedWithUploadId() throws Exception {
        try (LocalServer server = new LocalServer("{\"success\":true}").asApiServer()) {
            // The batch goes out through LogUploader's shared instance, with the items placed
            // under data in the body.
            LogUploader.getInstance().uploadLog(new JSONArray().put(new JSONObject().put("dealId", 7)));

            String request = server.next();
            assertEquals("POST /appapi/Log/impression", request.substring(0, request.indexOf(" {")));
            JSONObject body = new JSONObject(request.substring(request.indexOf('{')));
            assertEquals(7, body.getJSONArray("data").getJSONObject(0).getInt("dealId"));
            // The upload id must start with i followed by digits; only that prefix is checked.
            assertTrue(body.getString("uuid").matches("i\\d+.*"));
        }
    }
}
