package events;

/** A favourites folder was deleted (by the screen with this event id). */
public class FavoriteRemovedEvent {
    private final int eventId;
    private final String collectionId;

    public FavoriteRemovedEvent(int eventId, String collectionId) {
        this.eventId = eventId;
        this.collectionId = collectionId;
    }

    public int getEventId() {
        return eventId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    /** The deleted folder's id (getCollectionId). */
    public String getId() {
        return collectionId;
    }
}
