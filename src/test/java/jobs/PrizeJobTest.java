package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.draleren.expressnews.push.prizeadd.PrizeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J22: the prizes page lists the signed-in user's coupons that still hold, on its first tab. */
@RunWith(RobolectricTestRunner.class)
public class PrizeJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.signIn();
    }

    @Test
    public void validCouponsAreListed() throws Exception {
        Activity activity = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), PrizeActivity.class));
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "$5 off at Golden Noodle House")));
    }
}
