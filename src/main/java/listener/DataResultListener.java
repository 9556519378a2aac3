package listener;

/**
 * A tab page of the community screen: told when it becomes the shown tab, and asked to reload.
 * A page overrides what it acts on (onTabSelected is onPageShown under another name).
 */
public interface DataResultListener {
    default void onPageShown() {
        onTabSelected();
    }

    default void onTabSelected() {
    }

    default void refresh() {
    }

    /** The page's loading bar went away; a page still without content then refreshes itself. */
    default void onLoadingBarHidden() {
    }

    /** Shares what the page shows. */
    default void onShare() {
    }

    /** Shows the page's first-use guide over its content. */
    default void showGuide() {
    }

    /** The page's pull-to-refresh has finished. */
    default void onPageRefreshDone() {
    }
}
