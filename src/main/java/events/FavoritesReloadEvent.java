package events;

/** A favourites folder should be loaded again (posted by the screen with this event id). */
public class FavoritesReloadEvent {
    private final int eventId;
    private final String collectionId;

    public FavoritesReloadEvent(int eventId, String collectionId) {
        this.eventId = eventId;
        this.collectionId = collectionId;
    }

    public String getCollectionId() {
        return collectionId;
    }
}
