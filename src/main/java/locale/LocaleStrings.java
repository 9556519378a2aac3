package locale;

import android.content.Context;

import com.draleren.expressnews.more.set.SettingsUtil;

/** Names of the app's languages as the settings screen shows them. */
public class LocaleStrings {

    private LocaleStrings() {
    }

    /** The language the app shows now, named in itself: "中文" or "English". */
    public static String getLanguageName(Context context) {
        return SettingsUtil.isComNewsChEnabledForContext(context) ? "中文" : "English";
    }
}
