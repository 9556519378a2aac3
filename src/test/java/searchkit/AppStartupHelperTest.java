/*
 * Tests the search history that AppStartupHelper keeps per type number in the Robolectric
 * application. Its save and get methods, under their several names, are expected to share one list
 * per type. Each list is newest first, without repeats, and capped at MAX_HISTORY. Clearing one
 * type leaves the others untouched.
 */
package searchkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppStartupHelperTest {

    @Test
    public void historyIsNewestFirstWithoutRepeatsAndCapped() {
        Context context = RuntimeEnvironment.getApplication();
        AppStartupHelper.saveHistory("iphone", context, 0);
        AppStartupHelper.addSearchHistory("kindle", context, 0);
        AppStartupHelper.saveKeyword(" iphone ", context, 0);
        AppStartupHelper.saveSearchKeyword("", context, 0);
        // Saving " iphone " again moves iphone back to the front rather than adding a padded
        // duplicate, and the empty keyword is not stored. That leaves two entries: iphone, then
        // kindle.
        assertEquals(Arrays.asList("iphone", "kindle"), AppStartupHelper.getHistory(context, 0));

        for (int i = 0; i < 12; i++) {
            AppStartupHelper.saveHistory("k" + i, context, 0);
        }
        // After twelve more saves the list is expected to stop at MAX_HISTORY entries, with the
        // last one saved, k11, at the front.
        assertEquals(AppStartupHelper.MAX_HISTORY, AppStartupHelper.getSearchHistory(context, 0).size());
        assertEquals("k11", AppStartupHelper.loadHistory(context, 0).get(0));
    }

    @Test
    public void typesAreKeptApartAndClearedOneByOne() {
        Context context = RuntimeEnvironment.getApplication();
        AppStartupHelper.saveHistory("deal", context, 0);
        AppStartupHelper.saveHistory("guide", context, 3);
        AppStartupHelper.clearHistory(context, 3);
        assertTrue(AppStartupHelper.getSearchKeywords(context, 3).isEmpty());
        assertEquals(Arrays.asList("deal"), AppStartupHelper.getHistory(context, 0));
    }
}
