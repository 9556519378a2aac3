package app.util;

import android.util.Log;

/** Debug log lines of the app, under one tag. */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        log(message);
    }

    public static void debug(String message) {
        log(message);
    }
}
