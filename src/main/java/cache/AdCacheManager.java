package cache;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Keeps the keys of the list pages the user looked at (page, city, tab...), so that ads for those
 * pages can be picked later. Keys are built from parts with formatKeyPart and saved with saveKey.
 */
public class AdCacheManager {
    /** The comment input type that always opens the keyboard. */
    public static final String COMMENT_TYPE = "comment";

    private static final String PREFS_NAME = "ad_cache_keys";
    private static final String KEY_LAST = "last_key";

    /** One part of a key: lower case, blanks as "_", led by "-" when dashed; empty for no text. */
    public static String formatKeyPart(String part, boolean dashed) {
        if (TextUtils.isEmpty(part) || TextUtils.isEmpty(part.trim())) {
            return "";
        }
        String value = part.trim().toLowerCase(Locale.US).replaceAll("\\s+", "_");
        return dashed ? "-" + value : value;
    }

    /** Saves a page key with the city it was seen in and any extra value; the last key saved is kept too. */
    public static void saveKey(Context context, String key, String city, String extra) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        String value = (city == null ? "" : city) + "|" + (extra == null ? "" : extra);
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, value)
                .putString(KEY_LAST, key)
                .apply();
    }
}
