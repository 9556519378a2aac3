package event;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealObjList;

/** The products recommended for the deal page with this page id have loaded. */
public class ProductListEvent {
    private final int eventId;
    private final DealObjList data;

    public ProductListEvent(int eventId, DealObjList data) {
        this.eventId = eventId;
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public DealObjList getData() {
        return data;
    }
}
