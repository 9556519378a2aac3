package event;

/** Posted when a message list is opened: its unread messages (of type, from eventId) count as read. */
public class ClearUnreadEvent {
    private final int eventId;
    private final String type;

    public ClearUnreadEvent(int eventId, String type) {
        this.eventId = eventId;
        this.type = type;
    }

}
