package buy;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;

/** A buy link tapped in an article that buys at once: the buy info, for the page with eventId. */
public class ImmediateBuyEvent extends PribeNex.ImmediateBuyInfo {
    private static final long serialVersionUID = 1L;

    private final int eventId;

    public ImmediateBuyEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
