package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.draleren.expressnews.singleproduct.PreferencesActivity;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A gender chosen in the goods preferences (as the Goods tab opens them) is kept by the server and shown chosen again. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void chosenGenderIsKept() throws Exception {
        Jobs.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class);
        Activity first = Jobs.launch(intent);
        // The card is clicked only once it exists and the latest dialog shown has closed.
        Jobs.await(() -> first.findViewById(R.id.card_gender_female) != null && !ShadowDialog.getLatestDialog().isShowing());
        first.findViewById(R.id.card_gender_female).performClick();
        first.findViewById(R.id.btn_step).performClick();
        assertTrue(Jobs.await(first::isFinishing));

        // A new instance, so its selection can only come from what the server kept.
        Activity again = Jobs.launch(intent);
        assertTrue(Jobs.await(() -> again.findViewById(R.id.image_gender_female) != null
                && again.findViewById(R.id.image_gender_female).isSelected()));
    }

    @Test
    public void genderChosenAfterTheScreenTurnsIsKept() throws Exception {
        Jobs.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class);
        ActivityController<PreferencesActivity> screen = Robolectric.buildActivity(PreferencesActivity.class, intent).setup();
        // Waits for the first instance's dialog to close before the rebuild.
        Jobs.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Destroys and rebuilds the activity as a configuration change does; get() then returns
        // the new instance, so turned must be read after this call.
        screen.recreate();
        Activity turned = screen.get();
        // The rebuilt screen may show its own dialog, so the wait is repeated before clicking.
        Jobs.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        turned.findViewById(R.id.card_gender_male).performClick();
        turned.findViewById(R.id.btn_step).performClick();
        assertTrue(Jobs.await(turned::isFinishing));

        Activity again = Jobs.launch(intent);
        assertTrue(Jobs.await(() -> again.findViewById(R.id.image_gender_male) != null
                && again.findViewById(R.id.image_gender_male).isSelected()));
    }
}
