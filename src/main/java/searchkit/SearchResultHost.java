package searchkit;

/**
 * A search result page inside the search tabs. The tab host tells the page when its tab becomes
 * the selected (shown) one, and the page then reloads its search history; and when the search
 * screen is left, so the page can log that its results were left without any action. Pages
 * override these under several names: each name hands on to the next one.
 */
public interface SearchResultHost {
    default void onTabSelected() {
        onPageShown();
    }

    default void onPageShown() {
        refreshHistory();
    }

    default void refreshHistory() {
        reloadHistory();
    }

    default void reloadHistory() {
        refreshContent();
    }

    default void refreshContent() {
        onDataRefresh();
    }

    default void onDataRefresh() {
        onHistoryChanged();
    }

    default void onHistoryChanged() {
    }

    default void onPageLeave() {
        trackPageExit();
    }

    default void trackPageExit() {
        trackNoAction();
    }

    default void trackNoAction() {
    }
}
