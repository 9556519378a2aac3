/*
 * Each push test goes through tapped(). It runs the FCM service on a bundle with an optional
 * scheme and returns the Intent saved in the first notification's contentIntent. Launching that
 * Intent plays the user's tap on MainActivity. The tests then check what MainActivity starts next
 * through Jobs.started, what it shows, and what the server recorded under logs. The app-link test
 * first resolves a browsable VIEW intent through the package manager. It then launches that intent
 * explicitly at MainActivity and expects DealDetailActivity for the link's id.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.draleren.expressnews.dealdetail.DealDetailActivity;
import com.draleren.expressnews.main.MainActivity;
import com.draleren.expressnews.push.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DealsServer;

/**
 * MainActivity's push and link branches: a tapped notification opens the screen of its link and logs the reading;
 * an app link from a browser reaches MainActivity and opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushOpenRulesTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void tappedPushOpensItsDealAndLogsTheReading() throws Exception {
        // Keeps the DealsServer handle so that its logs records can be searched after the tap.
        DealsServer server = Jobs.server();
        Jobs.launch(tapped("belvonor://deal/detail?id=101&type=deal&contentId=101"));
        // The Intent MainActivity started while handling the tapped push must target
        // DealDetailActivity, with dealId taken from the link's id parameter.
        Intent opened = Jobs.started();
        assertEquals(DealDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("dealId"));
        // Log records are matched on their JSON text: the event name must appear, and so must
        // dealId as the quoted string "101".
        assertTrue(Jobs.await(() -> server.records("logs").stream().anyMatch(log -> log.toString().contains("hot_push_reading_leadin")
                && log.toString().contains("\"dealId\":\"101\""))));
    }

    @Test
    public void messageLinkOpensTheMessagesTabOnItsMessages() throws Exception {
        Activity main = Jobs.launch(tapped("belvonor://message/message"));
        // The message link must switch MainActivity to the messages tab; the test takes the label
        // 评论和@ appearing as proof.
        assertTrue(Jobs.await(() -> Jobs.shows(main, "评论和@")));
    }

    @Test
    public void tappedPushWithoutLinkOpensTheHomeTab() throws Exception {
        // With null the bundle carries no scheme key at all, and the tap must land on
        // MainActivity's home tab showing the server's headphones deal.
        Activity main = Jobs.launch(tapped(null));
        assertTrue(Jobs.await(() -> Jobs.shows(main, "Wireless Noise-Cancelling Headphones")));
    }

    @Test
    public void browsersAppLinkReachesMainActivityAndOpensItsDeal() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("belvonor://deal/detail?id=103"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // queryIntentActivities resolves the browsable link the way the system would, and its
        // first match must be MainActivity, so the manifest filter for belvonor links lives there.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(link, 0).get(0).activityInfo.name);

        // setClassName makes the Intent explicit but keeps its action, data and category, so
        // MainActivity receives the link as a browser would deliver it.
        Jobs.launch(link.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
        Intent opened = Jobs.started();
        assertEquals(DealDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("103", opened.getStringExtra("dealId"));
    }

    /** What tapping the notification of a push with the link (none when null) starts. */
    private static Intent tapped(String scheme) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Price drop");
        data.putString("gcm.n.body", "Headphones now $89.99");
        // A null scheme leaves the key out, not stored as null, which is the no-link case.
        if (scheme != null) {
            data.putString("scheme", scheme);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) below is this push's notification, because each test calls tapped at most once.
        assertTrue(Jobs.await(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // getSavedIntent returns the Intent the PendingIntent was created with, which is what
        // tapping the notification would send.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }
}
