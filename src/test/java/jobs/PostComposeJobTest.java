package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.route.Navigator;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.draleren.expressnews.galdatix.editarticle.postdeal.EditGoodActivity;
import com.draleren.expressnews.pribenex.ArticlePostSendService;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.ActivityPribeNexAddTip;
import com.draleren.expressnews.pribenex.compose.post.PostImagesAdapter;
import com.mb.library.ui.widget.TopTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import de.com.belvonor.android.R;

/** A photo note composed (composer, photo wall, photo edit step, composer) and published reaches the server as alice's post. */
@RunWith(RobolectricTestRunner.class)
public class PostComposeJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.signIn();
    }

    @Test
    public void publishedNoteReachesTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Navigator.openPostEditor(app);
        Activity composer = Jobs.launch(Jobs.started());
        ((PostImagesAdapter.OnImageActionListener) composer).onAddImageClick(); // the add cell of its photo row
        Activity note = Jobs.launch(next(editStep(shadowOf(composer).getNextStartedActivity())));

        AtomicReference<PribeNex> created = new AtomicReference<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                created.set((PribeNex) intent.getSerializableExtra("mPribeNex"));
            }
        }, new IntentFilter("api_creatmoonshow"));
        ((EditText) note.findViewById(R.id.edit_content)).setText("Tried the new headphones on a long flight today");
        note.findViewById(R.id.right_btn).performClick();
        Robolectric.buildService(ArticlePostSendService.class, shadowOf(note).getNextStartedService()).create().startCommand(0, 1);

        assertTrue(Jobs.await(() -> created.get() != null));
        assertEquals("Tried the new headphones on a long flight today", created.get().getNewDescription());
        assertEquals("alice", created.get().getAuthor().getName());
    }

    /** A product known at its link joins the post through 单品, its store page's 完成 and its editor, with its picture. */
    @Test
    public void productJoinsThePost() throws Exception {
        Navigator.openPostEditor(RuntimeEnvironment.getApplication());
        Activity composer = Jobs.launch(Jobs.started());
        Activity[] pages = storePage(composer, "https://maple.example/p/studio-headphones-x2");
        pages[1].findViewById(R.id.store_done).performClick();
        Activity edit = Jobs.launch(startedForResult(pages[1], EditGoodActivity.class));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.post_img_remove).getVisibility()); // its picture is set
        done(composer, pages, edit);
        assertTrue(Jobs.shows(composer, "Studio Headphones X2"));
    }

    /** The store page (and before it the goods page) of a link typed in the composer's 单品. */
    static Activity[] storePage(Activity composer, String link) throws ClassNotFoundException {
        composer.findViewById(R.id.txt_add_sp).performClick();
        Activity goods = Jobs.launch(shadowOf(composer).getNextStartedActivityForResult().intent);
        ((EditText) goods.findViewById(R.id.add_goods_link)).setText(link);
        goods.findViewById(R.id.add_goods_next).performClick();
        return new Activity[]{goods, Jobs.launch(shadowOf(goods).getNextStartedActivityForResult().intent)};
    }

    /** The intent of the screen of the class that the activity starts for a result (once started, within 15 s). */
    static Intent startedForResult(Activity activity, Class<? extends Activity> screen) {
        assertTrue(Jobs.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null
                && screen.getName().equals(shadowOf(activity).peekNextStartedActivityForResult().intent.getComponent().getClassName())));
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Taps the product editor's 完成 and hands the store page's answer back through the goods page to the composer. */
    static void done(Activity composer, Activity[] pages, Activity editor) {
        Jobs.tap(editor.getWindow().getDecorView(), "完成");
        assertTrue(Jobs.await(pages[1]::isFinishing));
        shadowOf(pages[0]).receiveResult(pages[1].getIntent(), shadowOf(pages[1]).getResultCode(), shadowOf(pages[1]).getResultIntent());
        shadowOf(composer).receiveResult(pages[0].getIntent(), shadowOf(pages[0]).getResultCode(), shadowOf(pages[0]).getResultIntent());
    }

    /** The photo edit step as the photo wall (started by the given intent) starts it with one picked photo. */
    static Activity editStep(Intent photoWall) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo(); // a device with OpenGL ES 2 (the photo filters' view)
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        File photo = new File(app.getCacheDir(), "note.jpg");
        writePhoto(photo, 40, 30);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        Intent intent = new Intent(photoWall).setClass(app, ActivityPribeNexAddTip.class).putStringArrayListExtra("imagepath", paths);
        return Robolectric.buildActivity(ActivityPribeNexAddTip.class, intent).setup().get();
    }

    /** Taps the edit step's "next" until it hands the photos on to the composer; that intent. */
    static Intent next(Activity tips) {
        TopTitleView title = find(tips.getWindow().getDecorView());
        assertTrue(Jobs.await(() -> {
            title.rightTextView.performClick();
            return tips.isFinishing();
        }));
        return shadowOf(tips).getNextStartedActivity();
    }

    static void writePhoto(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static TopTitleView find(View view) {
        if (view instanceof TopTitleView) {
            return (TopTitleView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TopTitleView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
