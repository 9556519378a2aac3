/*
 * Robolectric tests of PrizeActivity for a signed-in user against the server set up by
 * Jobs.server. The first test launches the screen and checks that a coupon's title is shown. The
 * second keeps an ActivityController so it can recreate the activity. It then taps the right
 * button and checks that the coupon's delete control shows. setUp calls Jobs.server and then
 * Jobs.signIn before each test, so both tests start from the same signed-in state.
 */
package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draleren.expressnews.push.prizeadd.PrizeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.com.belvonor.android.R;

/** The prizes page lists the signed-in user's coupons that still hold, on its first tab. */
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

    @Test
    public void editStillOffersDeleteAfterTheScreenTurns() throws Exception {
        // buildActivity(...).setup() returns the controller, which the test keeps so it can call
        // recreate later; prizes.get() then always gives the current instance.
        ActivityController<PrizeActivity> prizes = Robolectric.buildActivity(PrizeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrizeActivity.class)).setup();
        assertTrue(Jobs.await(() -> Jobs.shows(prizes.get(), "$5 off at Golden Noodle House")));
        // After recreate, prizes.get() returns the new activity, so every check below runs against
        // the rebuilt screen and not the one that first listed the coupon.
        prizes.recreate(); // a rotation: the screen has no configChanges
        assertTrue(Jobs.await(() -> Jobs.shows(prizes.get(), "$5 off at Golden Noodle House")));
        prizes.get().findViewById(R.id.right_btn).performClick();
        // The two getParent steps climb from the title's text view to the coupon's row, so
        // coupon_delete is looked up inside that row only.
        View coupon = (View) Jobs.find(prizes.get().getWindow().getDecorView(), "$5 off at Golden Noodle House").getParent().getParent();
        assertTrue(Jobs.await(() -> coupon.findViewById(R.id.coupon_delete).isShown()));
    }
}
