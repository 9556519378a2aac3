/*
 * Checks the user session's login state and its input rules under Robolectric. The first test
 * saves a user parsed from JSON, reads the id, name and level back through the session, then logs
 * out. The second feeds the email, password, user name, mobile and phone checks accepted and
 * refused values, and reads any toast through ShadowToast.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.model.share.UserInfo;
import de.com.belvonor.android.R;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void loggedInWhileUserIdStoredUntilLogout() {
        Context context = RuntimeEnvironment.getApplication();
        // The session starts out not logged in, with no user and an empty tracking flag.
        assertFalse(UserSession.isLoggedIn());
        assertNull(UserSession.getCurrentUser());
        assertEquals("", UserSession.getTrackingFlag());

        UserInfo user = new Gson().fromJson("{\"id\":\"42\",\"name\":\"Ann\",\"level\":\"Lv5\"}", UserInfo.class);
        UserSession.saveUserInfo(user, context);
        assertTrue(UserSession.isLoggedIn());
        assertEquals("42", UserSession.getTrackingFlag());
        assertEquals("Ann", UserSession.getCurrentUser().getName());
        // The stored level "Lv5" comes back as "5", and after logout the level reads "0".
        assertEquals("5", UserSession.getUserLevel(context));

        UserSession.logout();
        assertFalse(UserSession.isLoggedIn());
        assertEquals("0", UserSession.getUserLevel(context));
    }

    @Test
    public void validationRulesToastOnlyWhenRefused() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(UserSession.checkEmail(" ann@example.com ", context));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(UserSession.checkEmail("ann@", context));
        assertEquals(context.getString(R.string.user_session_invalid_email), ShadowToast.getTextOfLatestToast());

        assertTrue(UserSession.checkPassword("abc123", context));
        // Refused passwords are five characters, a space inside, and 21 characters, while the
        // six-character "abc123" passes.
        assertFalse(UserSession.validatePassword("abc12"));
        assertFalse(UserSession.validatePassword("abc 1234"));
        assertFalse(UserSession.validatePassword("abcdefghij01234567890"));
        // Two letters with spaces around them pass, and one letter with spaces fails.
        assertTrue(UserSession.checkUserName(" Al ", context));
        assertFalse(UserSession.validateUserName(" A "));
        // An 11-digit mobile number starting with 1 passes and one starting with 2 fails; the
        // phone check takes a leading + with digits but refuses a dash.
        assertTrue(UserSession.isValidMobile("13812345678"));
        assertFalse(UserSession.isValidMobile("23812345678"));
        assertTrue(UserSession.isValidPhone("+4915112345"));
        assertFalse(UserSession.isValidPhone("12-345"));
    }
}
