package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draleren.expressnews.user.invite.InviteRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J28: the invite record (InviteRecordActivity.start) counts the friends the user invited, as the server keeps them. */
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
}
