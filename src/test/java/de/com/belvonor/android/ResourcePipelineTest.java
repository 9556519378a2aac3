/*
 * Checks under Robolectric that a generated binding inflates its layout in a plain Activity that
 * has the app theme set. The test asserts the exact class of the edit field and that the confirm
 * text equals the platform ok string.
 */
package de.com.belvonor.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatEditText;

import com.belvonor.android.databinding.PopLayoutArticleAddContentBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's own layout inflates under the app's AppCompat theme, with the R ids aapt generated. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcePipelineTest {
    @Test
    public void appLayoutInflatesWithAppCompatTheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before inflating, so the views are built with the app theme's
        // attributes.
        activity.setTheme(R.style.AppTheme);
        PopLayoutArticleAddContentBinding binding =
                PopLayoutArticleAddContentBinding.inflate(LayoutInflater.from(activity), null, false);
        // This compares the exact class rather than using instanceof, so any subclass of
        // AppCompatEditText would fail.
        assertEquals(AppCompatEditText.class, binding.editView1.getClass());
        assertEquals(activity.getString(android.R.string.ok), binding.tvConfirm.getText().toString());
    }
}
