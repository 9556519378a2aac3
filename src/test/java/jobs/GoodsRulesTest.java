package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import app.route.Navigator;
import com.draleren.expressnews.user.LoginActivity;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A product's detail: a product the server doesn't know shows the error state; favouriting signed out asks for a log-in. */
@RunWith(RobolectricTestRunner.class)
public class GoodsRulesTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void anUnknownProductShowsTheErrorState() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "dealmoon://product/detail?id=999"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Loading failed")));
    }

    @Test
    public void favouritingSignedOutOpensTheLogIn() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "dealmoon://product/detail?id=502"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Everyday Face Serum")));
        while (Jobs.started() != null) {
            // what the detail started on its own
        }
        ((ViewGroup) activity.findViewById(R.id.bottom_toolbar)).getChildAt(3).performClick(); // the favourite item
        assertEquals(LoginActivity.class.getName(), Jobs.started().getComponent().getClassName());
    }
}
