/*
 * Builds RemoteMessage bundles by hand and feeds them straight to
 * MyFirebaseMessagingService.onMessageReceived. It then reads the notifications that Robolectric's
 * NotificationManager shadow recorded. Bundles with the gcm.n.* title and body keys must each give
 * one notification, and two messages sent to one service must give two. A bundle holding only a
 * scheme must post nothing and must not throw.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.draleren.expressnews.push.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push message given to the app's FCM service becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    @Test
    public void pushMessageBecomesANotification() {
        Bundle data = new Bundle();
        // The gcm.n.* keys are what RemoteMessage reads as the message's notification part; the
        // data-only test below leaves all of them out.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Price drop");
        data.putString("gcm.n.body", "Headphones now $89.99");
        data.putString("scheme", "belvonor://deal/detail?id=101");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // The await result is not asserted here; if no notification appears, the exact count of 1
        // below fails instead.
        Jobs.await(() -> !notifications().isEmpty());

        List<Notification> shown = notifications();
        // Exactly one: a message that posted two notifications would fail here even if the first
        // were correct.
        assertEquals(1, shown.size());
        assertEquals("Price drop", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("$89.99"));
    }

    @Test
    public void twoPushesBecomeTwoNotifications() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        for (String title : new String[]{"Price drop", "Back in stock"}) {
            Bundle data = new Bundle();
            data.putString("gcm.n.e", "1");
            data.putString("gcm.n.title", title);
            data.putString("gcm.n.body", "Headphones now $89.99");
            service.onMessageReceived(new RemoteMessage(data));
        }
        // Both messages go through the same service instance; a count of 2 means the second
        // notification did not replace the first.
        Jobs.await(() -> notifications().size() == 2);
        assertEquals(2, notifications().size());
    }

    @Test
    public void dataOnlyPushIsDroppedWithoutACrash() {
        Bundle data = new Bundle();
        data.putString("scheme", "belvonor://deal/detail?id=101");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // The bundle has only the scheme key, so the call must return without throwing and leave
        // the recorded list empty.
        assertTrue(notifications().isEmpty());
    }

    /**
     * Looks up the application's NotificationManager and reads, through its Robolectric shadow,
     * the notifications posted during the current test.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }
}
