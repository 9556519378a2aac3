package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.route.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J04: the comments of a deal opened through Navigator show in its comment list. */
@RunWith(RobolectricTestRunner.class)
public class CommentsJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void dealsCommentsShowInTheList() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "dealmoon://deal/detail?id=101"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Bought these last week, the noise cancelling is great.")));
    }
}
