package listener;

/** Asked to load the page's data again (after a failure, or on the user's pull). */
public interface ReloadListener {
    void onRefresh();
}
