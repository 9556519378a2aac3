package app.permission;

import android.content.Context;

/**
 * Whether a map app that a place can be opened in is installed on the device.
 */
public final class PermissionUtil {

    public static final String GOOGLE_MAP = "com.google.android.apps.maps";
    public static final String WAZE_MAP = "com.waze";

    private PermissionUtil() {
    }

    public static boolean hasPermission(Context context, String packageName) {
        return permission.PermissionUtil.isAppInstalled(context, packageName);
    }
}
