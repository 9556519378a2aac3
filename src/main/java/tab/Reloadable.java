package tab;

/**
 * A page whose content can be loaded again from its footer or error view ("tap to retry", "load
 * more"). The footer calls reload(); the screens override the one hook they use, and each hook by
 * default hands on to the next, so reload() reaches whichever one a screen implements.
 */
public interface Reloadable {

    default void reload() {
        onReload();
    }

    default void onReload() {
        onRetry();
    }

    default void onRetry() {
        loadMore();
    }

    default void loadMore() {
        loadNextPage();
    }

    default void loadNextPage() {
        onLoadMore();
    }

    default void onLoadMore() {
    }
}
