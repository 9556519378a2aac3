/*
 * Reads and writes values in one private preferences file named by PREFS_NAME. The flag methods
 * take their context from AppContextHolder, while getString uses the caller's. An unset flag reads
 * false and an unset string reads as an empty string.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppContextHolder;

/** One-time flags and saved strings of the main screen, kept in the app's flag preferences. */
public final class PrefsUtil {
    private static final String PREFS_NAME = "app_flags";

    private PrefsUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getFlag(String key) {
        return prefs(AppContextHolder.getContext()).getBoolean(key, false);
    }

    /**
     * apply() saves in the background, so the call returns at once.
     */
    public static void setFlag(String key, boolean value) {
        prefs(AppContextHolder.getContext()).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
