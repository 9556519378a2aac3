package format;

import android.text.TextUtils;

/** Checks on numbers written as text. */
public class NumberUtil {

    /** Whether the text is a whole number of digits, such as an id ("123"; not "", "-1" or "1a"). */
    public static boolean isNumber(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }
}
