package event;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealObjList;

/** The single products listed on the deal page with this page id have loaded. */
public class SpListEvent {
    private final int eventId;
    private final DealObjList data;

    public SpListEvent(int eventId, DealObjList data) {
        this.eventId = eventId;
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public DealObjList getData() {
        return data;
    }

    public DealObjList getList() {
        return data;
    }
}
