package commentevent;

/** The comments of the page with this page id should be loaded again. */
public class CommentRefreshEvent {
    private final int pageId;

    public CommentRefreshEvent(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }
}
