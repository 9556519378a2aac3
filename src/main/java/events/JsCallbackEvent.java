package events;

/** A value the article web page's script handed back (a scroll answer, a heading position, an alert), for the page with eventId. */
public class JsCallbackEvent {
    private final int eventId;
    private final String payload;

    public JsCallbackEvent(int eventId, String payload) {
        this.eventId = eventId;
        this.payload = payload;
    }

    public int getEventId() {
        return eventId;
    }

    public String getPayload() {
        return payload;
    }
}
