package event;

/** Asks the detail page with this page id to reload its deal. */
public class DetailRefreshEvent {
    private final int eventId;

    public DetailRefreshEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
