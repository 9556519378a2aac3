package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.route.Navigator;
import com.draleren.expressnews.singleproduct.SingleProTagActivity;
import com.draleren.expressnews.singleproduct.filter.SPFilterConditionsActivity;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import de.com.belvonor.android.R;

import java.io.Serializable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Goods tab (MainActivity opened on it) shows the server's products; its Shops A-Z entrance opens the stores
 * A-Z on the 商家 tab, and a tap on 品牌 turns to the brands' tab. The filter screen loads its options also when the
 * list passes no category; the guess-you-like list loads more from where its first page ended.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void goodsTabShowsTheProducts() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://product/home"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Studio Headphones X2")));
    }

    @Test
    public void shopsAToZOpensTheStoresAndItsBrandsTab() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://product/home"));
        Activity goods = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(goods, "Shops A-Z")));
        while (Jobs.started() != null) {
            // what the tab started on its own
        }
        Jobs.tap(goods.getWindow().getDecorView(), "Shops A-Z");
        Activity azList = Jobs.launch(Jobs.started());
        ViewPager pager = azList.findViewById(R.id.view_pager);
        assertTrue(Jobs.await(() -> pager.getCurrentItem() == 1 && pageShows(pager, "Bluebird Outlet")));
        Jobs.tap(azList.getWindow().getDecorView(), "品牌");
        assertTrue(Jobs.await(() -> pager.getCurrentItem() == 0 && pageShows(pager, "Acoustica")));
    }

    @Test
    public void theFilterScreenLoadsItsOptionsWithoutACategory() throws Exception {
        // as a category's list restored by the system (its category not set again) opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SPFilterConditionsActivity.class)
                .putExtra("spTagIds", "3").putExtra("mDealCategory", (Serializable) null).putExtra("filterStr", "");
        Activity filter = Robolectric.buildActivity(SPFilterConditionsActivity.class, intent).setup().get();
        assertTrue(Jobs.await(() -> Jobs.shows(filter, "Bluebird Outlet")));
    }

    @Test
    public void guessYouLikeLoadsMoreFromWhereItsFirstPageEnded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleProTagActivity.class)
                .putExtra("mCategoryId", "GuessLike").putExtra("name", "猜你喜欢");
        Activity list = Robolectric.buildActivity(SingleProTagActivity.class, intent).setup().get();
        assertTrue(Jobs.await(() -> Jobs.shows(list, "Pre-Seasoned Skillet")));
        RecyclerView products = list.findViewById(R.id.recycler_view);
        int firstPage = products.getAdapter().getItemCount();
        SmartRefreshLayout refresh = list.findViewById(R.id.refresh_container);
        assertTrue(refresh.autoLoadMore());
        assertTrue(Jobs.await(() -> refresh.getState() == RefreshState.None));
        assertEquals(firstPage, products.getAdapter().getItemCount()); // the server's second page is empty
    }

    /** Whether the pager's current page shows the text (its neighbours are laid out too). */
    private static boolean pageShows(ViewPager pager, String text) {
        View page = ((BasePagerAdapter<?>) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return page != null && Jobs.shows(page, text);
    }
}
