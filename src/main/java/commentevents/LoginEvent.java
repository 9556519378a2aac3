package commentevents;

/** The user came back from logging in on a comment screen of the resource of eventId. */
public class LoginEvent {
    private final int eventId;
    private final int senderHash;

    public LoginEvent(int eventId, int senderHash) {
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
