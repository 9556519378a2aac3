/*
 * Opens deal 101 through its link and taps the first item of the bottom toolbar. Then it presses
 * the Email button in the share dialog that appears. The Intent started next must be a chooser
 * that wraps an e-mail Intent carrying the deal's title and page link. The server's logs must gain
 * a deal_share record for the deal and the email channel. button and find search the dialog's view
 * tree by label.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.route.Navigator;
import de.com.belvonor.android.R;
import stubserver.DealsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The share button of a deal's page opens the share panel; sharing by e-mail hands the deal's title and the link
 * of its page to the system's share sheet and reports the share (deal and channel) to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    /**
     * Used both to wait for the deal's page and to check the e-mail subject.
     */
    private static final String TITLE = "Wireless Noise-Cancelling Headphones";

    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void dealSharedByEmailGoesToTheShareSheetAndTheServer() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://deal/detail?id=101"));
        Activity detail = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(detail, TITLE)));

        ((ViewGroup) detail.findViewById(R.id.bottom_toolbar)).getChildAt(0).performClick(); // the share item
        // The latest dialog must exist and be showing before its buttons are searched.
        assertTrue(Jobs.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        button(ShadowDialog.getLatestDialog(), "Email").performClick();

        Intent chooser = Jobs.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // EXTRA_INTENT holds the e-mail Intent that the chooser wraps.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(TITLE));
        // The text must contain the deal page's path followed by a query string.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("/deals/101?")); // the deal's page
        DealsServer server = Jobs.server();
        assertTrue(Jobs.await(() -> server.records("logs").stream().anyMatch(log -> log.toString().contains("\"dealId\":\"101\"")
                && log.toString().contains("deal_share") && log.toString().contains("email"))));
    }

    /**
     * find returns null when no button matches, so the assertNotNull fails the test with no label
     * found instead of a later null click.
     */
    private static Button button(Dialog dialog, String label) {
        Button found = find(dialog.getWindow().getDecorView(), label);
        assertNotNull(found);
        return found;
    }

    /**
     * Depth-first search in child order that returns the first Button whose text matches;
     * contentEquals compares characters, so styled text labels match too.
     */
    private static Button find(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
