package events;

/** A batch operation on collection items ended (completed) or failed. */
public class CollectionOperationEvent {
    private final boolean completed;

    public CollectionOperationEvent(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }
}
