package events;

import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;

/** A favourites folder was created (by the dialog with this id). */
public class FavoriteCreatedEvent {
    private final int sourceId;
    private final FavoriteCollection collection;

    public FavoriteCreatedEvent(int sourceId, FavoriteCollection collection) {
        this.sourceId = sourceId;
        this.collection = collection;
    }

    public int getSourceId() {
        return sourceId;
    }

    public FavoriteCollection getCollection() {
        return collection;
    }
}
