package events;

import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;

/** A favourites folder was edited (by the screen with this event id); carries the folder as it is now. */
public class FavoriteUpdatedEvent {
    private final int eventId;
    private final FavoriteCollection favorite;

    public FavoriteUpdatedEvent(int eventId, FavoriteCollection favorite) {
        this.eventId = eventId;
        this.favorite = favorite;
    }

    public int getEventId() {
        return eventId;
    }

    public FavoriteCollection getFavorite() {
        return favorite;
    }
}
