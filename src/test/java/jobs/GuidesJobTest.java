package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.route.Navigator;
import config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.com.belvonor.android.R;

/** In the French and Canadian apps (no posts), the third tab is the guides channel: its channels, then its hot guides, each opening. */
@RunWith(RobolectricTestRunner.class)
public class GuidesJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
        AppConfig.pribeNexEnabled = false; // as appconfig.AppConfig.init sets it in those apps
    }

    @After
    public void tearDown() {
        AppConfig.pribeNexEnabled = true;
    }

    @Test
    public void guidesTabShowsChannelsThenTheHotGuide() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://guide/main"));
        Activity activity = Jobs.launch(Jobs.started());
        // a first visit opens on the channel picker, with the server's channels; saving the choice shows the guide center
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Electronics")));
        activity.findViewById(R.id.complete).performClick();
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "How to pick noise-cancelling headphones")));

        // the hot guide opens its page; a channel opens its own guides
        Jobs.tap(activity.getWindow().getDecorView(), "How to pick noise-cancelling headphones");
        assertEquals("203", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        Jobs.tap(activity.getWindow().getDecorView(), "Beauty");
        Activity channel = Jobs.launch(shadowOf(activity).getNextStartedActivity());
        assertTrue(Jobs.await(() -> Jobs.shows(channel, "Skincare basics for winter")));
    }
}
