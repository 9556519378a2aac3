package ne;

/** The page with this page id was left for a page it links to. */
public class ReferPageEvent {
    private final int eventId;

    public ReferPageEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
