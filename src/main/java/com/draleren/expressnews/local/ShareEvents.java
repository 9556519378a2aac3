package com.draleren.expressnews.local;

import com.draleren.expressnews.local.callback.ShareTotalListener;

/** What a detail screen hears about a share of its item. */
public interface ShareEvents {

    /**
     * A screen that shares an item: it closes its share panels once a share has gone out, hears
     * the new share count (from ShareHelper, as a ShareTotalListener) and whether comments are on.
     */
    interface Listener extends ShareCallbacks.DismissListener, ShareTotalListener {
        void onCommentsDisabled();

        void onShareUserCountChanged(int shareUserCount);

        @Override
        default void onTotalChanged(int total) {
            onShareUserCountChanged(total);
        }
    }
}
