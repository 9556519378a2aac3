/*
 * Shares text and an optional image through an explicit intent to a composer activity in the
 * package named by PermissionUtil.weiboPackageName. Empty or local image paths become a share URI
 * and are sent at once. Any other path is first downloaded on an IO thread while a loading dialog
 * shows, and the result comes back on the main thread. A failed download still shares the text,
 * without an image. The public wrappers only fill in a null launcher, subject or referrer.
 */
package share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import de.com.belvonor.android.R;

import dialog.LoadingDialog;

import image.ImageLoader;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import permission.PermissionUtil;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import toast.ToastUtil;

import app.util.ActivityUtil;

import java.io.File;
import java.util.ArrayList;

public class ShareHelper {

    /**
     * Class name set on the intent together with the package, so the intent targets this one
     * activity.
     */
    public static String composerActivity = "com.sina.weibo.composerinde.ComposerDispatchActivity";

    /**
     * Runs on the main thread. The dialog is cancelled before sharing, and an empty path shares
     * without an image.
     */
    private static void onImageDownloaded(LoadingDialog loadingDialog, Context context, ActivityResultLauncher<Intent> shareLauncher, String text, String subject, String referrer, String imagePath) throws Throwable {
        loadingDialog.cancel();
        Uri uri = null;
        if (!TextUtils.isEmpty(imagePath)) {
            uri = ActivityUtil.getShareUri(context, imagePath, PermissionUtil.weiboPackageName, true);
        }
        launchWeiboShare(context, shareLauncher, text, subject, referrer, uri);
    }

    /**
     * The error is not shown; the share goes ahead with text only.
     */
    private static void onImageDownloadFailed(LoadingDialog loadingDialog, Context context, ActivityResultLauncher<Intent> shareLauncher, String text, String subject, String referrer, Throwable throwable) throws Throwable {
        loadingDialog.cancel();
        launchWeiboShare(context, shareLauncher, text, subject, referrer, null);
    }

    public static Disposable shareWithImage(@NonNull Context context,
                                            ActivityResultLauncher<Intent> shareLauncher, String text, String subject, String referrer, String imagePath) {
        if (TextUtils.isEmpty(imagePath)
            || imagePath.startsWith("file://")
            || imagePath.startsWith(File.separator)
            || imagePath.startsWith("content://")) {
            Uri uri = null;
            if (!TextUtils.isEmpty(imagePath)) {
                uri = ActivityUtil.getShareUri(context, imagePath, PermissionUtil.weiboPackageName, true);
            }
            launchWeiboShare(context, shareLauncher, text, subject, referrer, uri);
            return null;
        }

        // Remote image: download it first, then share the local copy
        LoadingDialog loadingDialog = new LoadingDialog(context, R.style.LoadingDialogTheme) {
            @Override
            public void reset() {
                super.reset();
                setMessage(null);
            }
        };
        loadingDialog.setMessage(null);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setShowProgress(true);
        loadingDialog.show();

        // Download target directory: the app-specific external files directory plus a trailing
        // separator.
        String filePath = context.getExternalFilesDir(null) + File.separator;

        // The map runs on the IO scheduler. Both handlers run on the main thread because they
        // close the dialog and start an activity. Disposing the returned Disposable stops delivery
        // to both handlers.
        return Observable.just(imagePath)
            .map(source -> downloadShareImage(context, filePath, imagePath, source))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(path -> onImageDownloaded(loadingDialog, context, shareLauncher, text, subject, referrer, path),
                err -> onImageDownloadFailed(loadingDialog, context, shareLauncher, text, subject, referrer, err));
    }

    public static void launchWeiboShare(@NonNull Context context, ActivityResultLauncher<Intent> shareLauncher, String text, String subject, String referrer, Uri imageUri) {
        // Without the app installed, only a toast is shown and no intent is built.
        if (!PermissionUtil.isWeiboInstalled(context)) {
            ToastUtil.show(context.getResources().getString(R.string.hint_WeiboApp_notInstall));
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setPackage(PermissionUtil.weiboPackageName);
            intent.setClassName(PermissionUtil.weiboPackageName, composerActivity);
            intent.putExtra(Intent.EXTRA_TITLE, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_REFERRER, referrer);
            intent.setType("image/*");

            if (imageUri != null) {
                ArrayList<Uri> imageUris = new ArrayList<>();
                imageUris.add(imageUri);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            }

            // A given launcher lets the caller receive a result; without one, the chooser starts
            // directly from the context.
            if (shareLauncher != null) {
                shareLauncher.launch(Intent.createChooser(intent, "Share..."));
            } else {
                context.startActivity(Intent.createChooser(intent, "Share..."));
            }
        } catch (Exception ex) {
            ToastUtil.show(context.getResources().getString(R.string.hint_WeiboApp_notInstall));
        }
    }

    /**
     * Saves the image under path with a fixed image/png type through ImageLoader. Its return value
     * becomes the path shared in onImageDownloaded, and a throw here reaches the error handler.
     */
    private static String downloadShareImage(Context context, String path, String imagePath, String source) throws Throwable {
        String imageType = "image/png";
        return ImageLoader.saveToFile(context, path, null, imagePath, imageType);
    }

    /**
     * Shares with a result launcher; subject and referrer are left null.
     */
    public static Disposable shareWithLauncher(@NonNull Context context,
                                               ActivityResultLauncher<Intent> shareLauncher, String text, String imagePath) {
        return shareWithImage(context, shareLauncher, text, null, null, imagePath);
    }

    /**
     * Shares without a launcher, so the chooser is started directly from the context.
     */
    public static Disposable shareWeibo(@NonNull Context context, String text, String imagePath) {
        return shareWeiboWithExtras(context, text, null, null, imagePath);
    }

    public static Disposable shareWeiboWithExtras(@NonNull Context context, String text, String subject, String referrer, String imagePath) {
        return shareWithImage(context, null, text, subject, referrer, imagePath);
    }

    /**
     * Text only: no image, no dialog, no download and no Disposable.
     */
    public static void shareText(@NonNull Context context, String text) {
        launchWeiboShare(context, null, text, null, null, null);
    }

}
