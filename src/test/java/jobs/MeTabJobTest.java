package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import com.draleren.expressnews.main.MainActivity;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Me tab of MainActivity shows the signed-in user's name and, from the profile it asks, her gift cards. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.signIn();
    }

    @Test
    public void meTabShowsTheUser() throws Exception {
        Activity main = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.item_layout5).performClick();
        assertTrue(Jobs.await(() -> Jobs.shows(main, "alice")));
        assertTrue(main.findViewById(R.id.user_name).getGlobalVisibleRect(new Rect())); // inside the window, not pushed out
        assertTrue(Jobs.await(() -> Jobs.shows(main, "2\n礼卡"))); // alice's gift cards, signed in before the tab came up
    }
}
