/*
 * Checks that a product link opened with Navigator.openScheme leads to a screen showing the
 * product's title from the server. The test asserts that openScheme accepted the link, launches
 * the Intent returned by Jobs.started, and waits for the title of product 503.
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

/** A product link opened through Navigator shows the product's detail from the server. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void productLinkShowsTheProductsTitle() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://product/detail?id=503"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Pre-Seasoned Skillet")));
    }
}
