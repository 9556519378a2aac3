package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import account.UserSession;
import com.draleren.expressnews.user.LoginActivity;
import com.mb.library.ui.widget.EditTextWithDeleteButton;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Log-in and registration on their screens against the back-end stand-in. The screens send the password
 * RSA-encrypted, which the stand-in takes as given for a known account and refuses for an unknown one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void unknownAccountShowsTheServersRefusal() {
        LoginActivity activity = logIn("nobody@example.com", "secret1");
        Jobs.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No account with that name or email", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void rightPasswordSavesTheSessionAndCloses() {
        LoginActivity activity = logIn("alice@example.com", "secret1");
        assertTrue(Jobs.await(activity::isFinishing));
        assertEquals("alice", UserSession.getUserName());
    }

    /** The log-in screen's 注册 link opens the register screen; the account registered there is signed in. */
    @Test
    public void registeredAccountIsSignedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_text).performClick();
        Activity register = Jobs.launch(shadowOf(login).getNextStartedActivity());
        ((EditTextWithDeleteButton) register.findViewById(R.id.login_user_name)).getEditText().setText("dora");
        ((EditText) register.findViewById(R.id.login_email)).setText("dora@example.com");
        ((EditTextWithDeleteButton) register.findViewById(R.id.login_password)).getEditText().setText("Dora-2026");
        register.findViewById(R.id.check_terms).performClick();
        register.findViewById(R.id.register_btn).performClick();

        assertTrue(Jobs.await(register::isFinishing));
        assertEquals("dora", UserSession.getUserName());
        assertEquals("dora@example.com", UserSession.getEmail());
    }

    /** The account and password typed on LoginActivity, the terms ticked, then its log-in button. */
    private static LoginActivity logIn(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_email)).setText(account);
        ((EditTextWithDeleteButton) activity.findViewById(R.id.login_password)).getEditText().setText(password);
        activity.findViewById(R.id.terms_checkbox_layout).performClick();
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }
}
