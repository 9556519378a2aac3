package push;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import permission.PermissionUtil;

/** Which push channel this device can use: FCM (Google Play services), Huawei HMS or Xiaomi push. */
public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    /** Google Play services are present (and, when strict, up to date). */
    public static boolean isFcmAvailable(Context context, boolean strict) {
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return code == ConnectionResult.SUCCESS
                || !strict && code == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }

    public static boolean isHmsAvailable(Context context) {
        return PermissionUtil.isAppInstalled(context, "com.huawei.hwid");
    }

    public static boolean isMiPushAvailable(Context context) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
