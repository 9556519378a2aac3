package event;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import java.util.ArrayList;

/** The guides and posts related to the deal page with this page id have loaded. */
public class ShoppingGuideEvent {
    private final int eventId;
    private final ArrayList<GaldaTixItem> items;

    public ShoppingGuideEvent(int eventId, ArrayList<GaldaTixItem> items) {
        this.eventId = eventId;
        this.items = items;
    }

    public int getEventId() {
        return eventId;
    }

    public ArrayList<GaldaTixItem> getData() {
        return items;
    }

    public ArrayList<GaldaTixItem> getItems() {
        return items;
    }
}
