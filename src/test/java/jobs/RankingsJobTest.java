/*
 * openCharts opens the home screen through a deep link and waits until ConfigManager has category
 * configs. It then drains the Intents the home screen started, opens the charts link and waits for
 * a ranked deal. Two tests pull the 总榜 list that totalList finds. One renames a homeCategories
 * record so the refresh fails, then checks the toast and that the deal is still shown. The other
 * follows the list's RefreshState from Refreshing back to None. The last test captures the answers
 * to the goods page's category and list requests. It destroys the charts activity and only then
 * delivers those answers.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.route.Navigator;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductApi3;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductAreaClient;
import com.draleren.expressnews.rank.RankHomeActivity;
import com.draleren.expressnews.rank.RankSpFragment;
import com.draleren.expressnews.singleproduct.SingleProductListFragment;
import com.google.gson.JsonObject;
import com.mb.library.app.App;
import com.mb.library.ui.widget.PullToRefreshListView;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * After the home screen has its categories, the charts link lists the server's deal ranking. A pull-to-refresh of it
 * ends; one the server refuses keeps the ranked deals. The goods page's categories and list answered after the
 * charts were left are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingsJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void chartsLinkListsTheRankedDeals() throws Exception {
        // openCharts makes every assertion itself, so this test only has to call it.
        openCharts();
    }

    @Test
    public void aRefusedRefreshKeepsTheRankedDeals() throws Exception {
        Activity charts = openCharts();
        // The homeCategories record whose id is New is taken from the server's records; the
        // finally block puts New back whether the checks pass or fail.
        JsonObject all = Jobs.server().records("homeCategories").stream()
                .filter(c -> "New".equals(c.get("id").getAsString())).findFirst().orElseThrow();
        all.addProperty("id", "Gone"); // the server no longer knows the category of the 总榜 tab
        try {
            View list = totalList(charts);
            ((PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_view)).autoRefresh(); // as a pull does
            // Either a toast or the deal vanishing ends the wait; the two assertions below then
            // require the deal still shown and the exact failure text.
            assertTrue(Jobs.await(() -> ShadowToast.getTextOfLatestToast() != null || !Jobs.shows(list, "Wireless Noise-Cancelling Headphones")));
            assertTrue(Jobs.shows(list, "Wireless Noise-Cancelling Headphones"));
            assertEquals("加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        } finally {
            all.addProperty("id", "New");
        }
    }

    @Test
    public void aPullToRefreshEnds() throws Exception {
        PullToRefreshListView pull = totalList(openCharts()).findViewById(R.id.pull_to_refresh_view);
        pull.autoRefresh();
        // Waiting for Refreshing first means the later None shows that the refresh finished, not
        // that it never began.
        assertTrue(Jobs.await(() -> pull.getState() == RefreshState.Refreshing));
        assertTrue(Jobs.await(() -> pull.getState() == RefreshState.None));
    }

    /** The goods page's categories and its list's page, both answered only after the charts were left, are dropped. */
    @Test
    public void answersAfterTheChartsAreLeftAreDropped() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://charts/main"));
        ActivityController<RankHomeActivity> charts = Robolectric.buildActivity(RankHomeActivity.class, Jobs.started()).setup();
        // At least two fragments are needed because index 1 is read below as the 好货 page.
        assertTrue(Jobs.await(() -> charts.get().getSupportFragmentManager().getFragments().size() > 1));
        RankSpFragment goods = (RankSpFragment) charts.get().getSupportFragmentManager().getFragments().get(1); // 好货
        assertTrue(Jobs.await(() -> !goods.getChildFragmentManager().getFragments().isEmpty()));
        SingleProductListFragment list = (SingleProductListFragment) goods.getChildFragmentManager().getFragments().get(0);
        // Both answers are captured while the charts are still open, using the same tags the
        // fragments use, so they can be handed in after destroy.
        Object categories = Jobs.answer(callback -> new SingleProductAreaClient(RuntimeEnvironment.getApplication())
                .getCategories(callback, "request_sp_categories"));
        Object page = Jobs.answer(callback -> new SingleProductApi3(RuntimeEnvironment.getApplication())
                .getSpList(1, null, null, callback, "extra.sp.list"));
        // pause, stop and destroy run in lifecycle order, so the fragments are gone before the
        // late answers are delivered.
        charts.pause().stop().destroy();
        // the requests answered only now
        goods.onSuccess(categories, "request_sp_categories");
        // The list gets its page with the same extra.sp.list tag; the test passes if these calls
        // and the looper run after them throw nothing.
        list.onResponse(page, "extra.sp.list");
        // Idling the main looper runs any work the late answers posted, so a failure in that work
        // fails the test here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the 总榜 tab of the charts' 折扣 page. */
    private static View totalList(Activity charts) {
        // Fragment 0 is the charts' first page, and its first child fragment holds the 总榜 list
        // whose view is returned.
        Fragment feed = ((FragmentActivity) charts).getSupportFragmentManager().getFragments().get(0);
        return feed.getChildFragmentManager().getFragments().get(0).getView();
    }

    private static Activity openCharts() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://home/deal"));
        Jobs.launch(Jobs.started());
        // The charts link is opened only after the home screen's category configs are loaded.
        assertTrue(Jobs.await(() -> !App.getInstance().getConfigManager().getCategoryConfigs().isEmpty()));
        // Jobs.started is called until it returns null, which consumes every Intent the home
        // screen started, so the next call after openScheme yields the charts Intent.
        while (Jobs.started() != null) {
            // what the home screen started on its own
        }

        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://charts/main"));
        Activity charts = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(charts, "Wireless Noise-Cancelling Headphones")));
        return charts;
    }
}
