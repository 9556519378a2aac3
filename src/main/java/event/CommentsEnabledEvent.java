package event;

/** The deal of the page with this page id allows comments. */
public class CommentsEnabledEvent {
    private final int pageId;

    public CommentsEnabledEvent(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }
}
