package commentevent;

import android.os.Bundle;

/** Asks the comment list of the page with this event id to load again, with the page's arguments if given. */
public class CommentListEvent {
    private final int eventId;
    private final Bundle arguments;

    public CommentListEvent(int eventId) {
        this(eventId, null);
    }

    public CommentListEvent(int eventId, Bundle arguments) {
        this.eventId = eventId;
        this.arguments = arguments;
    }

    public int getEventId() {
        return eventId;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
