package jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.route.Navigator;

import com.draleren.expressnews.more.set.SettingsUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A deal link opened through Navigator shows the deal's detail from the server, with its category's deals. */
@RunWith(RobolectricTestRunner.class)
public class DealDetailJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void dealLinkShowsTheDealsTitle() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://deal/detail?id=101"));
        View page = Jobs.launch(Jobs.started()).getWindow().getDecorView();
        assertTrue(Jobs.await(() -> inWindow(page, "Wireless Noise-Cancelling Headphones")));
        assertTrue(inWindow(page, "数码类的全部折扣"));
    }

    /** At the page's end, the posts related to the deal show, a post without pictures too. */
    @Test
    @Config(qualifiers = "h3000dp")
    public void relatedPostsShowAtTheEnd() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://deal/detail?id=101"));
        View page = Jobs.launch(Jobs.started()).getWindow().getDecorView();
        assertTrue(Jobs.await(() -> inWindow(page, "My new desk setup")));
    }

    /** With the language set to English the category row stays; tapping it for a deal without categories opens nothing. */
    @Test
    public void categoryRowOfADealWithoutCategoriesOpensNothing() throws Exception {
        JsonObject deal = Jobs.server().records("deals").stream()
                .filter(d -> "108".equals(d.get("dealId").getAsString())).findFirst().orElseThrow();
        JsonElement categories = deal.remove("categories");
        try {
            // as the language screen's English choice does
            SettingsUtil.setAppBoolean(RuntimeEnvironment.getApplication(), false, "COM.USA.NEWS.CH");
            assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://deal/detail?id=108"));
            Activity activity = Jobs.launch(Jobs.started());
            View page = activity.getWindow().getDecorView();
            assertTrue(Jobs.await(() -> inWindow(page, "Hydrating Lip Balm Set")));
            View row = page.findViewById(R.id.all_type_deal_layout);
            assertTrue(row.isShown());
            Jobs.tap(row);
            assertFalse(activity.isFinishing());
            assertNull(Jobs.started());
        } finally {
            deal.add("categories", categories);
        }
    }

    /** Whether a text view inside the window shows the text (the comments page beside the deal's lies outside it). */
    private static boolean inWindow(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown() && view.getGlobalVisibleRect(new Rect());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (inWindow(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
