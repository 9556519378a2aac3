package event;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;

/** The detail screen with this page id has loaded its deal; its pages hear it as a DealEvent. */
public class DealLoadedEvent extends DealEvent {

    public DealLoadedEvent(int pageId, DealModel deal) {
        super(pageId, deal);
    }
}
