package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import app.route.Navigator;
import com.draleren.expressnews.singleproduct.BrandStoreCategoryListActivity;
import com.draleren.expressnews.singleproduct.SingleProTagActivity;
import com.draleren.expressnews.user.LoginActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A product's detail: a product the server doesn't know shows the error state; favouriting signed out asks for a log-in;
 * 评论 opens the comment input. An "ad" subject shows its own title bar. The hot list, with no categories stored yet,
 * loads them. A category's list opens its filter screen with the category's stores. A refresh of an entrance's list
 * that the server refuses ends, and the list stays.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsRulesTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void anUnknownProductShowsTheErrorState() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://product/detail?id=999"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Loading failed")));
    }

    @Test
    public void favouritingSignedOutOpensTheLogIn() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://product/detail?id=502"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Everyday Face Serum")));
        while (Jobs.started() != null) {
            // what the detail started on its own
        }
        ((ViewGroup) activity.findViewById(R.id.bottom_toolbar)).getChildAt(3).performClick(); // the favourite item
        assertEquals(LoginActivity.class.getName(), Jobs.started().getComponent().getClassName());
    }

    @Test
    public void theCommentActionOpensTheCommentInput() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://product/detail?id=502"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Everyday Face Serum")));
        ((ViewGroup) activity.findViewById(R.id.bottom_toolbar)).getChildAt(1).performClick(); // the comment item
        assertTrue(Jobs.await(() -> activity.findViewById(R.id.edt_input).isShown()));
    }

    @Test
    public void anAdSubjectShowsItsOwnTitleBar() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://subject/show?id=802"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Studio Headphones X2")));
        assertTrue(Jobs.shows(activity.findViewById(R.id.layoutTitleAd), "Audio days"));
    }

    @Test
    public void theHotListLoadsItsCategoriesOnAFirstStart() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://product/hot")); // none stored
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity.findViewById(R.id.magic_indicator), "Electronics")));
    }

    @Test
    public void aCategorysListOpensItsFilterScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleProTagActivity.class)
                .putExtra("mCategoryId", "3").putExtra("name", "Home"); // as SPCategoryListFragment opens a category
        Activity list = Robolectric.buildActivity(SingleProTagActivity.class, intent).setup().get();
        assertTrue(Jobs.await(() -> Jobs.shows(list, "Pre-Seasoned Skillet")));
        list.findViewById(R.id.sp_category_filter).performClick();
        Activity filter = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(filter, "Bluebird Outlet")));
    }

    @Test
    public void aRefusedRefreshOfAnEntrancesListEndsAndKeepsItsBrands() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandStoreCategoryListActivity.class)
                .putExtra("type", "tag").putExtra("aggId", "brands");
        Activity activity = Robolectric.buildActivity(BrandStoreCategoryListActivity.class, intent).setup().get();
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Acoustica")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the first page's finishRefresh(100)
        JsonObject brands = Jobs.server().records("spEntrances").stream()
                .filter(e -> "brands".equals(e.get("id").getAsString())).findFirst().orElseThrow();
        brands.addProperty("id", "gone"); // the server no longer knows the entrance
        try {
            SmartRefreshLayout pull = (SmartRefreshLayout) activity.findViewById(R.id.recycler_view).getParent();
            pull.autoRefresh(); // as a pull does
            assertTrue(Jobs.await(() -> pull.getState() == RefreshState.Refreshing));
            assertTrue(Jobs.await(() -> pull.getState() == RefreshState.None));
            assertTrue(Jobs.shows(activity, "Acoustica"));
            assertFalse(activity.findViewById(R.id.loading_bar).isShown()); // no empty state over the brands
        } finally {
            brands.addProperty("id", "brands");
        }
    }
}
