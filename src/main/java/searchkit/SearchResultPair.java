package searchkit;

import java.util.List;

/**
 * The two rank lists a search page shows side by side, e.g. the hot and the trending chart, or
 * the posts and the guides chart; either list may be null when it did not load.
 */
public class SearchResultPair<T> {
    private final List<T> first;
    private final List<T> second;

    public SearchResultPair(List<T> first, List<T> second) {
        this.first = first;
        this.second = second;
    }

    public List<T> getFirst() {
        return first;
    }

    public List<T> getSecond() {
        return second;
    }

    /** The posts chart of the UGC search: the first list. */
    public List<T> getPosts() {
        return getFirst();
    }

    /** The guides chart of the UGC search: the second list. */
    public List<T> getGuides() {
        return getSecond();
    }
}
