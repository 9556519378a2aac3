/*
 * Opens deal 101 by its scheme link so the view is recorded, then starts the history page and
 * checks it shows the same title. Tapping the history's first row must start the deal detail again
 * for id 101. TITLE ties both waits to one deal, and setUp points the app at the shared stub
 * server before any request.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.route.Navigator;
import com.draleren.expressnews.dealdetail.DealDetailActivity;
import com.draleren.expressnews.user.history.UserHistoryActivity;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a deal was viewed, the history page (as the Me tab starts it) lists it; a tap on it opens the deal. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {
    private static final String TITLE = "Wireless Noise-Cancelling Headphones";
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void viewedDealIsInTheHistory() throws Exception {
        Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://deal/detail?id=101");
        Activity detail = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(detail, TITLE)));

        // The history intent is built here rather than taken from Jobs.started(), the way the Me
        // tab would start it.
        Activity history = Jobs.launch(new Intent(detail, UserHistoryActivity.class));
        assertTrue(Jobs.await(() -> Jobs.shows(history, TITLE)));
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        rows.getChildAt(0).performClick();
        // The row's click is read back as the next intent recorded on the application, and it
        // carries the deal id under dealId.
        Intent opened = Jobs.started();
        assertEquals(DealDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("dealId"));
    }
}
