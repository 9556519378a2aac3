package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.route.Navigator;
import com.mb.library.app.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After the home screen has its categories, the charts link lists the server's deal ranking. */
@RunWith(RobolectricTestRunner.class)
public class RankingsJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void chartsLinkListsTheRankedDeals() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://home/deal"));
        Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> !App.getInstance().getConfigManager().getCategoryConfigs().isEmpty()));
        while (Jobs.started() != null) {
            // what the home screen started on its own
        }

        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://charts/main"));
        Activity charts = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(charts, "Wireless Noise-Cancelling Headphones")));
    }
}
