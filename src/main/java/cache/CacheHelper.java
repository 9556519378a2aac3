package cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import category.CategoryConfig;

/**
 * The home page's category list (CategoryConfig) as the server last sent it. saveString keeps the
 * list's JSON (MainActivity, on the category list response); reload reads it back. Until a list has
 * been saved the helper is not initialized and holds no categories.
 */
public class CacheHelper {

    private static final String PREFS_NAME = "home_category_cache";
    private static final String KEY_CATEGORIES = "categories";

    private final Context context;
    private final List<CategoryConfig> categories = new ArrayList<>();
    private boolean initialized;

    public CacheHelper(Context context) {
        this.context = context.getApplicationContext();
        reload();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String json) {
        prefs(context).edit().putString(KEY_CATEGORIES, json).apply();
    }

    public synchronized void reload() {
        String json = prefs(context).getString(KEY_CATEGORIES, null);
        List<CategoryConfig> saved = TextUtils.isEmpty(json) ? null : CategoryConfig.parseArray(json);
        categories.clear();
        if (saved != null) {
            categories.addAll(saved);
        }
        initialized = !categories.isEmpty();
    }

    /**
     * A copy, so a caller's changes do not reach the cache.
     */
    public synchronized List<CategoryConfig> getCategories() {
        return new ArrayList<>(categories);
    }

    public List<CategoryConfig> getCategoryConfigs() {
        return getCategories();
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }
}
