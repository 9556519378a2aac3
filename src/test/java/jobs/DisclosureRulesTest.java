package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.ArticleProduct;
import com.draleren.expressnews.album.PhotoWallActivityV2;
import com.draleren.expressnews.galdatix.disclosure.DisclosureMainActivity;
import com.draleren.expressnews.galdatix.disclosure.EditDisclosureActivity;
import com.draleren.expressnews.galdatix.editarticle.postdeal.StoreWebViewActivity;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import category.CategoryConfig;
import de.com.belvonor.android.R;

/**
 * The disclosure pages' rules: the category chosen in the feed's filter is sent with the list request (and the filter
 * keeps offering all); a disclosure sent brings the home its tip; the link step's page offers the stores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp") // the feed's rows below the header's leaderboard row
public class DisclosureRulesTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
    }

    @Test
    public void chosenCategoryFiltersTheFeed() throws Exception {
        Activity home = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), DisclosureMainActivity.class));
        assertTrue(Jobs.await(() -> Jobs.shows(home, "Trail running shoes, two for one")));
        // the feed asks for its next page on its own; a category chosen while that page loads is not asked for
        assertTrue(Jobs.await(() -> !Jobs.shows(home, "加载中") && !Jobs.shows(home, "Loading")));
        home.findViewById(R.id.disclosure_categories_view).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity categories = Jobs.launch(pick);
        ListView list = categories.findViewById(R.id.subcategory_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Home".equals(((CategoryConfig) list.getAdapter().getItem(i)).getCategory_id())) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(home).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertTrue(Jobs.await(() -> Jobs.shows(home, "Espresso machine at half price")
                && !Jobs.shows(home, "Trail running shoes, two for one")));
        // the filter offers all the categories again
        home.findViewById(R.id.disclosure_categories_view).performClick();
        ListView again = Jobs.launch(shadowOf(home).getNextStartedActivityForResult().intent).findViewById(R.id.subcategory_listview);
        assertEquals(list.getAdapter().getCount(), again.getAdapter().getCount());
    }

    /**
     * A disclosure sent from the editor (提交) brings the home its "爆料已提交" tip; a photo picked on the phone for it is
     * uploaded and published with it.
     */
    @Test
    public void aPublishedDisclosureShowsItsTip() throws Exception {
        Jobs.signIn();
        Activity home = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), DisclosureMainActivity.class));
        assertTrue(Jobs.await(() -> Jobs.shows(home, "Espresso machine at half price")));
        home.findViewById(R.id.edit_disclosure_view).performClick();
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        EditDisclosureActivity editor = (EditDisclosureActivity) Jobs.launch(edit);
        ArticleProduct goods = new ArticleProduct(); // what the link step leaves the editor
        goods.setUrl("https://maple.example/p/studio-headphones-x2");
        goods.setTitle("Studio Headphones X2");
        goods.setChoseImgUrls(new ArrayList<>(List.of(Jobs.server().url() + "/x2.png")));
        editor.saveDraft(goods);
        editor.findViewById(R.id.disclosure_link_layout).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(Jobs.await(() -> Jobs.shows(editor, "Studio Headphones X2")));
        ((EditText) editor.findViewById(R.id.store_discount_text)).setText("$59");
        RecyclerView images = editor.findViewById(R.id.img_recyclerview); // its last tile adds a picture
        images.findViewHolderForAdapterPosition(images.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.image)
                .performClick();
        Jobs.pickPhoto(editor);
        editor.findViewById(R.id.category_text).performClick();
        assertTrue(Jobs.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list_view) != null));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        editor.findViewById(R.id.tv_done).performClick();
        assertTrue(Jobs.await(editor::isFinishing));
        shadowOf(home).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(Jobs.await(() -> {
            PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return tip != null && tip.isShowing() && Jobs.shows(tip.getContentView(), "爆料已提交");
        }));
        JsonArray published = Jobs.server().records("disclosures").get(0).getAsJsonArray("images");
        assertEquals(2, published.size());
        assertEquals(40, ImageIO.read(new URL(published.get(1).getAsString())).getWidth()); // the photo picked, served back
    }

    /** A picture picked in the editor and removed again (its ×) leaves the add tile, which opens the photo wall again. */
    @Test
    public void aRemovedPictureLeavesTheAddTile() throws Exception {
        Jobs.signIn();
        Activity home = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), DisclosureMainActivity.class));
        assertTrue(Jobs.await(() -> Jobs.shows(home, "Espresso machine at half price")));
        home.findViewById(R.id.edit_disclosure_view).performClick();
        EditDisclosureActivity editor = (EditDisclosureActivity) Jobs.launch(shadowOf(home).getNextStartedActivityForResult().intent);
        ArticleProduct goods = new ArticleProduct(); // what the link step leaves the editor: the chosen product picture
        goods.setUrl("https://maple.example/p/studio-headphones-x2");
        goods.setTitle("Studio Headphones X2");
        goods.setImgUrl(Jobs.server().url() + "/x2.png");
        goods.setChoseImgUrls(new ArrayList<>(List.of(Jobs.server().url() + "/x2.png")));
        editor.saveDraft(goods);
        editor.findViewById(R.id.disclosure_link_layout).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(Jobs.await(() -> Jobs.shows(editor, "Studio Headphones X2")));
        RecyclerView images = editor.findViewById(R.id.img_recyclerview);
        images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick(); // the add tile
        Jobs.pickPhoto(editor);
        assertTrue(Jobs.await(() -> images.getChildCount() == 3));
        images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_delete).performClick(); // the photo's ×
        assertTrue(Jobs.await(() -> images.getChildCount() == 2));
        images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();
        assertEquals(PhotoWallActivityV2.class.getName(),
                shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The link step's page (StoreWebViewActivity, as the disclosure editor opens it) offers the stores. */
    @Test
    public void linkPageOffersTheStores() throws Exception {
        Activity page = Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), StoreWebViewActivity.class)
                .putExtra("actionFrom", 1).putExtra("url", "https://maple.example/p/studio-headphones-x2"));
        assertTrue(Jobs.await(() -> Jobs.shows(page, "Bluebird Outlet")));
    }
}
