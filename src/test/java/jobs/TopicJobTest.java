/*
 * Opens topic 301 through Navigator.openScheme and launches the Intent it started. The test then
 * checks that a post of that topic from the server is listed.
 */
package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.route.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A topic link opens the topic's page, which lists the posts made in the topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void topicLinkListsThePostsOfTheTopic() throws Exception {
        assertTrue(Navigator.openScheme(RuntimeEnvironment.getApplication(), "belvonor://topic/show?id=301"));
        Activity activity = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(activity, "My new desk setup")));
    }
}
