package unreadevents;

/** Posted on the app's EventBus: All messages have been read. */
public class AllReadEvent {
}
