/*
 * Static connectivity checks built on the active network that ConnectivityManager reports. Each
 * public method goes through activeNetwork, which gives null for a null context or a missing
 * service. Every such null reads as not connected and not slow.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connectivity checks through ConnectivityManager.
 */
public final class NetworkChecker {

    private NetworkChecker() {
    }

    /**
     * The system service is taken from the application context rather than from the context passed
     * in.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Gives the same result as isConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /**
     * True on a 2G mobile connection (GPRS, EDGE, CDMA, 1xRTT, iDEN), where callers load smaller
     * images.
     */
    public static boolean isSlowNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi and other non-mobile types count as not slow, and so does a mobile network that is
        // not connected.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            // 3G, LTE and unknown subtypes fall here and count as fast.
            default:
                return false;
        }
    }
}
