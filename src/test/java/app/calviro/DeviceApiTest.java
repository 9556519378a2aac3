/*
 * Checks two DeviceApi calls against a LocalServer acting as the API server, which answers both
 * with one canned body holding unread counts.
 */
package app.calviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import push.UnreadCounts;
import testutil.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceApiTest {

    @Test
    public void unreadCountsAndRegistrationGoToTheApiServer() throws Exception {
        try (LocalServer server = new LocalServer("{\"success\":true,\"data\":{\"count\":5,\"alertCount\":2}}").asApiServer()) {
            // blockingFirst waits for each reply, so the two requests reach the server one after
            // the other.
            ApiResponse2<UnreadCounts> unread = DeviceApi.getInstance().getUnReadSince("SN1", "1700").blockingFirst();
            assertEquals(5, unread.getData().getCount());
            assertTrue(DeviceApi.getInstance().registerSubDevice("SN1").blockingFirst().isSuccess());

            // The GET carries its arguments as since and lastViewTime query values with an empty
            // body, while the register POST sends the id as platformId in JSON.
            assertEquals(List.of("GET /dmsdk/api/dm/v1/getUnRead?since=SN1&lastViewTime=1700 ",
                    "POST /dmsdk/api/dm/v1/registerSubDevice {\"platformId\":\"SN1\"}"), List.copyOf(server.requests));
        }
    }
}
