package share;

import android.content.Context;

import com.draleren.expressnews.more.set.SettingsHelper;

import appinfo.AppInfo;

public class ShareTexts {

    /**
     * A null context gives the Chinese name without consulting settings.
     */
    public static String getShortName(Context context) {
        return context == null ? AppInfo.shortNameCn : SettingsHelper.isComNewsChEnabledForContext(context)
            ? AppInfo.shortNameCn : AppInfo.shortNameEn;
    }

    public static String getFullName(Context context) {
        return context == null ? AppInfo.fullNameCn : SettingsHelper.isComNewsChEnabledForContext(context)
            ? AppInfo.fullNameCn : AppInfo.fullNameEn;
    }

    public static String getDownloadText(Context context) {
        // Built as full name, then a prompt in the chosen language, then short name. The context
        // goes to SettingsHelper without a null check.
        return getFullName(context) + (SettingsHelper.isComNewsChEnabledForContext(context)?"点击下载：":"Download now: ") + getShortName(context);
    }

}
