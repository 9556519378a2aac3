package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.route.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J11: a guide link opens the guide's detail with its title from the server, and its toolbar. */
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
    }
}
