package listener;

/**
 * A tab page of the community screen: told when it becomes the shown tab, and asked to reload.
 * A page overrides what it acts on.
 */
public interface DataResultListener {
    default void onPageShown() {
    }

    default void refresh() {
    }
}
