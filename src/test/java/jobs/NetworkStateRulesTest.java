/*
 * Drives the connection state through the platform broadcast. Each step sets the active network on
 * Robolectric's ConnectivityManager shadow, sends CONNECTIVITY_ACTION, drains the main looper, and
 * reads what the NetWorkLiveData singleton now holds. The two steps run in one test, disconnected
 * then connected, so the second check sees the value move from FALSE to TRUE.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.draleren.expressnews.kotlin.repository.net.NetWorkLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The connectivity broadcast reaches NetWorkStatusReceiver, which hands the connection state on to NetWorkLiveData. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateRulesTest {
    @Test
    public void connectivityBroadcastsUpdateTheNetworkState() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Wi-Fi with subtype 0, marked available but disconnected; the receiver reads this network
        // when the broadcast arrives.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast delivery is queued on the main looper, so without this idle the value would
        // still be unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, NetWorkLiveData.INSTANCE.getValue());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, NetWorkLiveData.INSTANCE.getValue());
    }
}
