package com.draleren.expressnews.local;

import com.mb.library.ui.widget.ShareDialog;

/**
 * Callbacks of the share panel: the channel the user picked, and the call that closes the share
 * panels once a share has gone out.
 */
public interface ShareCallbacks {

    enum ShareChannel {
        WECHAT,
        WECHAT_TIMELINE,
        SINAWEIBO,
        MORE;

        /** The channel of a share panel target, or null for a target with no channel here. */
        static ShareChannel of(ShareDialog.ShareTarget target) {
            if (target == ShareDialog.ShareTarget.WEIBO) {
                return SINAWEIBO;
            }
            for (ShareChannel channel : values()) {
                if (channel.name().equals(target.name())) {
                    return channel;
                }
            }
            return null;
        }
    }

    /** Given to the share panel (ShareDialog.setShareCallback), it hears the picked channel. */
    interface ShareChannelListener extends ShareDialog.OnItemListener {
        void onShareChannelSelected(ShareChannel shareChannel);

        @Override
        default void onItemClick(ShareDialog.ShareTarget target) {
            ShareChannel channel = target == null ? null : ShareChannel.of(target);
            if (channel != null) {
                onShareChannelSelected(channel);
            }
        }
    }

    interface DismissListener {
        void dismissShareDialogs();
    }
}
