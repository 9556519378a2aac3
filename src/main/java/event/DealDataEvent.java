package event;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SingleProductCategory;

/** The product vote of the deal page with this page id has loaded. */
public class DealDataEvent {
    private final int eventId;
    private final SingleProductCategory data;

    public DealDataEvent(int eventId, SingleProductCategory data) {
        this.eventId = eventId;
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public SingleProductCategory getData() {
        return data;
    }
}
