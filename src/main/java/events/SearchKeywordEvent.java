package events;

/** A collection search was submitted with this keyword. */
public class SearchKeywordEvent {
    private final String keyword;

    public SearchKeywordEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
