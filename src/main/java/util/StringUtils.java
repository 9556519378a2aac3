package util;

import android.text.TextUtils;

/** Checks on strings the server sends. */
public final class StringUtils {
    private StringUtils() {
    }

    /** True for a value with text in it; null, blank and the literal "null" are not valid. */
    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim()) && !"null".equalsIgnoreCase(value.trim());
    }
}
