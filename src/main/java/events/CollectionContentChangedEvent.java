package events;

import com.draleren.expressnews.dataengine.user.model.CollectionRequestItem;

import java.util.List;

/** Items were added to, moved into or removed from a collection (null id: the user's whole list). */
public class CollectionContentChangedEvent {
    public final String collectionId;
    private final List<CollectionRequestItem> items;

    public CollectionContentChangedEvent(List<CollectionRequestItem> items) {
        this(null, items);
    }

    public CollectionContentChangedEvent(String collectionId, List<CollectionRequestItem> items) {
        this.collectionId = collectionId;
        this.items = items;
    }

    public List<CollectionRequestItem> getItems() {
        return items;
    }
}
