/*
 * Both tests start the invite record through its static start method, then take the intent it
 * started from the application context and build that activity. setUp points the app at the stub
 * server and then signs alice in through the app's own log-in call. Because of that order, the
 * record and the invite link belong to her session.
 */
package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.draleren.expressnews.user.invite.InviteRecordActivity;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The invite record (InviteRecordActivity.start) counts the friends the user invited, as the server keeps them;
 * its invite button offers the user's invite link.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.signIn();
    }

    @Test
    public void inviteRecordCountsTheInvitedFriends() throws Exception {
        InviteRecordActivity.start(RuntimeEnvironment.getApplication());
        Activity record = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(record, "已有 1 位好友接受邀请")));
    }

    @Test
    public void inviteButtonOffersTheInviteLink() throws Exception {
        InviteRecordActivity.start(RuntimeEnvironment.getApplication());
        FragmentActivity record = (FragmentActivity) Jobs.launch(Jobs.started());
        // The count line must be on screen before the button is tapped; the wait matches only its
        // fixed words, not the number.
        Jobs.await(() -> Jobs.shows(record, "位好友接受邀请"));
        record.findViewById(R.id.btn_invite).performClick();
        // The dialog is found by its fragment tag once the main looper has run its transaction,
        // and its message view holds the link.
        assertTrue(Jobs.await(() -> record.getSupportFragmentManager().findFragmentByTag("dialog_user_invite") != null));
        DialogFragment dialog = (DialogFragment) record.getSupportFragmentManager().findFragmentByTag("dialog_user_invite");
        TextView link = dialog.getDialog().findViewById(android.R.id.message);
        assertTrue(link.getText().toString().endsWith("/invite?inviterId=1"));
    }
}
