/*
 * Shows a reusable share dialog and carries out whichever share target the user picks. It sends a
 * short name, a title and a download text through the channel chosen. showRecommend builds the
 * dialog once and wires itemListener to handleShareTarget, which dispatches to one method per
 * channel. Text language follows SettingsUtil's Chinese setting on each call. The host activity
 * must forward onActivityResult so the Facebook share helper receives its results.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mb.library.ui.widget.ShareDialog;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import constants.ShareNames;

import com.tencent.tauth.UiError;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.IUiListener;

import facebookshare.FacebookShareHelper;

import com.facebook.share.Sharer.Result;

import app.util.ClipboardUtil;

import permission.PermissionUtil;

import share.ShareTexts;
import share.WeiboShare;

import executor.TaskExecutor;

import app.route.WeChatShare;

import java.util.ArrayList;

public class ShareHelper {
    private final Activity activity;
    private ShareDialog shareDialog;
    /**
     * Bound once at construction and registered on the dialog only when showRecommend first builds
     * it.
     */
    private final ShareDialog.OnItemListener itemListener = this::handleShareTarget;

    private ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The toast text is chosen per call from the language setting, as the title is.
     */
    private void copyToClipboard() {
        ClipboardUtil.copyText(activity, ShareTexts.getShortName(activity),
                SettingsUtil.isComNewsChEnabledForContext(activity) ? "已经复制到粘贴板" : "Copy success");
    }

    /**
     * Returns ShareNames.CN when the Chinese setting is on and ShareNames.EN otherwise. Every
     * channel uses it as its title or subject.
     */
    private static String getShareTitle(@NonNull Context context) {
        if (SettingsUtil.isComNewsChEnabledForContext(context)) {
            return ShareNames.CN;
        } else {
            return ShareNames.EN;
        }
    }

    /**
     * Any exception from a channel is recorded to Crashlytics and swallowed, so a failed share
     * never reaches the dialog. Targets without a case here, such as PICTURE, do nothing.
     */
    private void handleShareTarget(ShareDialog.ShareTarget target) {
        try {
            switch (target) {
                case WEIBO:
                    shareToWeibo();
                    break;
                case WECHAT:
                    checkAndShareWeChat(false);
                    break;
                case WECHAT_TIMELINE:
                    checkAndShareWeChat(true);
                    break;
                case QQZ:
                    shareToQzone();
                    break;
                case FACEBOOK:
                    shareToFacebook();
                    break;
                case QQ:
                    shareToQq();
                    break;
                case SMS:
                    shareBySms();
                    break;
                case COPY:
                    copyToClipboard();
                    break;
                case EMAIL:
                    shareByEmail();
                    break;
                case MORE:
                    // shareDialog is non-null here because this handler is only registered after
                    // showRecommend creates the dialog.
                    shareDialog.shareText(getShareText());
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Runs on a TaskExecutor thread, reached only through checkAndShareWeChat. timeline is passed
     * through unchanged.
     */
    private void shareToWeChat(boolean timeline) {
        WeChatShare.getInstance(activity).shareWebpage(ShareTexts.getShortName(activity),
                getShareTitle(activity), ShareTexts.getFullName(activity), null, timeline);
    }

    /**
     * Sends the title as the subject and the download text as the body. The chooser title follows
     * the language setting.
     */
    private void shareByEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        String email = "";
        intent.putExtra(Intent.EXTRA_EMAIL, email);
        intent.putExtra(Intent.EXTRA_SUBJECT, getShareTitle(activity));
        intent.putExtra(Intent.EXTRA_TEXT, ShareTexts.getDownloadText(activity));
        activity.startActivity(Intent.createChooser(intent,
                SettingsUtil.isComNewsChEnabledForContext(activity) ? "分享" : "Share"));
    }

    /**
     * If the permission check fails, the method returns without any feedback. The callback ignores
     * success and cancel and only prints errors.
     */
    private void shareToFacebook() {
        if (!PermissionUtil.checkFacebook(activity)) {
            return;
        }
        ShareContent shareContent = FacebookShareHelper.buildShareContent(ShareTexts.getFullName(activity), "https://imgcache.example/share_logo.png", ShareTexts.getShortName(activity));
        FacebookShareHelper.getInstance().share(activity, shareContent, new FacebookCallback<Result>() {
            @Override
            public void onSuccess(Result shareResult) {
                //分享结果
            }

            @Override
            public void onCancel() {
                // 分享取消
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * targetUrl is filled with the short name, and imageUrl is a single string here, unlike the
     * list that Qzone takes. A new Tencent client is created on each call, and the share call
     * itself is posted to the UI thread.
     */
    private void shareToQq() {
        if (!PermissionUtil.checkQq(activity)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("targetUrl", ShareTexts.getShortName(activity));
        bundle.putString("title", getShareTitle(activity));
        bundle.putString("summary", ShareTexts.getDownloadText(activity));
        bundle.putString("imageUrl", "https://imgcache.example/share_logo.png");
        bundle.putString("appName", activity.getString(R.string.app_name));
        final Tencent shareClient = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        activity.runOnUiThread(() -> doQqShare(shareClient, bundle));
    }

    /**
     * Uses the same fields as shareToQq, except imageUrl goes in as a one-element string list and
     * appName is not set.
     */
    private void shareToQzone() {
        if (!PermissionUtil.checkQq(activity)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("targetUrl", ShareTexts.getShortName(activity));
        bundle.putString("title", getShareTitle(activity));
        bundle.putString("summary", ShareTexts.getDownloadText(activity));
        ArrayList<String> images = new ArrayList<>();
        images.add("https://imgcache.example/share_logo.png");
        bundle.putStringArrayList("imageUrl", images);
        final Tencent shareClient = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        activity.runOnUiThread(() -> doQzoneShare(shareClient, bundle));
    }

    /**
     * Sends the same text that getShareText builds.
     */
    private void shareToWeibo() {
        String text = getShareTitle(activity) + "\n" + ShareTexts.getDownloadText(activity);
        WeiboShare.shareText(activity, text);
    }

    /**
     * The smsto: URI has no recipient, so the user picks one. When the system reports a default
     * SMS app the intent is pinned to it; otherwise any matching app may handle it. A failed
     * launch is only printed.
     */
    private void shareBySms() {
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent();
        intent.setData(uri);
        intent.putExtra("sms_body", getShareText());
        intent.setAction(Intent.ACTION_SENDTO);

        String myPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
        if (myPackageName != null) {
            intent.setPackage(myPackageName);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The permission check runs on the calling thread. Only the share itself is moved to
     * TaskExecutor.
     */
    private void checkAndShareWeChat(boolean timeline) {
        if (!PermissionUtil.check(activity, PermissionUtil.WECHAT)) {
            return;
        }
        TaskExecutor.execute(() -> shareToWeChat(timeline));
    }

    /**
     * Title, a newline, then the download text, e.g. the CN name followed by the download line.
     */
    private String getShareText() {
        return getShareTitle(activity) + "\n" + ShareTexts.getDownloadText(activity);
    }

    /**
     * Every listener callback is empty, so the QQ share result is ignored.
     */
    private void doQqShare(Tencent shareClient, Bundle bundle) {
        shareClient.shareToQQ(activity, bundle, new IUiListener() {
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
        });
    }

    /**
     * As with doQqShare, every Qzone result callback is ignored.
     */
    private void doQzoneShare(Tencent shareClient, Bundle bundle) {
        shareClient.shareToQzone(activity,
                bundle, new IUiListener() {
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
                });
    }

    /**
     * Must be called from the host activity's onActivityResult for Facebook share callbacks to
     * fire. Errors are printed and swallowed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            FacebookShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is built once and reused, with PICTURE removed at creation. The title is set on
     * every call so a language change shows up on the next display.
     */
    public void showRecommend(View v) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity);
            shareDialog.setOnItemListener(itemListener);
            shareDialog.removeTarget(ShareDialog.ShareTarget.PICTURE);
        }
        shareDialog.setDialogTitle(SettingsUtil.isComNewsChEnabledForContext(activity) ? "推荐给朋友" : "Recommend us to Friends");
        shareDialog.showAt(v);
    }

    public static ShareHelper create(Activity activity) {
        return new ShareHelper(activity);
    }
}
