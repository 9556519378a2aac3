/*
 * Tests the Me tab and the user screens reached from it, using the server and the signed-in user
 * alice. meTab opens MainActivity on the Me tab and waits for the follow entry. The follow, fans
 * and profile tests read the lists and buttons the server's follow data produces. The avatar test
 * taps through to the photo picker and compares the session's avatar with the alice record
 * afterwards. The rule test expects an empty rule to be refused with a toast. The privacy test
 * switches privacy off and launches the screen again to see it stays off.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import account.UserSession;
import app.route.Navigator;
import com.draleren.expressnews.main.MainActivity;
import com.draleren.expressnews.more.PrivacySetActivity;
import com.draleren.expressnews.push.rule.EditRuleActivity;
import com.draleren.expressnews.user.LoginActivity;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Me tab's entries by sign-in state, the follow and fans lists, a followed user's profile, one's own avatar changed there, the push rule's condition, and the privacy switch as the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void signedOutFollowsAskForTheLogIn() throws Exception {
        Activity main = meTab();
        main.findViewById(R.id.layout_my_follow).performClick();
        // When signed out, the follow entry must start LoginActivity instead of the follow list.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInFollowsListTheFollowedUsers() throws Exception {
        Jobs.signIn();
        Activity main = meTab();
        main.findViewById(R.id.layout_my_follow).performClick();
        Activity follows = Jobs.launch(shadowOf(main).getNextStartedActivity());
        assertTrue(Jobs.await(() -> Jobs.shows(follows, "bob")));
        // carol must not be listed, which shows the list holds followed users, not fans.
        assertFalse(Jobs.shows(follows, "carol")); // a fan alice doesn't follow
    }

    @Test
    public void fansLinkListsTheFans() throws Exception {
        Jobs.signIn();
        // The openScheme result is not asserted here; Jobs.started below must still yield the fans
        // screen.
        Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://user/fans?id=1");
        Activity fans = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(fans, "carol") && Jobs.shows(fans, "bob")));
    }

    @Test
    public void followedUsersProfileShowsTheFollow() throws Exception {
        Jobs.signIn();
        // User 2 is one alice follows, so the profile must show Following and not the follow
        // button.
        Navigator.openUserProfile(RuntimeEnvironment.getApplication(), "2");
        Activity profile = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(profile, "Following")));
        assertFalse(Jobs.shows(profile, "+ Follow"));
    }

    /** Her own profile (the Me tab's 我的主页): a tap on her avatar opens the photo wall, and the photo picked is uploaded as her avatar. */
    @Test
    public void ownProfileAvatarPickedIsUploaded() throws Exception {
        Jobs.signIn();
        Activity main = meTab();
        Jobs.tap(main.findViewById(R.id.btn_my_home_page));
        Activity profile = Jobs.launch(shadowOf(main).getNextStartedActivity());
        View avatar = profile.findViewById(R.id.avatar_widget);
        // The avatar is clickable only once her own profile has loaded, so this wait comes before
        // the tap.
        assertTrue(Jobs.await(avatar::hasOnClickListeners)); // her own, once her profile came
        Jobs.tap(avatar);
        // The tap is expected to start a for-result activity (the photo wall) from the profile
        // before a photo is picked.
        Jobs.await(() -> shadowOf(profile).peekNextStartedActivityForResult() != null); // the event reaches the profile
        Jobs.pickPhoto(profile);
        assertTrue(Jobs.await(() -> "头像修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // After the success toast, the session's avatar must equal the avatar the server now
        // stores for alice.
        assertEquals(UserSession.getAvatar(), Jobs.alice().get("avatar").getAsString());
    }

    @Test
    public void ruleWithoutKeywordOrStoreIsNotSaved() throws Exception {
        Jobs.signIn();
        Activity edit = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), EditRuleActivity.class));
        edit.findViewById(R.id.txt_save).performClick();
        Jobs.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The save with neither keyword nor store must show this toast.
        assertEquals("请输入关键词或选择商店后再保存", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The editor must stay open after the refused save.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void privacySwitchedOffStaysOff() throws Exception {
        Jobs.signIn();
        Intent privacy = new Intent(RuntimeEnvironment.getApplication(), PrivacySetActivity.class);
        Activity first = Jobs.launch(privacy);
        first.findViewById(R.id.layout_privacy_switch).performClick();
        // Clicking the row, not the switch, must turn it off; the wait ends once the switch shows
        // unchecked.
        assertTrue(Jobs.await(() -> !((Switch) first.findViewById(R.id.switch_privacy)).isChecked()));

        // A second launch with the same Intent builds a new activity, so its switch reflects the
        // stored setting and not the first screen's view.
        Activity again = Jobs.launch(privacy);
        Jobs.await(() -> !((Switch) again.findViewById(R.id.switch_privacy)).isChecked());
        // Asserted after the wait, so a switch that never turns off fails here.
        assertFalse(((Switch) again.findViewById(R.id.switch_privacy)).isChecked());
    }

    /**
     * Opens MainActivity, taps item_layout5 for the Me tab and waits until the follow entry
     * exists. Callers can then click it right away.
     */
    private static Activity meTab() throws Exception {
        Activity main = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.item_layout5).performClick();
        Jobs.await(() -> main.findViewById(R.id.layout_my_follow) != null);
        return main;
    }
}
