package event;

/** The page with this page id lets the pager and slide-back scroll again. */
public class ScrollEnableEvent {
    private final int pageId;

    public ScrollEnableEvent(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }
}
