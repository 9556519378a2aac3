package util;

import android.app.Activity;
import android.view.View;

import app.model.share.ShareData;
import app.util.ShareHelper;

/**
 * The share reporter of the detail screens: reports a share to the server (silently before the
 * share is sent, with its reward feedback once the platform confirms it).
 */
public class ShareRewardHelper extends ShareHelper {

    public ShareRewardHelper(Activity activity, View rootView, ShareData shareData) {
        super(activity, rootView, shareData);
    }

    /**
     * Called when the platform reports the share done: reports it with feedback and reward.
     */
    public void onShareSuccess() {
        share();
    }
}
