package jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.route.Navigator;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: a city of the home feed opens its local home, whose categories list the city's businesses only. */
@RunWith(RobolectricTestRunner.class)
public class LocalCityJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void cityHomeListsItsBusinesses() throws Exception {
        CityInfo city = new CityInfo();
        city.setId("1");
        city.setName("Springfield");
        city.setStatus("opened");
        assertTrue(Navigator.openLocalCity(RuntimeEnvironment.getApplication(), city, null));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Golden Noodle House")));
        assertFalse(Jobs.shows(activity, "Harbor Sushi"));
    }
}
