package event;

/**
 * How far the content of the page with this page id has scrolled under its title bar: alpha 0 at
 * the top, 1 once the bar is fully covered; dy is the last scroll step in px.
 */
public class ScrollEvent {
    private final int pageId;
    private final float alpha;
    private final int dy;

    public ScrollEvent(int pageId, float alpha) {
        this(pageId, alpha, 0);
    }

    public ScrollEvent(int pageId, float alpha, int dy) {
        this.pageId = pageId;
        this.alpha = alpha;
        this.dy = dy;
    }

    public int getPageId() {
        return pageId;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getDy() {
        return dy;
    }
}
