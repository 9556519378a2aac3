package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import account.UserSession;
import appinfo.PackageUtil;

/**
 * The device's login token (saved after a successful login, sent to web pages and the server) and
 * push token, with the device facts the support messages show.
 */
public class DeviceUtil {
    public static final String PREFS_NAME = "device_tokens";
    /** The login token; written when a login response carries a valid one. */
    public static final String KEY_TOKEN = "token";
    /** The push token; written when the push service hands out a new one. */
    public static final String KEY_PUSH_TOKEN = "push_token";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    /** The login token, the id the web pages know this signed-in device by. */
    public static String getUniqueId(Context context) {
        return getToken(context);
    }

    public static String getDeviceToken(Context context) {
        return prefs(context).getString(KEY_PUSH_TOKEN, "");
    }

    /** Drops the saved login token, and the entry under key when one is named. */
    public static void clearLoginCache(Context context, String key) {
        SharedPreferences.Editor editor = prefs(context).edit().remove(KEY_TOKEN);
        if (!TextUtils.isEmpty(key)) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static String getUserId(Context context) {
        return UserSession.getUserId(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static String getDeviceModel(Context context) {
        return DeviceInfo.getDeviceModel(context);
    }

    public static String getVersionName(Context context) {
        return PackageUtil.getVersionName(context);
    }
}
