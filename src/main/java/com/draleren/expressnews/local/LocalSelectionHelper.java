package com.draleren.expressnews.local;

/** Page selection of the local screens' tabbed lists. */
public final class LocalSelectionHelper {

    private LocalSelectionHelper() {
    }

    /** Told which page of a tabbed list was selected. */
    public interface SelectionListener {
        void onPageSelected(int position);
    }
}
