package event;

import response.CommentListResponse;

/** The comments of the deal page with this page id have loaded. */
public class CommentEvent {
    private final int eventId;
    private final CommentListResponse data;

    public CommentEvent(int eventId, CommentListResponse data) {
        this.eventId = eventId;
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public CommentListResponse getData() {
        return data;
    }
}
