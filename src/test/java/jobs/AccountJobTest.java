package jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import com.draleren.expressnews.user.UserCenterActivity;
import com.mb.library.ui.widget.EditTextWithDeleteButton;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J24: a nickname changed from the account settings reaches the server and shows there afterwards. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.signIn();
    }

    @Test
    public void changedNicknameShowsInTheAccountSettings() throws Exception {
        Activity renamed = rename("alice_w");
        assertTrue(Jobs.await(() -> Jobs.shows(renamed, "alice_w")));
        assertTrue(renamed.findViewById(R.id.nickname_text).getGlobalVisibleRect(new Rect())); // inside the window
        rename("alice"); // the other job tests know her by her name
    }

    /** Renames the user on EditNicknameActivity as the account settings open it; the settings opened again. */
    private static Activity rename(String name) throws Exception {
        Intent center = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class);
        Activity settings = Jobs.launch(center);
        settings.findViewById(R.id.layout_user_nickname).performClick();
        Activity edit = Jobs.launch(shadowOf(settings).getNextStartedActivity());
        ((EditTextWithDeleteButton) edit.findViewById(R.id.user_nickname)).getEditText().setText(name);
        edit.findViewById(R.id.edit_btn).performClick();
        assertTrue(Jobs.await(edit::isFinishing));
        return Jobs.launch(center);
    }
}
