package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Switches for the app's data collection, read once at start (init) from the switch settings:
 * the general switch (recent views, impressions), analytics events, and click tracking. All are on
 * unless the settings turn them off.
 */
public class AppSwitch {
    public static final String PREFS_NAME = "app_switch";
    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_ANALYTICS = "analytics";
    public static final String KEY_TRACKING = "tracking";

    private static boolean enabled = true;
    private static boolean analyticsEnabled = true;
    private static boolean trackingEnabled = true;

    public static void init(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        enabled = prefs.getBoolean(KEY_ENABLED, true);
        analyticsEnabled = prefs.getBoolean(KEY_ANALYTICS, true);
        trackingEnabled = prefs.getBoolean(KEY_TRACKING, true);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isAnalyticsEnabled() {
        return enabled && analyticsEnabled;
    }

    public static boolean isTrackingEnabled() {
        return enabled && trackingEnabled;
    }
}
