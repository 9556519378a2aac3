package com.draleren.expressnews.local.callback;

/** Told the new share count of an item after a share was recorded. */
public interface ShareTotalListener {
    void onTotalChanged(int total);
}
