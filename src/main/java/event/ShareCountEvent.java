package event;

/** The share count of the deal page with this page id changed. */
public class ShareCountEvent {
    private final int eventId;
    private final int count;

    public ShareCountEvent(int eventId, int count) {
        this.eventId = eventId;
        this.count = count;
    }

    public int getEventId() {
        return eventId;
    }

    public int getCount() {
        return count;
    }

    public int getShareCount() {
        return count;
    }
}
