package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import app.route.Navigator;
import app.util.VenueCache;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.draleren.expressnews.local.localmap.LocalMapActivity;

import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J18: a business link shows the business with its vouchers; its route button hands the business to the map screen; its
 * header shows its pictures, a tap opening the album at the picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the map card below the business's sections is laid out
public class LocalBusinessJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void businessPageShowsItAndOpensItsMap() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://local/business/show?id=601"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Golden Noodle House")));
        assertTrue(Jobs.shows(activity, "$20 dinner voucher")); // its voucher

        activity.findViewById(R.id.business_go_view).performClick();
        Intent map = Jobs.started();
        assertEquals(LocalMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("601", ((DealVenue) VenueCache.getInstance().get(map.getStringExtra("venue"))).getId());
        Activity mapScreen = Jobs.launch(map);
        assertTrue(Jobs.await(() -> Jobs.shows(mapScreen, "Golden Noodle House") && Jobs.shows(mapScreen, "12 Market St")));
        assertFalse(mapScreen.isFinishing()); // it stays, the map library's notice where the map goes
    }

    /** A phone repair shop's page: its pictures in the header, no dish upload bar (shown once a dish is recommended). */
    @Test
    public void headerPictureOpensTheAlbum() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://local/business/show?id=603"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "QuickFix Phone Repair")));
        assertFalse(activity.findViewById(R.id.upload_recommend_state_view).isShown());
        assertTrue(Jobs.shows(activity, "1/2")); // the first of its two pictures

        ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(0).performClick();
        Intent album = Jobs.started();
        assertEquals(6031, album.getIntExtra("imageId", 0)); // its logo
        Activity albumPage = Jobs.launch(album);
        assertTrue(Jobs.await(() -> Jobs.shows(albumPage, "All")));
    }
}
