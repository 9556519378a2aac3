/*
 * Launches the disclosure home straight from an Intent for its activity, with no scheme or
 * navigator, and waits until the server's picked disclosure shows.
 */
package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.draleren.expressnews.galdatix.disclosure.DisclosureMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The disclosure home (as the collection page starts it) lists the editors' pick from the server. */
@RunWith(RobolectricTestRunner.class)
public class DisclosureJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void disclosureHomeListsThePickedDisclosure() throws Exception {
        Activity activity = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), DisclosureMainActivity.class));
        // The list loads after the launch, so the check goes through Jobs.await rather than being
        // asserted at once.
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Espresso machine at half price")));
    }
}
