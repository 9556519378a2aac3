package events;

/** A buy link ("/exec/") was opened from the article web page with eventId. */
public class ExecLinkEvent {
    private final int eventId;

    public ExecLinkEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
