package event;

/**
 * Asks the detail page with this page id to reload its visible tab: fully, or only the item at
 * position. A plain ReloadEvent asks for a full reload.
 */
public class ReloadEvent {
    private int pageId;
    private boolean fullRefresh = true;
    private int position = -1;

    public ReloadEvent() {
    }

    public ReloadEvent(int pageId) {
        this.pageId = pageId;
    }

    public ReloadEvent(int pageId, int position) {
        this.pageId = pageId;
        this.fullRefresh = false;
        this.position = position;
    }

    public int getPageId() {
        return pageId;
    }

    public boolean isFullRefresh() {
        return fullRefresh;
    }

    public int getPosition() {
        return position;
    }
}
