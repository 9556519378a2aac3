package events;

/** The contents of the favourites folder with this id changed. */
public class FavoriteChangedEvent {
    public final String collectionId;

    public FavoriteChangedEvent(String collectionId) {
        this.collectionId = collectionId;
    }
}
