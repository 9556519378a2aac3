package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.route.Navigator;
import com.draleren.expressnews.comment.ShareDealCommentActivity;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DealsServer;

/** The comments of a deal opened through Navigator show in its comment list, and one written there joins them. */
@RunWith(RobolectricTestRunner.class)
public class CommentsJobTest {
    private DealsServer server;

    @Before
    public void setUp() throws Exception {
        server = Jobs.server();
    }

    @Test
    public void dealsCommentsShowInTheList() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://deal/detail?id=101"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Bought these last week, the noise cancelling is great.")));
    }

    /**
     * The toolbar's comment item turns to the comments page, whose "写评论…" bar opens the input; the comment goes
     * with a picture picked through the input's picture icon.
     */
    @Test
    public void aCommentWrittenOnTheCommentsPageShowsInTheList() throws Exception {
        Jobs.signIn();
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://deal/detail?id=104"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "4K Streaming Stick with Voice Remote")));
        View page = openCommentInput(activity);
        EditText input = page.findViewById(R.id.edt_input);
        input.setText("Arrived in two days, works as described");
        Jobs.tap(page.findViewById(R.id.image_pic)); // with a picture from the phone
        Jobs.pickPhoto(activity);
        page.findViewById(R.id.send_btn).performClick();
        assertTrue(Jobs.await(() -> input.length() == 0 && Jobs.shows(page, "Arrived in two days, works as described")));
        assertEquals(1, server.records("comments").get(0).getAsJsonArray("images").size()); // the newest
    }

    /** Holding the emoji panel's delete key repeats it; a hold that the system cancels stops it as lifting the finger does. */
    @Test
    public void aCancelledHoldOnTheDeleteKeyStopsDeleting() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://deal/detail?id=101"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Bought these last week, the noise cancelling is great.")));
        View page = openCommentInput(activity);
        EditText input = page.findViewById(R.id.edt_input);
        input.setText("Great deal");
        input.setSelection(input.length()); // the cursor after the typed text
        page.findViewById(R.id.emotion_btn).performClick();
        View deleteKey = ((ViewGroup) page.findViewById(R.id.emotion_layout)).getChildAt(1);
        deleteKey.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(500); // held for half a second
        deleteKey.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, 0, 0, 0));
        deleteKey.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        Thread.sleep(1500); // a held key would delete every 100 ms
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(input.length() > 0);
    }

    /** "分享评论" in a comment's long-press menu on the comments page opens the share card, which a rotation keeps. */
    @Test
    public void aSharedCommentStaysOnItsCardWhenTheScreenTurns() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://deal/detail?id=101"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Bought these last week, the noise cancelling is great.")));
        ((ViewGroup) activity.findViewById(R.id.bottom_toolbar)).getChildAt(1).performClick();
        View page = activity.findViewById(R.id.deal_comment_root);
        assertTrue(Jobs.await(() -> Jobs.shows(page, "Bought these last week, the noise cancelling is great.")));
        Jobs.find(page, "Bought these last week, the noise cancelling is great.").performLongClick();
        assertTrue(Jobs.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享评论"));
        ActivityController<ShareDealCommentActivity> share =
                Robolectric.buildActivity(ShareDealCommentActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        share.recreate(); // a rotation: the screen has no configChanges
        assertFalse(share.get().isFinishing());
        assertTrue(Jobs.shows(share.get(), "Bought these last week, the noise cancelling is great."));
    }

    /** The deal page's toolbar comment item turns to the comments page, whose "写评论…" bar opens the input; the page. */
    private static View openCommentInput(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.bottom_toolbar)).getChildAt(1).performClick();
        View page = activity.findViewById(R.id.deal_comment_root);
        View writeBar = page.findViewById(R.id.text_show_input);
        assertTrue(Jobs.await(writeBar::isShown));
        writeBar.performClick();
        return page;
    }
}
