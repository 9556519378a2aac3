package com.draleren.expressnews.kotlin.utils;

import android.content.Context;

import app.util.AppContextHolder;

/** Small values the app keeps between screens (e.g. whether the main screen was opened by a link). */
public final class StoreUtils {
    private static final String PREFS_NAME = "app_store";

    private StoreUtils() {
    }

    public static void putBoolean(String key, boolean value) {
        AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }
}
