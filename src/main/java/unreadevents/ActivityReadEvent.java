package unreadevents;

/** Posted on the app's EventBus: The new activities of the messages tab have been read. */
public class ActivityReadEvent {
}
