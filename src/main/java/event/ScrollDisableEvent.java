package event;

/** The page with this page id stops the pager and slide-back from scrolling (e.g. while a horizontal list is dragged). */
public class ScrollDisableEvent {
    private final int pageId;

    public ScrollDisableEvent(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }
}
