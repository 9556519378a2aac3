package event;

import android.view.View;

/** The favourite button of the page with this page id was tapped; the toast of the result shows at anchorView. */
public class AnchorEvent {
    private final int pageId;
    private final View anchorView;

    public AnchorEvent(int pageId, View anchorView) {
        this.pageId = pageId;
        this.anchorView = anchorView;
    }

    public int getPageId() {
        return pageId;
    }

    public View getAnchorView() {
        return anchorView;
    }
}
