package jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.route.Navigator;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A guide link opens the guide's detail with its title, views and dates from the server, and its toolbar; a reward given
 * counts under it.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideDetailJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void guideLinkShowsTheGuidesTitle() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://guide/show?id=203"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "How to pick noise-cancelling headphones")));
        assertTrue(Jobs.shows(activity, "相关商品")); // the published guide's toolbar, with the products it names
        assertTrue(Jobs.shows(activity, "1.2k浏览 · ")); // its views, then its update and publish dates
        assertFalse(Jobs.shows(activity, "1970"));
    }

    @Test
    @Config(qualifiers = "h2000dp") // the reward section below the comments is laid out
    public void aRewardGivenCountsUnderTheGuide() throws Exception {
        Jobs.signIn();
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://guide/show?id=204"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "0人打赏，共0积分")));
        activity.findViewById(R.id.reward_score_2).performClick(); // 5 points
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "1人打赏，共5积分")));
    }
}
