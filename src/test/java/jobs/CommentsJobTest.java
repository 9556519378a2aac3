package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import app.route.Navigator;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J04: the comments of a deal opened through Navigator show in its comment list, and one written there joins them. */
@RunWith(RobolectricTestRunner.class)
public class CommentsJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void dealsCommentsShowInTheList() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "dealmoon://deal/detail?id=101"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "Bought these last week, the noise cancelling is great.")));
    }

    @Test
    public void aCommentWrittenShowsInTheList() throws Exception {
        Jobs.signIn();
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "dealmoon://deal/detail?id=104"));
        Activity activity = Jobs.launch(Jobs.started());
        Jobs.await(() -> activity.findViewById(R.id.edt_input) != null);
        EditText input = activity.findViewById(R.id.edt_input);
        input.setText("Arrived in two days, works as described");
        activity.findViewById(R.id.send_btn).performClick();
        assertTrue(Jobs.await(() -> input.length() == 0 && Jobs.shows(activity, "Arrived in two days, works as described")));
    }
}
