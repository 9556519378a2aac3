package jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.route.Navigator;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;
import de.com.belvonor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import repository.FavoritesRepository;

/**
 * The favourites (Navigator.openFavorites, as the Me tab opens them) list the user's folder; a deal filed from its
 * page (the toast after favouriting, then the folder picker) in a folder or in a new one shows in that folder; the
 * picker opened again ticks those folders and takes the deal out of one un-ticked; taken back from the favourites, the
 * deal still in a folder offers to manage them; a folder deleted from its page leaves the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobTest {
    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.signIn();
    }

    @Test
    public void favoritesListTheUsersFolder() throws Exception {
        assertTrue(Navigator.openFavorites(RuntimeEnvironment.getApplication()));
        Activity favorites = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(favorites, "Wishlist")));
    }

    @Test
    public void aDealFiledInFoldersShowsInThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Navigator.openScheme(app, "belvonor://deal/detail?id=105"));
        Activity detail = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> Jobs.shows(detail, "Bluebird Outlet")));
        ((ViewGroup) detail.findViewById(R.id.bottom_toolbar)).getChildAt(3).performClick(); // favourite
        assertTrue(Jobs.await(() -> shadowOf(app).getLatestPopupWindow() != null));
        shadowOf(app).getLatestPopupWindow().getContentView().performClick(); // "加入收藏夹"
        assertTrue(Jobs.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Jobs.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Wishlist")));
        Dialog picker = ShadowDialog.getLatestDialog();
        clickable(picker.getWindow().getDecorView(), "Wishlist").performClick();
        assertTrue(Jobs.await(() -> Jobs.shows(picker.getWindow().getDecorView(), "已选择1个收藏夹")));
        picker.findViewById(R.id.create_button).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.title_input)).setText("Gifts");
        create.findViewById(R.id.confirm_button).performClick();
        assertTrue(Jobs.await(() -> !create.isShowing()));

        for (String title : new String[]{"Wishlist", "Gifts"}) {
            assertTrue(Navigator.openFavorites(app));
            Activity favorites = Jobs.launch(Jobs.started());
            assertTrue(Jobs.await(() -> Jobs.shows(favorites, title)));
            clickable(favorites.getWindow().getDecorView(), title).performClick();
            Activity folder = Jobs.launch(Jobs.started());
            assertTrue(Jobs.await(() -> Jobs.shows(folder, "Merino Wool Crew Sweater")));
        }
        // reopened, the picker ticks the folders that hold the deal; un-ticking one takes it out
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        assertTrue(Jobs.await(() -> ShadowDialog.getLatestDialog() != picker
                && Jobs.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已选择2个收藏夹")));
        Dialog again = ShadowDialog.getLatestDialog();
        clickable(again.getWindow().getDecorView(), "Wishlist").performClick();
        assertTrue(Jobs.await(() -> Jobs.shows(again.getWindow().getDecorView(), "已选择1个收藏夹")));
        // its favourite taken back while a folder still holds it, the deal offers to manage its folders
        again.dismiss();
        ((ViewGroup) detail.findViewById(R.id.bottom_toolbar)).getChildAt(3).performClick();
        assertTrue(Jobs.await(() -> Jobs.shows(shadowOf(app).getLatestPopupWindow().getContentView(), "管理收藏夹")));
    }

    /** A folder deleted from its page (more, 删除收藏夹) leaves the favourites. */
    @Test
    public void aFolderDeletedFromItsPageLeavesTheFavourites() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FavoriteCollection trip = new FavoriteCollection();
        trip.setTitle("Trip");
        FavoritesRepository.getInstance(app).createFavorite(trip).blockingFirst();
        assertTrue(Navigator.openFavorites(app));
        Activity favorites = Jobs.launch(Jobs.started());
        assertTrue(Jobs.tap(favorites.getWindow().getDecorView(), "收藏夹"));
        assertTrue(Jobs.await(() -> Jobs.shows(favorites, "Trip")));
        clickable(favorites.getWindow().getDecorView(), "Trip").performClick();
        Activity folder = Jobs.launch(Jobs.started());
        assertTrue(Jobs.await(() -> folder.findViewById(R.id.btn_more_trans).isShown()));
        folder.findViewById(R.id.btn_more_trans).performClick();
        Jobs.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除收藏夹");
        Jobs.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(android.R.string.ok));
        assertTrue(Jobs.await(folder::isFinishing));
        assertTrue(Jobs.await(() -> !Jobs.shows(favorites, "Trip")));
    }

    /** The view a tap on the shown text reaches. */
    private static View clickable(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
