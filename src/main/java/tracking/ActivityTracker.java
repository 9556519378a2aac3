package tracking;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Stand-in for the analytics session tracker: follows which screen is in front and how long it
 * stays there, and the login state the analytics report with. Nothing leaves the device; the
 * screens are written to the debug log.
 */
public final class ActivityTracker {

    private static final String TAG = "ActivityTracker";

    private static Context appContext;
    private static int config;
    private static boolean active;
    private static boolean loggedIn;
    private static boolean loginChanged;
    private static String currentScreen;
    private static long resumedAt;

    private ActivityTracker() {
    }

    public static void init(Context context, int analyticsConfig) {
        appContext = context.getApplicationContext();
        config = analyticsConfig;
    }

    public static void activate(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        active = true;
    }

    public static void onResume(Activity activity) {
        if (!active) {
            return;
        }
        currentScreen = activity.getClass().getSimpleName();
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onPause(Activity activity) {
        if (!active || currentScreen == null) {
            return;
        }
        long shownMs = SystemClock.elapsedRealtime() - resumedAt;
        Log.d(TAG, currentScreen + " shown " + shownMs + " ms (config " + config + ", logged in " + loggedIn + ")");
        currentScreen = null;
    }

    public static void setLoggedIn(boolean isLoggedIn) {
        loginChanged = loggedIn != isLoggedIn;
        loggedIn = isLoggedIn;
    }

    /** Marks that the account changed (a new registration), so the next report starts a new user. */
    public static void setLoginChanged(boolean changed) {
        loginChanged = changed;
    }

    static boolean isLoginChanged() {
        return loginChanged;
    }

    static String getCurrentScreen() {
        return currentScreen;
    }
}
