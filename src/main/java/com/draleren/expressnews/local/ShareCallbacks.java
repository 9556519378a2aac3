package com.draleren.expressnews.local;

/**
 * Callbacks of the share panel: the channel the user picked, and the call that closes the share
 * panels once a share has gone out.
 */
public interface ShareCallbacks {

    enum ShareChannel {
        WECHAT,
        WECHAT_TIMELINE,
        SINAWEIBO,
        MORE
    }

    interface ShareChannelListener {
        void onShareChannelSelected(ShareChannel shareChannel);
    }

    interface DismissListener {
        void dismissShareDialogs();
    }
}
