package searchkit;

/**
 * The search screen as the products tab sees it: search puts a keyword into the search box (and
 * searches it), selectTab shows (positive) or hides (zero or less) the keyboard. Both hand on to
 * the screen's core.SearchCallback.
 */
public interface SearchCallback extends core.SearchCallback {
    default void search(String keyword, boolean searchOnInput) {
        setKeyword(keyword, searchOnInput);
    }

    default void selectTab(int show) {
        setKeyboardVisible(show);
    }
}
