package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import account.UserSession;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.draleren.expressnews.user.UserCenterActivity;
import com.mb.library.ui.widget.ConfirmDialog;
import com.mb.library.ui.widget.EditTextWithDeleteButton;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import stubserver.DealsServer;

import java.io.Serializable;

/**
 * A nickname changed from the account settings reaches the server and shows there afterwards; 修改密码 there
 * has the server mail a password reset.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    private DealsServer server;

    @Before
    public void setUp() throws Exception {
        server = Jobs.server();
        Jobs.signIn();
    }

    @Test
    public void changedNicknameShowsInTheAccountSettings() throws Exception {
        Activity renamed = rename("alice_w");
        assertTrue(Jobs.await(() -> Jobs.shows(renamed, "alice_w")));
        assertTrue(renamed.findViewById(R.id.nickname_text).getGlobalVisibleRect(new Rect())); // inside the window
        rename("alice"); // the other job tests know her by her name
    }

    /** The account settings as the Me tab opens them, with the user info it loaded. */
    @Test
    public void passwordChangeSendsTheResetMail() throws Exception {
        Object info = Jobs.answer(callback -> new UserApi(RuntimeEnvironment.getApplication()).getUserInfo(callback, "userinfo"));
        Activity settings = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra("key_user_info", (Serializable) info));
        settings.findViewById(R.id.layout_edit_password).performClick();
        assertTrue(Jobs.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("alice@example.com", server.records("mails").get(0).get("email").getAsString());
    }

    /** 头像: a photo picked on the photo wall is uploaded as her avatar. */
    @Test
    public void pickedAvatarIsUploaded() throws Exception {
        Activity settings = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
        settings.findViewById(R.id.layout_user_avatar).performClick();
        Jobs.pickPhoto(settings);
        assertTrue(Jobs.await(() -> !UserSession.getAvatar().isEmpty()));
        assertEquals(UserSession.getAvatar(), Jobs.alice().get("avatar").getAsString());
    }

    /** 头像: a picked file that is no picture leaves the account settings open. */
    @Test
    public void pickedFileThatIsNoPictureLeavesTheSettingsOpen() throws Exception {
        Activity settings = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
        settings.findViewById(R.id.layout_user_avatar).performClick();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on Android: no bitmap from a file that is no picture
        Jobs.pickPhoto(settings, "not a picture".getBytes());
        assertFalse(settings.isFinishing());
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
