package event;

/** The page with this page id is shown and wants the loaded deal handed to it again. */
public class ShowEvent {
    private final int pageId;

    public ShowEvent(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }
}
