package events;

/** The collection screen entered (true) or left (false) search mode. */
public class SearchModeEvent {
    private final boolean searchMode;

    public SearchModeEvent(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public boolean getSearchMode() {
        return searchMode;
    }
}
