/*
 * Opens MainActivity for a signed-in user and goes to the Me tab through item_layout5. It then
 * taps the common settings entry and launches the settings screen that the tap started. The test
 * checks that the screen shows the blacklist count as the server returns it, as the text 1 个.
 */
package jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.draleren.expressnews.main.MainActivity;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings opened from the Me tab show how many users the user blocked, as the server counts them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.signIn();
    }

    @Test
    public void settingsShowTheBlacklistCount() throws Exception {
        Activity main = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.item_layout5).performClick();
        // The await result is not asserted; if the view is still missing, the performClick on the
        // null below throws and fails the test.
        Jobs.await(() -> main.findViewById(R.id.layout_common_setting) != null);
        main.findViewById(R.id.layout_common_setting).performClick();
        // MainActivity's shadow hands back the Intent the settings tap started, which is launched
        // as the settings screen.
        Activity settings = Jobs.launch(shadowOf(main).getNextStartedActivity());
        assertTrue(Jobs.await(() -> Jobs.shows(settings, "1 个")));
    }
}
