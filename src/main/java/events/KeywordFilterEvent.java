package events;

/** The collection search text changed; the list filters by it as the user types. */
public class KeywordFilterEvent {
    private final String keyword;

    public KeywordFilterEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
