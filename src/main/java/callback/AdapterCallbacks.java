package callback;

/**
 * What a list or its adapter tells its host screen: a horizontal slide started or went back, and
 * when the screen's own slide-back gesture must be turned off and on again. A host overrides the
 * ones it acts on.
 */
public interface AdapterCallbacks {
    default void onSlideStart() {
    }

    default void onSlideBack() {
    }

    default void onDisableSlideBack() {
        onPopupShown();
    }

    default void onEnableSlideBack() {
        onPopupDismissed();
    }

    /*
     * onDisableSlideBack and onEnableSlideBack under the other names hosts give them; each hands
     * on to the next.
     */
    default void onPopupShown() {
        disableSlideBack();
    }

    default void disableSlideBack() {
        onShareMenuHide();
    }

    default void onShareMenuHide() {
    }

    default void onPopupDismissed() {
        enableSlideBack();
    }

    default void enableSlideBack() {
        onShareMenuShow();
    }

    default void onShareMenuShow() {
    }
}
