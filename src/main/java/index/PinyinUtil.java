package index;

import android.icu.text.Transliterator;

/** Chinese text spelled in plain Latin pinyin (other text passes unchanged), for the letter index. */
public class PinyinUtil {
    private static Transliterator transliterator;

    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text);
    }
}
