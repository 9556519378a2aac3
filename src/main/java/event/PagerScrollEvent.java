package event;

/** Turns the swiping of a detail page's pager on or off; userId is the event id of that page. */
public class PagerScrollEvent {
    private final int userId;
    private final boolean enableScroll;

    public PagerScrollEvent(int userId, boolean enableScroll) {
        this.userId = userId;
        this.enableScroll = enableScroll;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isEnableScroll() {
        return enableScroll;
    }
}
