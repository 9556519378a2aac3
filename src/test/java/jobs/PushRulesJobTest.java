/*
 * Runs against the server with a signed-in user in each test. The first test types a keyword into
 * EditRuleActivity, saves it and waits for the activity to finish. It then opens a fresh
 * RuleListActivity, which must list the new rule next to one the server already holds. The other
 * two tests open MainActivity's messages tab through item_layout4. The last of them detaches and
 * reattaches the tab's child list fragment, sends the loginstatechange local broadcast and expects
 * the pushed deal to disappear.
 */
package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draleren.expressnews.main.MainActivity;
import com.draleren.expressnews.push.PushMainFragment;
import com.draleren.expressnews.push.rule.EditRuleActivity;
import com.draleren.expressnews.push.rule.RuleListActivity;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A keyword rule added on EditRuleActivity (the messages tab's "add") is listed by RuleListActivity; the messages
 * tab lists the deals pushed for the user's rules, with the rule chips and the way to the rule list.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.signIn();
    }

    @Test
    public void addedRuleIsListed() throws Exception {
        Activity edit = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), EditRuleActivity.class));
        ((EditText) edit.findViewById(R.id.add_key_edit)).setText("espresso");
        edit.findViewById(R.id.txt_save).performClick();
        // The rule list is opened only once the editor is finishing, which the test takes as the
        // sign the save completed, so its load can include the new rule.
        assertTrue(Jobs.await(edit::isFinishing));

        Activity rules = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), RuleListActivity.class));
        assertTrue(Jobs.await(() -> Jobs.shows(rules, "espresso")));
        // No await here: by this point the list has already shown the newly added rule.
        assertTrue(Jobs.shows(rules, "数码")); // the stored headphones rule's category
    }

    @Test
    public void messagesTabShowsTheSubscriptionsDeal() throws Exception {
        Activity main = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.item_layout4).performClick();
        // The pushed deal and the 订阅管理 entry must both be shown in the same check, so a tab that
        // shows only one of them keeps the wait going.
        assertTrue(Jobs.await(() -> Jobs.shows(main, "Wireless Noise-Cancelling Headphones") && Jobs.shows(main, "订阅管理")));
    }

    @Test
    public void messagesListStillHearsALoginChangeAfterItsViewIsRebuilt() throws Exception {
        FragmentActivity main = (FragmentActivity) Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.item_layout4).performClick();
        String deal = "Wireless Noise-Cancelling Headphones";
        assertTrue(Jobs.await(() -> Jobs.shows(main, deal)));
        // PushMainFragment is found by type among MainActivity's fragments; orElseThrow fails the
        // test if the messages tab was never added.
        Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PushMainFragment).findFirst().orElseThrow();
        FragmentManager children = tab.getChildFragmentManager();
        Fragment list = children.findFragmentById(R.id.push_child_container);
        // A detach and then an attach, each with commitNow, destroy and recreate the list
        // fragment's view while the fragment instance stays the same. Whatever the old view
        // registered must therefore be set up again for the broadcast below to reach the list.
        children.beginTransaction().detach(list).commitNow();
        children.beginTransaction().attach(list).commitNow();
        assertTrue(Jobs.await(() -> Jobs.shows(main, deal)));

        // The action string must match the one the list registers for, and it is sent through
        // LocalBroadcastManager, not a system broadcast.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("loginstatechange"));
        assertTrue(Jobs.await(() -> !Jobs.shows(main, deal))); // the lists are emptied for the new user
    }
}
