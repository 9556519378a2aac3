package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mb.library.app.App;

/** The kind of the app's active network connection. */
public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    /** The ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE, ...) of the active network; -1 when there is none. */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }
}
