package jobs;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.route.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J03: a deal link opened through Navigator shows the deal's detail from the server, with its category's deals. */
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
