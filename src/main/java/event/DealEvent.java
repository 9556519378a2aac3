package event;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;

/** The deal of the page with this page id has loaded (or loaded again). */
public class DealEvent {
    private final int eventId;
    private final DealModel data;

    public DealEvent(int eventId, DealModel data) {
        this.eventId = eventId;
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public DealModel getData() {
        return data;
    }
}
