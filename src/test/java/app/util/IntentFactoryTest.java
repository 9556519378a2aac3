/*
 * Checks that IntentFactory.createEmailIntent returns null until some activity answers mailto send
 * requests. Once one does, the returned intent must carry the address, the subject and the copy
 * address.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentFactoryTest {

    @Test
    public void emailIntentIsNullWithoutAMailAppSoTheAddressIsShown() {
        Context context = RuntimeEnvironment.getApplication();
        // No installed activity handles the intent yet, so the factory returns null.
        assertNull(IntentFactory.createEmailIntent(context, "Feedback", "team@example.com", null, "text"));

        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity whose filter takes SENDTO with a mailto URI in the default
        // category, which is what lets the intent resolve.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mailApp, filter);

        Intent intent = IntentFactory.createEmailIntent(context, "Feedback", "team@example.com", "cc@example.com", "text");
        // The address goes into the mailto URI, the subject into EXTRA_SUBJECT, and the copy
        // address into a one-element EXTRA_CC array.
        assertEquals("mailto:team@example.com", intent.getDataString());
        assertEquals("Feedback", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"cc@example.com"}, intent.getStringArrayExtra(Intent.EXTRA_CC));
    }
}
