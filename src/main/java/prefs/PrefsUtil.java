package prefs;

import android.content.Context;

import app.util.AppContextHolder;

/** Flags kept in the app's default preferences (e.g. whether a tip was already shown). */
public class PrefsUtil {
    private static final String PREFS_NAME = "app_flags";

    public static void putBoolean(String key, boolean value) {
        AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }
}
