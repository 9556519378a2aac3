/*
 * Sends one ShareData's title, link and image to WeChat, Weibo, QQ, Qzone, Facebook, SMS, email,
 * the clipboard or the system share sheet. Each public method builds its payload from getTitle,
 * getUrl and getText, which read the ShareData again on every call. A channel behind a
 * PermissionUtil check returns without any message when the check fails. The QQ and Facebook
 * callbacks report nothing back; only a Facebook error is printed.
 */
package app.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.draleren.expressnews.more.set.SettingsUtil;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer.Result;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import app.model.share.ShareData;
import app.route.WeChatShare;
import app.util.ClipboardUtil;
import executor.TaskExecutor;
import facebookshare.FacebookShareHelper;
import permission.PermissionUtil;

/**
 * Shares one ShareData (title, page link with its UTM values, image) to the channel picked in
 * ShareDialog. The link is read at share time, so UTM values set just before a call go with it.
 */
public class ShareHelper {
    private final ShareData shareData;
    private final Activity activity;
    private final Context context;
    private final ActivityResultLauncher<Intent> launcher;

    public ShareHelper(ShareData shareData, Activity activity, Context context, ActivityResultLauncher<Intent> launcher) {
        this.shareData = shareData;
        this.activity = activity;
        this.context = context;
        this.launcher = launcher;
    }

    /**
     * A missing title becomes an empty string, so the text and bundles never hold "null".
     */
    private String getTitle() {
        return shareData.getTitle() == null ? "" : shareData.getTitle();
    }

    /**
     * Without a wap URL the link is empty and the UTM values are not applied; otherwise
     * generateShareRefer joins the URL with the current UTM values.
     */
    private String getUrl() {
        if (shareData.getWapUrl() == null) {
            return "";
        }
        return ShareData.generateShareRefer(shareData.getWapUrl(), shareData.getUtmParams());
    }

    /**
     * Title and link on two lines; with an empty title the text starts with the newline.
     */
    private String getText() {
        return getTitle() + "\n" + getUrl();
    }

    /**
     * Picks the Chinese or the English wording for the clipboard message and the chooser title.
     */
    private boolean isChinese() {
        return SettingsUtil.isComNewsChEnabledForContext(context);
    }

    public void shareToWechat(boolean timeline) {
        if (!PermissionUtil.check(activity, PermissionUtil.WECHAT)) {
            return;
        }
        // Runs the WeChat call on TaskExecutor rather than the calling thread; the title is passed
        // as both title and description.
        TaskExecutor.execute(() -> WeChatShare.getInstance(activity)
                .shareWebpage(getUrl(), getTitle(), getTitle(), shareData.getImgUrl(), timeline));
    }

    public void shareToWeibo() {
        // Weibo goes through share.ShareHelper, a different class of the same simple name, with
        // the launcher that receives its result.
        share.ShareHelper.launchWeiboShare(activity, launcher, getText(), getTitle(), getUrl(), null);
    }

    /**
     * Same as shareToWechat.
     */
    public void shareWeChat(boolean timeline) {
        shareToWechat(timeline);
    }

    /**
     * Same as shareToWeibo.
     */
    public void shareWeibo() {
        shareToWeibo();
    }

    public void shareToQQ() {
        if (!PermissionUtil.checkQq(activity)) {
            return;
        }
        Bundle bundle = buildQqBundle();
        // QQ takes a single image URL as a string, while Qzone below takes a list under the same
        // key.
        bundle.putString("imageUrl", shareData.getImgUrl());
        Tencent client = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        // The Tencent share call is posted to the UI thread, so these methods can be called from
        // any thread.
        activity.runOnUiThread(() -> client.shareToQQ(activity, bundle, new QqListener()));
    }

    public void shareToQzone() {
        if (!PermissionUtil.checkQq(activity)) {
            return;
        }
        Bundle bundle = buildQqBundle();
        // With no image the list is sent empty rather than holding a null.
        ArrayList<String> images = new ArrayList<>();
        if (shareData.getImgUrl() != null) {
            images.add(shareData.getImgUrl());
        }
        bundle.putStringArrayList("imageUrl", images);
        Tencent client = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        activity.runOnUiThread(() -> client.shareToQzone(activity, bundle, new QqListener()));
    }

    /**
     * Shared by QQ and Qzone: link, title, and the title again as summary.
     */
    private Bundle buildQqBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("targetUrl", getUrl());
        bundle.putString("title", getTitle());
        bundle.putString("summary", getTitle());
        return bundle;
    }

    public void copyLink() {
        // Copies only the link, not the title.
        ClipboardUtil.copyText(activity, getUrl(), isChinese() ? "已经复制到粘贴板" : "Copy success");
    }

    public void shareMore() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, getText());
        activity.startActivity(Intent.createChooser(intent, isChinese() ? "分享" : "Share"));
    }

    public void shareBySms() {
        // Opened without a chooser; when no app handles smsto the exception is printed and nothing
        // is shown.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", getText());
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareByEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, getText());
        activity.startActivity(Intent.createChooser(intent, isChinese() ? "分享" : "Share"));
    }

    /**
     * Uses the activity passed in rather than the one given to the constructor.
     */
    public void shareToFacebook(Activity activity, View anchorView) {
        if (!PermissionUtil.checkFacebook(activity)) {
            return;
        }
        FacebookShareHelper.getInstance().share(activity,
                FacebookShareHelper.buildShareContent(getTitle(), shareData.getImgUrl(), getUrl()),
                new FacebookCallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Listener for both QQ and Qzone shares; every callback is empty.
     */
    private static class QqListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int type) {
        }
    }
}
