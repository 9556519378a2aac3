/*
 * Receives the channel picked in a ShareDialog and performs that share. For each channel,
 * onShareSelected writes a platform name and UTM campaign, source and medium into the shared
 * ShareData. It then calls the matching ShareHelper method, reports the same platform name to the
 * optional OnSuggestClickListener, and finally hands the ShareData back to the dialog through
 * onShareHandled. The ShareHelper is built once in the constructor from the same ShareData,
 * activity, context and result launcher. The anchor view stays null until setAnchorView is called,
 * and only the Facebook branch reads it.
 */
package app.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import app.model.share.ShareData;

import listener.OnSuggestClickListener;

import com.mb.library.ui.widget.ShareDialog;

public class ShareActionHandler implements ShareDialog.OnShareChannelListener {
    ShareHelper shareHelper;
    ShareData shareData;
    Activity activity;
    Context context;
    ShareDialog shareDialog;
    /**
     * Optional; every branch checks it for null before reporting the chosen platform name.
     */
    private OnSuggestClickListener callback;
    /**
     * Read only by the FACEBOOK branch, which passes null if setAnchorView was never called.
     */
    private View anchorView;

    public ShareActionHandler(ShareData shareData,
                              Activity activity,
                              ShareDialog shareDialog,
                              Context context,
                              OnSuggestClickListener callback,
                              ActivityResultLauncher<Intent> launcher) {
        this.shareData = shareData;
        this.activity = activity;
        this.shareDialog = shareDialog;
        this.context = context;
        // The helper receives the same ShareData instance, so the platform and UTM values written
        // in onShareSelected are set on that object before each helper call.
        shareHelper = new ShareHelper(shareData, activity, context, launcher);
        this.callback = callback;
    }

    @Override
    public void onShareSelected(ShareDialog.ShareTarget channel) {
        // Local snapshot of the field, used for the rest of the method.
        ShareData shareData = this.shareData;
        // With no data nothing is shared: the dialog is dismissed and the method returns before
        // onShareHandled, so the dialog gets no data back in this case.
        if (shareData == null) {
            shareDialog.dismissDialog();
            return;
        }

        // Each case runs the same order of steps. It sets the platform name, then sets the UTM
        // fields only when getUtmParams is non-null, then calls the helper, then calls the
        // callback with the platform name. Example: WECHAT sets "wechatfriend", campaign
        // "android_wechat_share", source "wechat" and medium "social", calls shareToWechat(false)
        // and reports "wechatfriend".
        switch (channel) {
            case WECHAT:
                if (shareData.getSharePlatform() != null)
                    shareData.getSharePlatform().setPlatform("wechatfriend");
                if (shareData != null && shareData.getUtmParams() != null) {
                    shareData.getUtmParams().campaign = "android_wechat_share";
                    shareData.getUtmParams().source = "wechat";
                    shareData.getUtmParams().medium = "social";
                }
                shareHelper.shareToWechat(false);
                if (callback != null) callback.onClick("wechatfriend");
                break;

            // Differs from WECHAT in three ways: platform "wechat" instead of "wechatfriend",
            // campaign "android_moment_share", and true passed to shareToWechat.
            case WECHAT_TIMELINE:
                if (shareData.getSharePlatform() != null)
                    shareData.getSharePlatform().setPlatform("wechat");
                if (shareData != null && shareData.getUtmParams() != null) {
                    shareData.getUtmParams().campaign = "android_moment_share";
                    shareData.getUtmParams().source = "wechat";
                    shareData.getUtmParams().medium = "social";
                }
                shareHelper.shareToWechat(true);
                if (callback != null) callback.onClick("wechat");
                break;

            case WEIBO:
                if (shareData.getSharePlatform() != null)
                    shareData.getSharePlatform().setPlatform("weibo");
                if (shareData != null && shareData.getUtmParams() != null) {
                    shareData.getUtmParams().campaign = "android_weibo_share";
                    shareData.getUtmParams().source = "weibo";
                    shareData.getUtmParams().medium = "social";
                }
                shareHelper.shareToWeibo();
                if (callback != null) callback.onClick("weibo");
                break;

            case QQ:
                if (shareData.getSharePlatform() != null)
                    shareData.getSharePlatform().setPlatform("qq");
                if (shareData != null && shareData.getUtmParams() != null) {
                    shareData.getUtmParams().campaign = "android_qq_share";
                    shareData.getUtmParams().source = "qq";
                    shareData.getUtmParams().medium = "social";
                }
                shareHelper.shareToQQ();
                if (callback != null) callback.onClick("qq");
                break;

            // Uses source "qq" like the QQ branch, so the two are told apart by platform "qqzone"
            // and campaign "android_qqzone_share".
            case QQZ:
                if (shareData.getSharePlatform() != null)
                    shareData.getSharePlatform().setPlatform("qqzone");
                if (shareData != null && shareData.getUtmParams() != null) {
                    shareData.getUtmParams().campaign = "android_qqzone_share";
                    shareData.getUtmParams().source = "qq";
                    shareData.getUtmParams().medium = "social";
                }
                shareHelper.shareToQzone();
                if (callback != null) callback.onClick("qqzone");
                break;

            case COPY:
                if (shareData.getSharePlatform() != null)
                    shareData.getSharePlatform().setPlatform("copylink");
                if (shareData != null && shareData.getUtmParams() != null) {
                    shareData.getUtmParams().campaign = "android_copylink_share";
                    shareData.getUtmParams().source = "copylink";
                    shareData.getUtmParams().medium = "social";
                }
                shareHelper.copyLink();
                if (callback != null) callback.onClick("copylink");
                break;

            // MORE and EMAIL are the only branches whose medium is not "social": here it is
            // "more", and for EMAIL it is "email".
            case MORE:
                if (shareData.getSharePlatform() != null)
                    shareData.getSharePlatform().setPlatform("more");
                if (shareData != null && shareData.getUtmParams() != null) {
                    shareData.getUtmParams().campaign = "android_more_share";
                    shareData.getUtmParams().source = "more";
                    shareData.getUtmParams().medium = "more";
                }
                shareHelper.shareMore();
                if (callback != null) callback.onClick("more");
                break;

            // Platform, source and callback value are "message", while the campaign name uses
            // "text".
            case SMS:
                if (shareData.getSharePlatform() != null)
                    shareData.getSharePlatform().setPlatform("message");
                if (shareData != null && shareData.getUtmParams() != null) {
                    shareData.getUtmParams().campaign = "android_text_share";
                    shareData.getUtmParams().source = "message";
                    shareData.getUtmParams().medium = "social";
                }
                shareHelper.shareBySms();
                if (callback != null) callback.onClick("message");
                break;

            case EMAIL:
                if (shareData.getSharePlatform() != null)
                    shareData.getSharePlatform().setPlatform("email");
                if (shareData != null && shareData.getUtmParams() != null) {
                    shareData.getUtmParams().campaign = "android_email_share";
                    shareData.getUtmParams().source = "email";
                    shareData.getUtmParams().medium = "email";
                }
                shareHelper.shareByEmail();
                if (callback != null) callback.onClick("email");
                break;

            case FACEBOOK:
                if (shareData.getSharePlatform() != null)
                    shareData.getSharePlatform().setPlatform("facebook");
                if (shareData != null && shareData.getUtmParams() != null) {
                    shareData.getUtmParams().campaign = "android_facebook_share";
                    shareData.getUtmParams().source = "facebook";
                    shareData.getUtmParams().medium = "social";
                }
                // The only channel whose helper call also receives the activity and the anchor
                // view.
                shareHelper.shareToFacebook(activity, anchorView);
                if (callback != null) callback.onClick("facebook");
                break;
        }

        // 不论渠道如何，最后都把 shareData 交给 ShareDialog
        shareDialog.onShareHandled(shareData);
    }

    /**
     * Must be called before a Facebook share for a non-null anchor to reach shareToFacebook.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }
}
