package searchkit;

/**
 * A search result page inside the search tabs. The tab host tells the page when its tab becomes
 * the selected one; a page that refreshes on selection overrides onTabSelected.
 */
public interface SearchResultHost {
    default void onTabSelected() {
    }
}
