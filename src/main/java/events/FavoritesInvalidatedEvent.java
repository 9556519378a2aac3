/*
 * Carries the ids of the favourites folders whose contents changed, plus the posting screen's id.
 * The single-id constructor wraps its id in a one-element list that can't be changed; the list
 * constructor keeps the given list itself.
 */
package events;

import java.util.Collections;
import java.util.List;

/** The contents of these favourites folders changed; screens showing them reload. */
public class FavoritesInvalidatedEvent {
    private final int eventId;
    private final List<String> collectionIds;

    public FavoritesInvalidatedEvent(int eventId, String collectionId) {
        this.eventId = eventId;
        this.collectionIds = Collections.singletonList(collectionId);
    }

    public FavoritesInvalidatedEvent(int eventId, List<String> collectionIds) {
        this.eventId = eventId;
        this.collectionIds = collectionIds;
    }

    public List<String> getCollectionIds() {
        return collectionIds;
    }
}
