/*
 * Opens the community tab through Navigator's pribenex main scheme against the stub server and
 * waits for a known post title from the discover feed to appear.
 */
package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.route.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The community tab (MainActivity opened on it) shows the posts of the discover feed. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobTest {
    @Before
    public void setUp() throws Exception {
        // The returned server is not kept, because no test here inspects its records.
        Jobs.server();
    }

    @Test
    public void communityTabShowsThePostsOfTheDiscoverFeed() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://pribenex/main"));
        // openScheme only starts an intent, so the activity is brought up from that started intent
        // next.
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Skillet cornbread")));
    }
}
