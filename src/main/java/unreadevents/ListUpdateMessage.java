package unreadevents;

import push.UnreadCounts;

/** Posted on the app's EventBus when fresh unread counts have been loaded. */
public class ListUpdateMessage {
    private final UnreadCounts counts;

    public ListUpdateMessage(UnreadCounts counts) {
        this.counts = counts;
    }

    public UnreadCounts getCounts() {
        return counts;
    }
}
