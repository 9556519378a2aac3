package platform;

import android.content.Context;

public final class PackageUtil {

    private PackageUtil() {
    }

    /**
     * The package name the app runs under, or null without a context.
     */
    public static String getAppPackageName(Context context) {
        return context == null ? null : context.getApplicationContext().getPackageName();
    }
}
