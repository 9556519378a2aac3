package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import crop.CropActivity;
import de.com.belvonor.android.R;

/** The post composer's rules: a cropped photo goes on to the note; a note under the word limit is not sent. */
@RunWith(RobolectricTestRunner.class)
public class ComposeRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.signIn();
    }

    @Test
    public void croppedPhotoGoesOnToTheNote() throws Exception {
        Activity tips = PostComposeJobTest.editStep(new Intent());
        ShadowActivity.IntentForResult[] toCrop = new ShadowActivity.IntentForResult[1];
        assertTrue(Jobs.await(() -> {
            tips.findViewById(R.id.layout_crop).performClick();
            return (toCrop[0] = shadowOf(tips).getNextStartedActivityForResult()) != null;
        }));
        assertEquals(CropActivity.class.getName(), toCrop[0].intent.getComponent().getClassName());

        // the device's crop screen answers with the cropped file written where it was asked to
        ComponentName cropper = new ComponentName("com.android.camera", "com.android.camera.CropImage");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cropper);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropper, filter);
        Activity crop = Robolectric.buildActivity(CropActivity.class, toCrop[0].intent).setup().get();
        Intent platform = shadowOf(crop).getNextStartedActivityForResult().intent;
        File cropped = new File(app.getCacheDir(), ((Uri) platform.getParcelableExtra("output")).getLastPathSegment());
        PostComposeJobTest.writePhoto(cropped, 40, 20);
        shadowOf(crop).receiveResult(platform, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        shadowOf(tips).receiveResult(toCrop[0].intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Intent note = PostComposeJobTest.next(tips);
        assertTrue(note.getStringExtra("tip_image_edit_info_list").contains(cropped.getName()));
    }

    @Test
    public void noteUnderTheWordLimitIsNotSent() throws Exception {
        Activity note = Jobs.launch(PostComposeJobTest.next(PostComposeJobTest.editStep(new Intent())));
        ((EditText) note.findViewById(R.id.edit_content)).setText("Nice");
        note.findViewById(R.id.right_btn).performClick();
        assertNull(shadowOf(note).getNextStartedService());
        assertFalse(note.isFinishing());
    }
}
