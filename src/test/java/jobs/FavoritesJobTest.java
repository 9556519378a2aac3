package jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.route.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J26: the favourites (Navigator.openFavorites, as the Me tab opens them) list the user's folder. */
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
}
