package callback;

/**
 * What a list or its adapter tells its host screen: a horizontal slide started or went back, and
 * when the screen's own slide-back gesture must be turned off and on again. A host overrides the
 * ones it acts on; hosts name the last two in several ways, and each name hands on to the next.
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

    default void onPopupShown() {
        disableSlideBack();
    }

    default void disableSlideBack() {
        onShareMenuHide();
    }

    default void onShareMenuHide() {
        onDragStart();
    }

    default void onDragStart() {
    }

    default void onPopupDismissed() {
        enableSlideBack();
    }

    default void enableSlideBack() {
        onShareMenuShow();
    }

    default void onShareMenuShow() {
        onDragEnd();
    }

    default void onDragEnd() {
    }
}
