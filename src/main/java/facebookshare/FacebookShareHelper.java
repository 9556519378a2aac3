package facebookshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Shares links to Facebook with the Facebook share dialog. The screen that shares passes its
 * onActivityResult on here, so the result reaches the share's callback.
 */
public class FacebookShareHelper {
    private static FacebookShareHelper instance;

    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    private FacebookShareHelper() {
    }

    public static synchronized FacebookShareHelper getInstance() {
        if (instance == null) {
            instance = new FacebookShareHelper();
        }
        return instance;
    }

    /** A link post: the link with the title as its quote. The image is the one the linked page names. */
    public static ShareContent buildLinkContent(String title, String imageUrl, String link) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if (!TextUtils.isEmpty(link)) {
            builder.setContentUrl(Uri.parse(link));
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setQuote(title);
        }
        return builder.build();
    }

    public static ShareContent buildShareContent(String title, String imageUrl, String link) {
        return buildLinkContent(title, imageUrl, link);
    }

    public static ShareContent createShareContent(String title, String imageUrl, String link) {
        return buildLinkContent(title, imageUrl, link);
    }

    public static ShareContent buildContent(String title, String imageUrl, String link) {
        return buildLinkContent(title, imageUrl, link);
    }

    /** Opens the share dialog over activity; callback hears how it ended. */
    public void share(Activity activity, ShareContent content, FacebookCallback<Sharer.Result> callback) {
        if (activity == null || activity.isFinishing() || content == null) {
            return;
        }
        ShareDialog dialog = new ShareDialog(activity);
        if (callback != null) {
            dialog.registerCallback(callbackManager, callback);
        }
        dialog.show(content);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
