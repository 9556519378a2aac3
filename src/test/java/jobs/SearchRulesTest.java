package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import app.route.Navigator;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screen's rules: typed text asks for suggestions, and the keyword is searched again in the tab chosen. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void typedTextShowsTheServersSuggestions() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "dealmoon://search"));
        Activity activity = Jobs.launch(Jobs.started());
        ((EditText) activity.findViewById(R.id.edit_search_key_word)).setText("Merino");
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Merino Wool Crew Sweater")));
    }

    @Test
    public void theKeywordIsSearchedAgainInTheProductsTab() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "dealmoon://search?key=Skillet"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Cast Iron Skillet 12 inch")));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertTrue(Jobs.await(() -> Jobs.shows(activity.findViewById(R.id.recycler_view_products), "Pre-Seasoned Skillet")));
    }
}
