package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.route.Navigator;
import com.draleren.expressnews.rank.RankHomeActivity;
import com.mb.library.app.App;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search screen's rules: typed text asks for suggestions, the keyword is searched again in the tab chosen, a found
 * deal shows its date; the charts list each category once, open the deal of the row tapped and rank the goods too.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void typedTextShowsTheServersSuggestions() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://search"));
        Activity activity = Jobs.launch(Jobs.started());
        ((EditText) activity.findViewById(R.id.edit_search_key_word)).setText("Merino");
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Merino Wool Crew Sweater")));
    }

    @Test
    public void theKeywordIsSearchedAgainInTheProductsTab() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://search?key=Skillet"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Cast Iron Skillet 12 inch")));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertTrue(Jobs.await(() -> Jobs.shows(activity.findViewById(R.id.recycler_view_products), "Pre-Seasoned Skillet")));
    }

    @Test
    public void aFoundDealShowsItsDate() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://search?key=Merino"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Merino Wool Crew Sweater")));
        assertFalse(Jobs.shows(activity, "1765785600")); // the deal's time in seconds
    }

    @Test
    public void theChartsListEachCategoryOnceOpenTheTappedDealAndRankTheGoods() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://home/deal"));
        Activity home = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> !App.getInstance().getConfigManager().getCategoryConfigs().isEmpty()));
        home.findViewById(R.id.ranking_list_entrance).performClick(); // the home screen's chart button
        Intent started = Jobs.started();
        while (!RankHomeActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = Jobs.started(); // after what the home screen started on its own
        }
        Activity charts = Jobs.launch(started);
        assertTrue(Jobs.await(() -> Jobs.shows(charts, "Vitamin C Face Serum 2-Pack")));
        assertEquals(5, ((RecyclerView) charts.findViewById(R.id.recycler_view)).getAdapter().getItemCount()); // the home categories
        ListView ranking = charts.findViewById(R.id.list_view);
        for (int i = 0; i < ranking.getChildCount(); i++) {
            if (Jobs.shows(ranking.getChildAt(i), "Vitamin C Face Serum 2-Pack")) { // the second row, as shown
                ranking.performItemClick(ranking.getChildAt(i), ranking.getFirstVisiblePosition() + i, 0);
            }
        }
        assertEquals("102", Jobs.started().getStringExtra("dealId"));

        ((ViewPager) charts.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertTrue(Jobs.await(() -> Jobs.shows(charts, "Top榜"))); // the goods ranking's categories, its first one
    }
}
