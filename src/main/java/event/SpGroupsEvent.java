package event;

/** The product groups of the deal page with this page id changed. */
public class SpGroupsEvent {
    private final int eventId;

    public SpGroupsEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
