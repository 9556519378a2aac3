/*
 * Checks for installed apps through PackageManager and for runtime permissions through
 * ContextCompat. Every app check ends in isAppInstalled, and the per-app and check-prefixed
 * methods are aliases that return exactly its answer for one fixed package name. Permission checks
 * go from hasPermission to hasPermissions to checkPermissions, and checkPermissions is the only
 * method here that shows the user anything.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Whether the sharing and sign-in apps are installed, and whether the app holds the storage
 * permissions a share needs. The check* forms report without showing anything; checkPermissions
 * asks for what is missing.
 */
public final class PermissionUtil {

    public static final String WECHAT = "com.tencent.mm";
    public static final String WECHAT_PACKAGE = WECHAT;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    /**
     * Unlike the other package names this one is not final, so assigning it elsewhere changes
     * which package isWeiboInstalled looks up.
     */
    public static String weiboPackageName = "com.sina.weibo";

    public static final String PERMISSION_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String[] SHARE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Adds read access to the single write permission of SHARE_PERMISSION; either array can be
     * passed to hasPermissions or checkPermissions.
     */
    public static final String[] WECHAT_SHARE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Sent with every request from checkPermissions so the activity's permission-result callback
     * can tell these answers apart from other requests.
     */
    static final int REQUEST_CODE = 0x5e;

    private PermissionUtil() {
    }

    /**
     * Asks PackageManager for the package's info with no extra flags, and a thrown
     * NameNotFoundException is the not-installed case; a null context or name gives false without
     * any lookup.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAvailable(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static boolean check(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static boolean isQqInstalled(Context context) {
        return isAppInstalled(context, QQ_PACKAGE);
    }

    /**
     * This and the four checkQq methods are plain aliases of isQqInstalled; despite their names,
     * none of them looks at permissions.
     */
    public static boolean isQqAvailable(Context context) {
        return isQqInstalled(context);
    }

    public static boolean checkQq(Context context) {
        return isQqInstalled(context);
    }

    public static boolean checkQqShare(Context context) {
        return isQqInstalled(context);
    }

    public static boolean checkQqSharePermission(Context context) {
        return isQqInstalled(context);
    }

    public static boolean isFacebookInstalled(Context context) {
        return isAppInstalled(context, FACEBOOK_PACKAGE);
    }

    public static boolean isFacebookAvailable(Context context) {
        return isFacebookInstalled(context);
    }

    public static boolean isFacebookReady(Context context) {
        return isFacebookInstalled(context);
    }

    public static boolean checkFacebook(Context context) {
        return isFacebookInstalled(context);
    }

    public static boolean checkFacebookShare(Context context) {
        return isFacebookInstalled(context);
    }

    public static boolean isWeiboInstalled(Context context) {
        return isAppInstalled(context, weiboPackageName);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission not granted; an empty array has nothing to miss and gives
     * true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when all permissions are held; otherwise asks the user for them and returns false (the
     * share is tried again once the user has granted them).
     */
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        if (hasPermissions(activity, permissions)) {
            return true;
        }
        // The request is asynchronous: the user's answer arrives later through the activity's
        // permission-result callback with REQUEST_CODE, so this call cannot report it.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        return false;
    }
}
