package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.route.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J03: a deal link opened through Navigator shows the deal's detail from the server, with its category's deals. */
@RunWith(RobolectricTestRunner.class)
public class DealDetailJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void dealLinkShowsTheDealsTitle() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "dealmoon://deal/detail?id=101"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Wireless Noise-Cancelling Headphones")));
        assertTrue(Jobs.shows(activity, "数码类的全部折扣"));
    }
}
