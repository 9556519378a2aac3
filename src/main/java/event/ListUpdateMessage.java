package event;

import push.UnreadCounts;

/** New unread counts (messages, follows...) for the badges of the main screen and the feed. */
public class ListUpdateMessage {
    private final UnreadCounts counts;

    public ListUpdateMessage(UnreadCounts counts) {
        this.counts = counts;
    }

    public UnreadCounts getCounts() {
        return counts;
    }

    public UnreadCounts getUnreadCounts() {
        return counts;
    }
}
