package event;

/** Posted when the discount info of the deal page with this event id should be shown again. */
public class DiscountInfo {
    private final int eventId;

    public DiscountInfo(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
