package unreadevents;

/** Posted on the app's EventBus: The new-posts dot of the posts tab is to be hidden. */
public class HidePribeNexEvent {
}
