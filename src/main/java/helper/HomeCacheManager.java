package helper;

import android.content.Context;

/**
 * Keeps the last local home page the app loaded (its JSON), so the page has something to show
 * before the next load answers.
 */
public class HomeCacheManager {
    private static final String PREFS = "local_home_cache";
    private static final String KEY_HOME = "home";

    public static void save(Context context, String homeJson) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_HOME, homeJson).apply();
    }
}
