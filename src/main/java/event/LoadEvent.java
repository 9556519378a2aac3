package event;

/** A buy link of the page with this page id is opened; fromType tells the position it came from. */
public class LoadEvent {
    private final int pageId;
    private final int fromType;
    private final String url;

    public LoadEvent(int pageId, int fromType, String url) {
        this.pageId = pageId;
        this.fromType = fromType;
        this.url = url;
    }

    public int getPageId() {
        return pageId;
    }

    public int getFromType() {
        return fromType;
    }

    public String getUrl() {
        return url;
    }
}
