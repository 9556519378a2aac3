package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.route.Navigator;
import app.util.VenueCache;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.draleren.expressnews.local.localmap.LocalMapActivity;
import com.draleren.expressnews.local.venue.recommendation.BizAlbumListFragment;
import com.draleren.expressnews.local.venue.recommendation.RecommendationListActivity;

import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/**
 * A business link shows the business with its vouchers; its route button hands the business to the map screen; its
 * header shows its pictures, a tap opening the album at the picture; a dish opens the album's dishes at its first picture.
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

        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(1); // swiped to its second picture
        assertTrue(Jobs.shows(activity, "2/2"));
        pager.findViewWithTag(1).performClick();
        Intent album = Jobs.started();
        assertEquals(6032, album.getIntExtra("imageId", 0));
        Activity albumPage = Jobs.launch(album);
        assertTrue(Jobs.await(() -> Jobs.shows(albumPage, "All")));
        assertEquals(1, openedAt(albumPage)); // at the picture tapped, the second of the album's
    }

    /**
     * A restaurant's dish opens the album's dishes at that dish's first picture, as its recommended dish on the business
     * page opens it (a card of the main app's package only).
     */
    @Test
    public void dishOpensTheAlbumAtItsPictures() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://local/business/show?id=601"));
        Activity business = Jobs.launch(Jobs.started());
        RecommendationListActivity.startWithDish(business, "601", 902); // Pork dumplings
        Activity albumPage = Jobs.launch(shadowOf(business).getNextStartedActivity());
        assertTrue(Jobs.await(() -> Jobs.shows(albumPage, "Dishes")));
        assertEquals(2, openedAt(albumPage)); // after the two pictures of the beef noodles
    }

    /** The position that the album's tab on screen opens its list at. */
    private static int openedAt(Activity albumPage) throws Exception {
        ViewPager tabs = albumPage.findViewById(R.id.view_pager);
        Fragment tab = ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(tabs.getCurrentItem());
        Method positionToOpen = BizAlbumListFragment.class.getDeclaredMethod("positionToOpen");
        positionToOpen.setAccessible(true);
        return (int) positionToOpen.invoke(tab);
    }
}
