package event;

/** An item with this id was removed from the user's collections. */
public class ItemRemovedEvent {
    private final String id;

    public ItemRemovedEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
