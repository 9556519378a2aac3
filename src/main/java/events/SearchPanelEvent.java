package events;

/** The collection search panel was opened (true) or closed (false). */
public class SearchPanelEvent {
    public final boolean open;

    public SearchPanelEvent(boolean open) {
        this.open = open;
    }
}
