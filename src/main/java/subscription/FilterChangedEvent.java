package subscription;

/** Posted on the app's EventBus when the subscription filters changed elsewhere. */
public class FilterChangedEvent {
}
