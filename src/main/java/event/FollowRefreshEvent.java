package event;

/** Posted when the follow feed reloads: its new items have been seen, so the follow badge clears. */
public class FollowRefreshEvent {
}
