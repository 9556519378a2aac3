/*
 * Opens a city's local home from a CityInfo built in the test, then walks three steps on that one
 * activity: the category list, an event's page and the city picker. The picker is started for a
 * result, so its answer is handed back to the home by hand with receiveResult. Only then does the
 * home show the new city's business.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import app.route.Navigator;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.draleren.expressnews.local.detail.LocalEventDetailActivity;

import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A city of the home feed opens its local home, whose category tabs list the city's businesses and events
 * only; its event opens the event's page, and the city picker switches to another city.
 */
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
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Golden Noodle House") && Jobs.shows(activity, "Food")));
        // Harbor Sushi must be absent here, so the final wait proves that the city switch, not the
        // first load, brought it.
        assertFalse(Jobs.shows(activity, "Harbor Sushi"));

        // Jobs.tap climbs from the event's title text to the nearest ancestor with a click
        // listener, as a finger tap would.
        Jobs.tap(activity.getWindow().getDecorView(), "Night market food festival");
        Intent eventPage = Jobs.started();
        assertEquals(LocalEventDetailActivity.class.getName(), eventPage.getComponent().getClassName());
        Activity eventActivity = Jobs.launch(eventPage);
        assertTrue(Jobs.await(() -> Jobs.shows(eventActivity, "Pier 17, Market St")));

        activity.findViewById(R.id.local_main_city_name).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Activity cities = Jobs.launch(picker.intent);
        assertTrue(Jobs.await(() -> Jobs.shows(cities, "Harborview")));
        ListView list = cities.findViewById(R.id.local_change_list);
        // Picks the list's second row, position and id 1; the result code and intent read on the
        // next line come from this selection.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(activity).receiveResult(picker.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Harbor Sushi")));
    }
}
