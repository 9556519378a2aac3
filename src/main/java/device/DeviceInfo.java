package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.util.UUID;

import appinfo.PackageUtil;

/**
 * Facts about this device: its id (the Android id, or a random id kept once made), model, network
 * type, and a summary for support messages.
 */
public class DeviceInfo {
    private static final String PREFS_NAME = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";
    /** The Android id that many old devices share; it tells nothing apart. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    public static String getDeviceId() {
        return getDeviceId(Utils.getApp());
    }

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            @SuppressLint("HardwareIds")
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = TextUtils.isEmpty(androidId) || SHARED_ANDROID_ID.equals(androidId)
                    ? UUID.randomUUID().toString().replace("-", "") : androidId;
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getDeviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** "WIFI", "MOBILE", another connection's type name, or "NONE" when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                return info.getTypeName();
        }
    }

    /** Model, Android version, app version, network and device id, one per line. */
    public static String getDeviceInfo(Context context) {
        return "Model: " + getDeviceModel(context)
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nApp: " + PackageUtil.getVersionName(context) + " (" + PackageUtil.getVersionCode(context) + ")"
                + "\nNetwork: " + getNetworkType(context)
                + "\nDevice ID: " + getDeviceId(context);
    }
}
