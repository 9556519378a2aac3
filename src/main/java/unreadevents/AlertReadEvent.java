package unreadevents;

/** Posted on the app's EventBus: The alerts of the messages tab have been read. */
public class AlertReadEvent {
}
