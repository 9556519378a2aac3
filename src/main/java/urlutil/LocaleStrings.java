/*
 * Chooses between two given texts by the language of the context's first configured locale.
 */
package urlutil;

import android.content.Context;

import java.util.Locale;

/**
 * Picks the Chinese or the English text after the app's current language.
 */
public final class LocaleStrings {

    private LocaleStrings() {
    }

    public static String select(Context context, String chinese, String english) {
        // Without a context, the JVM default locale decides.
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().getLocales().get(0);
        // Only the language counts, so zh-CN and zh-TW both give chinese; any other language, for
        // example de, gives english.
        return "zh".equals(locale.getLanguage()) ? chinese : english;
    }

    public static String getLocalized(Context context, String chinese, String english) {
        return select(context, chinese, english);
    }
}
