package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.route.Navigator;

import category.Category;
import com.draleren.expressnews.pribenex.compose.post.geoAddress.SwitchLocationFragment;
import com.draleren.expressnews.pribenex.main.PribeNexCategoryActivity;
import com.draleren.expressnews.pribenex.main.PribeNexListActivity;
import com.draleren.expressnews.pribenex.main.PribeNexMainV2ListFragment;
import com.draleren.expressnews.pribenex.main.PribeNexMainV3Fragment;
import com.draleren.expressnews.pribenex.main.PribeNexNearbyV2Fragment;
import com.draleren.expressnews.pribenex.main.PribeNexTabActivity;

import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the community screens: which list a page asks for, and what a failed load shows. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    /** A signed-in user's follow page lists the posts of the users they follow, not their own. */
    @Test
    public void followPageListsOnlyFollowedUsersPosts() throws Exception {
        Jobs.signIn();
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://pribenex/main"));
        FragmentActivity activity = (FragmentActivity) Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(followPage(activity), "My new desk setup")));
        assertFalse(Jobs.shows(followPage(activity), "Skillet cornbread"));
    }

    private static View followPage(FragmentActivity activity) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof PribeNexMainV3Fragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof PribeNexMainV2ListFragment && page.getView() != null) {
                        return page.getView();
                    }
                }
            }
        }
        return new View(activity);
    }

    /** The discover page's "24h hot" entry opens the hot list, the most liked first. */
    @Test
    public void hotEntryListsTheHotContents() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PribeNexTabActivity.class).putExtra("type", "hot");
        Activity activity = Robolectric.buildActivity(PribeNexTabActivity.class, intent).setup().get();
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "How to pick noise-cancelling headphones")));
    }

    /** The recommended feed's page lists the posts and offers sharing the feed from its title bar. */
    @Test
    public void recommendedFeedListsPostsAndShowsTheShareButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PribeNexListActivity.class).putExtra("type", "recommend");
        Activity activity = Robolectric.buildActivity(PribeNexListActivity.class, intent).setup().get();
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Skillet cornbread")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right_btn).getVisibility());
    }

    /** "Use my location" on the nearby page lists what is near the device, not near the network's city. */
    @Test
    public void relocateListsWhatIsNearTheDevice() throws Exception {
        assertTrue(Navigator.openGeoNearby(RuntimeEnvironment.getApplication()));
        FragmentActivity activity = (FragmentActivity) Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Picnic by the tulip garden")));
        // the device is in New York, where nothing has been posted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        Location newYork = new Location(LocationManager.GPS_PROVIDER);
        newYork.setLatitude(40.7128);
        newYork.setLongitude(-74.006);
        newYork.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, newYork);

        activity.findViewById(R.id.location_title_layout).performClick();
        Fragment nearby = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PribeNexNearbyV2Fragment).findFirst().orElseThrow();
        assertTrue(Jobs.await(() -> !nearby.getChildFragmentManager().getFragments().isEmpty()));
        SwitchLocationFragment sheet = (SwitchLocationFragment) nearby.getChildFragmentManager().getFragments().get(0);
        Jobs.tap(sheet.requireView().findViewById(R.id.relocate));
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "这里还没有内容")));
    }

    /** A hashtag page, by name or by type and id, lists the posts of its tag and no others. */
    @Test
    public void tagPageListsOnlyItsTagsPosts() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://tag/show?name=HomeCooking"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Skillet cornbread")));
        assertFalse(Jobs.shows(activity, "My new desk setup"));
        // a tag given by type and id (a guide's tag chip) opens the same page
        assertTrue(Navigator.openTagPage(RuntimeEnvironment.getApplication(), "hashtag", "402"));
        Activity byId = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(byId, "Skillet cornbread")));
    }

    /** A community category with no posts shows the empty view. */
    @Test
    public void categoryWithoutPostsShowsTheEmptyView() throws Exception {
        Category category = new Category();
        category.setId(13);
        category.setName("New posts");
        Activity explore = Robolectric.buildActivity(Activity.class).setup().get();
        PribeNexCategoryActivity.start(explore, category);
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "暂无攻略文章")));
    }

    /** A guide the server doesn't have shows the page's failed state with its retry. */
    @Test
    public void missingGuideShowsTheRetry() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://guide/show?id=999"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Retry") || Jobs.shows(activity, "重试")));
    }
}
