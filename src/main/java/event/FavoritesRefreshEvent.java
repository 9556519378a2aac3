package event;

import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;

/** A favourites folder's state (follow, privacy) changed on its detail screen; folder lists refresh. */
public class FavoritesRefreshEvent {
    private final int eventId;
    private final FavoriteCollection collection;

    public FavoritesRefreshEvent(int eventId, FavoriteCollection collection) {
        this.eventId = eventId;
        this.collection = collection;
    }
}
