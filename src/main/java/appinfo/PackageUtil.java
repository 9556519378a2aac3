/*
 * Reads the running app's own package record from the PackageManager on every call, caching
 * nothing: version name and code come from getPackageInfo, and channel and build number from the
 * application meta-data bundle through getMetaData. Any failed lookup gives a default (empty text
 * or 0), never null.
 */
package appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The app's own package facts: package name, version, and the channel and build set in the manifest. */
public class PackageUtil {
    private static final String META_CHANNEL = "dm_channel";
    private static final String META_BUILD_NUMBER = "dm_build_number";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package without a version name also gives empty text, so callers can show the result
        // directly.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package record gives 0, which callers cannot tell apart from a real version
        // code of 0.
        return info == null ? 0 : info.versionCode;
    }

    /** The distribution channel (manifest meta-data dm_channel); empty when not set. */
    public static String getChannel(Context context) {
        return getMetaData(context, META_CHANNEL);
    }

    /** The build number (manifest meta-data dm_build_number); empty when not set. */
    public static String getBuildNumber(Context context) {
        return getMetaData(context, META_BUILD_NUMBER);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A key that is absent, or a manifest with no meta-data bundle at all, gives empty text.
     */
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf also turns non-text values into text, so a meta-data value stored as
            // the integer 42 comes back as "42".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
