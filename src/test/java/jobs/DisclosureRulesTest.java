package jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.draleren.expressnews.galdatix.disclosure.DisclosureMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import category.CategoryConfig;
import de.com.belvonor.android.R;

/** The disclosure feed's rules: the category chosen in its filter is sent with the list request. */
@RunWith(RobolectricTestRunner.class)
public class DisclosureRulesTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void chosenCategoryFiltersTheFeed() throws Exception {
        Activity home = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), DisclosureMainActivity.class));
        assertTrue(Jobs.await(() -> Jobs.shows(home, "Trail running shoes, two for one")));
        home.findViewById(R.id.disclosure_categories_view).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity categories = Jobs.launch(pick);
        ListView list = categories.findViewById(R.id.subcategory_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Home".equals(((CategoryConfig) list.getAdapter().getItem(i)).getCategory_id())) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(home).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertTrue(Jobs.await(() -> Jobs.shows(home, "Espresso machine at half price")
                && !Jobs.shows(home, "Trail running shoes, two for one")));
    }
}
