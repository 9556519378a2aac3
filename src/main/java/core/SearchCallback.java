package core;

/**
 * Implemented by a search screen so the result lists inside it can put a keyword into its search
 * box and show or hide the keyboard. The lists call setKeyword and setKeyboardVisible under the
 * other names they give them, which hand on to these two; a screen overrides them under its own
 * name, each of which hands on to the next.
 */
public interface SearchCallback {
    default void setKeyword(String keyword, boolean searchOnInput) {
        setSearchText(keyword, searchOnInput);
    }

    default void setSearchText(String keyword, boolean searchOnInput) {
        onKeywordSubmitted(keyword, searchOnInput);
    }

    default void onKeywordSubmitted(String keyword, boolean searchOnInput) {
        fillSearchText(keyword, searchOnInput);
    }

    default void fillSearchText(String keyword, boolean searchOnInput) {
    }

    /** A positive value shows the keyboard, zero or less hides it. */
    default void setKeyboardVisible(int show) {
        onSearchStateChanged(show);
    }

    default void onSearchStateChanged(int show) {
        onKeyboardStateChanged(show);
    }

    default void onKeyboardStateChanged(int show) {
        setKeyboardShown(show);
    }

    default void setKeyboardShown(int show) {
    }

    default void onSearch(String keyword, boolean searchOnInput) {
        setKeyword(keyword, searchOnInput);
    }

    default void onSearchKeyword(String keyword, boolean searchOnInput) {
        setKeyword(keyword, searchOnInput);
    }

    default void onKeywordChanged(String keyword, boolean searchOnInput) {
        setKeyword(keyword, searchOnInput);
    }

    default void setSearchKeyword(String keyword, boolean searchOnInput) {
        setKeyword(keyword, searchOnInput);
    }

    default void hideInput(int show) {
        setKeyboardVisible(show);
    }

    default void hideSoftInput(int show) {
        setKeyboardVisible(show);
    }

    default void onPageScroll(int show) {
        setKeyboardVisible(show);
    }

    default void updateSearchBar(int show) {
        setKeyboardVisible(show);
    }

    default void onListScrolled(int show) {
        setKeyboardVisible(show);
    }

    default void setCursorPosition(int show) {
        setKeyboardVisible(show);
    }
}
