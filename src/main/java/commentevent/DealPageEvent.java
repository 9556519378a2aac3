package commentevent;

/** The page with this page id should show its deal page (leave the comments page). */
public class DealPageEvent {
    private final int pageId;

    public DealPageEvent(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }
}
