/*
 * Opens the Home tab through the home/deal scheme and checks its deal feed: the newest deal's
 * title shows, and the feedback action on a card's category row starts a mail to the team's
 * address.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.route.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Home tab (MainActivity opened on its deals tab) shows the newest deal of the feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void homeTabShowsTheFirstDealOfTheFeed() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://home/deal"));
        // The scheme's activity is brought up from the intent Jobs.started() returns.
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Wireless Noise-Cancelling Headphones")));
    }

    @Test
    public void feedbackOnACardsRowMailsTheTeam() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://home/deal"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "美妆")));
        Jobs.tap(activity.getWindow().getDecorView(), "美妆");
        // The tap on the 美妆 row has to bring up 反馈 before that can be tapped.
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "反馈")));
        Jobs.tap(activity.getWindow().getDecorView(), "反馈");
        // The mail intent is read from this activity's shadow, which records the activities it
        // started.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:android@feedback.example", mail.getDataString());
    }
}
