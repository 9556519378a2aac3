package searchkit;

/**
 * A search result page inside the search tabs; told when its tab becomes the selected one.
 */
public interface SearchResultHost {
    void onTabSelected();
}
