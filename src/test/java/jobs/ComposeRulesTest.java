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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.route.Navigator;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.ArticleProduct;
import com.draleren.expressnews.galdatix.editarticle.postdeal.ChoseGoodsImg1;
import com.draleren.expressnews.galdatix.editarticle.postdeal.EditGoodActivity;
import com.draleren.expressnews.galdatix.editarticle.postdeal.EditPostActivity;
import com.draleren.expressnews.galdatix.editarticle.postdeal.StoreWebViewActivity;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.PribeNexSearchTipActivity;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import crop.CropActivity;
import de.com.belvonor.android.R;

/**
 * The post composer's rules: a cropped photo goes on to the note; a note under the word limit is not sent; a product at a
 * link the server doesn't know goes with a picture of its page through its editor; a product's cover is picked from the phone;
 * the tip search narrowed to users searches them with the keyword in its box and with one typed there; the collected
 * posts of the picker of posts load on past a first page that held mostly other kinds; the post editor opened without a post
 * closes on Done.
 */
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

    @Test
    public void unknownLinkProductGoesThroughItsEditor() throws Exception {
        Navigator.openPostEditor(app);
        Activity composer = Jobs.launch(Jobs.started());
        Activity[] pages = PostComposeJobTest.storePage(composer, "https://northwind.example/p/desk-lamp");
        pages[1].findViewById(R.id.store_done).performClick();
        ShadowWebView page = shadowOf((WebView) pages[1].findViewById(R.id.webview));
        assertTrue(Jobs.await(() -> page.getLastLoadedUrl().startsWith("javascript:"))); // the link unknown, the page's pictures are asked
        ((StoreWebViewActivity.ImageListJsInterface) page.getJavascriptInterface("imagelist"))
                .getImages(new String[]{"https://northwind.example/img/desk-lamp.jpg"});
        Activity chooser = Jobs.launch(PostComposeJobTest.startedForResult(pages[1], ChoseGoodsImg1.class));
        RecyclerView grid = chooser.findViewById(R.id.chose_img_grid);
        grid.getChildAt(1).findViewById(R.id.image).performClick(); // the page's picture, after its screenshot
        chooser.findViewById(R.id.chose_img_done).performClick();

        Activity editor = Jobs.launch(shadowOf(chooser).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.sp_name)).setText("Desk Lamp");
        PostComposeJobTest.done(composer, pages, editor);
        assertTrue(Jobs.shows(composer, "Desk Lamp"));
    }

    @Test
    public void productCoverIsPickedFromThePhone() throws Exception {
        Activity editor = Jobs.launch(EditGoodActivity.createIntent(app, new ArticleProduct(), null));
        editor.findViewById(R.id.goods_img).performClick();
        assertEquals(1, shadowOf(editor).peekNextStartedActivityForResult().requestCode);
        Jobs.pickPhoto(editor);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.post_img_remove).getVisibility());
    }

    @Test
    public void tipSearchNarrowedToUsersFindsThem() throws Exception {
        Navigator.openPostEditor(app);
        Activity composer = Jobs.launch(Jobs.started());
        composer.findViewById(R.id.txt_add_tag).performClick();
        PribeNexSearchTipActivity tips = (PribeNexSearchTipActivity) Jobs.launch(shadowOf(composer).getNextStartedActivityForResult().intent);
        EditText box = (EditText) ((ViewGroup) ((ViewGroup) tips.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        box.setText("bo");
        tips.openTypeSearch("user"); // as the users' "more" entry of the results does
        assertTrue(Jobs.await(() -> Jobs.shows(tips, "bob")));
        box.setText("car");
        assertTrue(Jobs.await(() -> Jobs.shows(tips, "carol")));
    }

    @Test
    public void collectedPostsLoadPastAPageOfOtherKinds() throws Exception {
        Jobs.signIn("bob@example.com", "hunter22"); // bob has collected 21 items: 12 deals and products, then posts and guides
        Navigator.openPostEditor(app);
        Activity composer = Jobs.launch(Jobs.started());
        composer.findViewById(R.id.txt_add_oc).performClick();
        Activity picker = Jobs.launch(shadowOf(composer).getNextStartedActivityForResult().intent);
        assertTrue(Jobs.tap(picker.getWindow().getDecorView(), "我收藏的"));
        ViewPager tabs = picker.findViewById(R.id.view_pager);
        View collected = ((BasePagerAdapter<?>) tabs.getAdapter()).getItem(1).getView();
        assertTrue(Jobs.await(() -> Jobs.shows(collected, "My new desk setup")));
        SmartRefreshLayout refresh = collected.findViewById(R.id.smart_refresh_layout);
        RecyclerView list = collected.findViewById(R.id.recycler_view);
        assertTrue(Jobs.await(() -> { // the 21st, on the server's page 2, at the list's end (load-more is asked once the first page's loads are over)
            refresh.autoLoadMore();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Jobs.shows(collected, "Fresh bread haul at Northwind");
        }));
    }

    @Test
    public void postEditorWithoutAPostClosesOnDone() throws Exception {
        Activity editor = Jobs.launch(new Intent(app, EditPostActivity.class));
        editor.findViewById(R.id.goods_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }
}
