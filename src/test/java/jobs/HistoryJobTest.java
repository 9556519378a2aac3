package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.route.Navigator;
import com.draleren.expressnews.user.history.UserHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J27: after a deal was viewed, the history page (as the Me tab starts it) lists it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {
    private static final String TITLE = "Wireless Noise-Cancelling Headphones";
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void viewedDealIsInTheHistory() throws Exception {
        Navigator.openScheme(RuntimeEnvironment.getApplication(), "dealmoon://deal/detail?id=101");
        Activity detail = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(detail, TITLE)));

        Activity history = Jobs.launch(new Intent(detail, UserHistoryActivity.class));
        assertTrue(Jobs.await(() -> Jobs.shows(history, TITLE)));
    }
}
