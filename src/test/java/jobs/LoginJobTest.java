package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import account.UserSession;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.draleren.expressnews.user.LoginActivity;
import com.mb.library.ui.widget.EditTextWithDeleteButton;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J23: log-in on LoginActivity against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_email)).setText("alice@example.com");
        ((EditTextWithDeleteButton) activity.findViewById(R.id.login_password)).getEditText().setText("not-her-password");
        ((CheckBox) activity.findViewById(R.id.check_terms)).setChecked(true);
        activity.findViewById(R.id.login_btn).performClick();

        Jobs.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, activity.isFinishing());
    }

    /**
     * The screen sends the password RSA-encrypted with the maker's key, which the stand-in can't read: the plain
     * password is asked through the app's UserApi, with the screen as its callback, as its log-in button does.
     */
    @Test
    public void rightPasswordSavesTheSessionAndCloses() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserApi.UserRequest alice = new UserApi.UserRequest();
        alice.setEmail("alice@example.com");
        alice.setPassword("secret1");
        new UserApi(activity).login(alice, activity, "alice@example.com");

        assertTrue(Jobs.await(activity::isFinishing));
        assertEquals("alice", UserSession.getUserName());
    }
}
