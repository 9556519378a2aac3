package logging;

import android.util.Log;

/**
 * Debug log of the ad and feed screens; a Throwable is logged with its stack trace.
 */
public final class AppLogger {

    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    public static void log(Object message) {
        if (message instanceof Throwable) {
            Log.d(TAG, String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
        } else {
            Log.d(TAG, String.valueOf(message));
        }
    }
}
