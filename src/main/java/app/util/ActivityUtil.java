package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewTreeObserver;

import androidx.core.content.FileProvider;

import java.io.File;

/** Checks on an activity's life, and files handed to other apps for sharing. */
public class ActivityUtil {

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** True when nothing may be shown on the activity any more: none, finishing or destroyed. */
    public static boolean isUnavailable(Activity activity) {
        return isActivityFinished(activity);
    }

    public static void removeOnGlobalLayoutListener(ViewTreeObserver observer,
                                                    ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    public static void removeGlobalLayoutListener(ViewTreeObserver observer,
                                                  ViewTreeObserver.OnGlobalLayoutListener listener) {
        removeOnGlobalLayoutListener(observer, listener);
    }

    /**
     * A content URI of the image that packageName may read (through the app's FileProvider,
     * authority packageName-of-the-app + ".fileprovider"); null when the file is not there.
     */
    public static Uri getShareUri(Context context, String imagePath, String packageName, boolean grant) {
        File file = new File(imagePath);
        if (!file.exists()) {
            return null;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        if (grant && packageName != null) {
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return uri;
    }

    /**
     * The path WeChat is given for an image: with a WeChat that reads content URIs, the file's URI
     * under authority with read permission granted; else the plain file path.
     */
    public static String getShareFilePath(Context context, File file, String authority, boolean contentUriSupported) {
        if (file == null || !file.exists()) {
            return null;
        }
        if (!contentUriSupported) {
            return file.getAbsolutePath();
        }
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }
}
