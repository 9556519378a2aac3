package commentevents;

/** A comment was posted or deleted on the resource of eventId, by the screen whose hash is senderHash. */
public class CommentChangedEvent {
    private final int eventId;
    private final int senderHash;

    public CommentChangedEvent(int eventId, int senderHash) {
        this.eventId = eventId;
        this.senderHash = senderHash;
    }

    public int getEventId() {
        return eventId;
    }

    public int getSenderHash() {
        return senderHash;
    }
}
