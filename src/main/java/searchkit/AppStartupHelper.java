/*
 * Each search type's history is one JSON array string under the key history_<type> in the
 * search_history preferences file. getHistory parses it into a new list, saveHistory moves the
 * keyword to the front and writes back the first MAX_HISTORY entries, and clearHistory removes the
 * key. reset and the other get and save methods only hand on to these three.
 */
package searchkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Search history of the app's search boxes, one list per search type, newest keyword first, kept
 * in shared preferences. A keyword searched again moves to the front; the list keeps at most
 * MAX_HISTORY keywords.
 */
public final class AppStartupHelper {

    public static final int MAX_HISTORY = 10;

    private static final String PREFS = "search_history";

    private static Context appContext;

    private AppStartupHelper() {
    }

    /**
     * Keeps the application context for calls made before a screen has one.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to appContext; if init has not run, appContext is null too and
        // the next line throws NullPointerException.
        Context c = context != null ? context : appContext;
        return c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(int type) {
        return "history_" + type;
    }

    public static ArrayList<String> getHistory(Context context, int type) {
        ArrayList<String> keywords = new ArrayList<>();
        String stored = prefs(context).getString(key(type), null);
        if (TextUtils.isEmpty(stored)) {
            return keywords;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                keywords.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Unparsable stored text deletes that type's list; entries parsed before the error are
            // still returned this time.
            prefs(context).edit().remove(key(type)).apply();
        }
        return keywords;
    }

    public static void saveHistory(String keyword, Context context, int type) {
        // Null, empty or blank keywords are ignored; others are stored trimmed, so " tv " and "tv"
        // are one entry.
        if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        String trimmed = keyword.trim();
        ArrayList<String> keywords = getHistory(context, type);
        // Removing first keeps duplicates out: [b, a, c] plus a becomes [a, b, c]. Only exact
        // matches are removed, so a case difference counts as new.
        keywords.remove(trimmed);
        keywords.add(0, trimmed);
        JSONArray array = new JSONArray();
        // With 10 stored and a new keyword the list has 11 entries, and the oldest is dropped
        // here.
        for (int i = 0; i < keywords.size() && i < MAX_HISTORY; i++) {
            array.put(keywords.get(i));
        }
        prefs(context).edit().putString(key(type), array.toString()).apply();
    }

    public static void clearHistory(Context context, int type) {
        prefs(context).edit().remove(key(type)).apply();
    }

    /** Same as clearHistory; called when the user clears the app's caches. */
    public static void reset(Context context, int type) {
        clearHistory(context, type);
    }

    public static ArrayList<String> getSearchHistory(Context context, int type) {
        return getHistory(context, type);
    }

    public static ArrayList<String> loadHistory(Context context, int type) {
        return getHistory(context, type);
    }

    public static ArrayList<String> getSearchKeywords(Context context, int type) {
        return getHistory(context, type);
    }

    public static void addSearchHistory(String keyword, Context context, int type) {
        saveHistory(keyword, context, type);
    }

    public static void saveKeyword(String keyword, Context context, int type) {
        saveHistory(keyword, context, type);
    }

    public static void saveSearchKeyword(String keyword, Context context, int type) {
        saveHistory(keyword, context, type);
    }
}
