/*
 * Opens a search link with the keyword Headphones through Navigator.openScheme and launches the
 * Intent it started. The test then checks that the matching deal's title from the server is shown.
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

/** A search opened with a keyword shows the matching deal in SearchMultiActivity. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void keywordShowsTheMatchingDeal() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://search?key=Headphones"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Wireless Noise-Cancelling Headphones")));
    }
}
