package event;

/** The page with this page id asks for its deal to be loaded again. */
public class DetailEvent {
    private final int pageId;

    public DetailEvent(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }
}
