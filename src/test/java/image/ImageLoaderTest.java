package image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /** Glide's view-tag state is static and outlives the test; App sets the tag id again at each start. */
    @After
    public void resetGlide() throws Exception {
        Glide.tearDown();
        java.lang.reflect.Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
    }

    @Test
    public void placeholderShowsForMissingUrlAndFinishingActivityIsSkipped() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        ImageView view = new ImageView(activity);
        ImageLoader.load(activity, android.R.drawable.ic_menu_gallery, view, "");
        ShadowLooper.idleMainLooper();
        assertNotNull(view.getDrawable());

        ImageView skipped = new ImageView(activity);
        skipped.setImageDrawable(new ColorDrawable(Color.RED));
        activity.finish();
        ImageLoader.load(activity, android.R.drawable.ic_menu_gallery, skipped, "");
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, ((ColorDrawable) skipped.getDrawable()).getColor());
    }
}
