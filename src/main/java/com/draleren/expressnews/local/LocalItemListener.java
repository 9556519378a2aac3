package com.draleren.expressnews.local;

/** What a detail page hears about its item from the local share flow. */
public final class LocalItemListener {

    private LocalItemListener() {
    }

    public interface Callback {
        /** The item was shared again; c is its new share count. */
        void onShareCountUpdated(int count);
    }
}
