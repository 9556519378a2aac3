package app.util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/** Pinyin of Chinese text, through the platform's ICU Han-Latin transliterator. */
public final class PinyinUtils {
    private static Transliterator transliterator;

    private PinyinUtils() {
    }

    /** The initial letter (a-z) of the pinyin of text, or "#" when it starts with no letter. */
    public static String getPinyinInitial(String text) {
        if (TextUtils.isEmpty(text)) {
            return "#";
        }
        synchronized (PinyinUtils.class) {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
        }
        String latin = transliterator.transliterate(text.substring(0, 1));
        char first = latin.isEmpty() ? '#' : Character.toLowerCase(latin.charAt(0));
        return first >= 'a' && first <= 'z' ? String.valueOf(first) : "#";
    }
}
