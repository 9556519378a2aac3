package jobs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.draleren.expressnews.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import device.DeviceInfo;
import stubserver.DealsServer;

/**
 * Started from the launcher, the app registers the device with the push service and reports the feed rows
 * the user saw as impressions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a screen tall enough for whole feed rows, which alone count as seen
public class BackgroundJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void launchRegistersTheDeviceAndReportsTheFeedsImpressions() throws Exception {
        DealsServer server = Jobs.server();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        Jobs.launch(launcher);
        String device = "1000" + DeviceInfo.getDeviceId(RuntimeEnvironment.getApplication());
        assertTrue(Jobs.await(() -> server.records("devices").stream()
                .anyMatch(d -> device.equals(d.get("platformId").getAsString()))));
        assertTrue(Jobs.await(() -> server.records("impressions").stream()
                .anyMatch(i -> i.toString().contains("\"101\""))));
    }
}
