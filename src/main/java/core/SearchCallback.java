package core;

/** Implemented by a search screen so the result lists inside it can start a search and close the keyboard. */
public interface SearchCallback {
    /** Searches for keyword; fromSuggestion tells a tapped suggestion from typed text. */
    void onSearch(String keyword, boolean fromSuggestion);

    /** Hides the soft keyboard of the search box (flags as for InputMethodManager.hideSoftInputFromWindow). */
    void hideInput(int flags);
}
