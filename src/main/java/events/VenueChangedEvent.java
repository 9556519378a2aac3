package events;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

/** A business page loaded its business; userId is the event id of the page that posts it. */
public class VenueChangedEvent {
    private final int userId;
    private final DealVenue venue;

    public VenueChangedEvent(int userId, DealVenue venue) {
        this.userId = userId;
        this.venue = venue;
    }

    public int getUserId() {
        return userId;
    }

    public DealVenue getVenue() {
        return venue;
    }
}
