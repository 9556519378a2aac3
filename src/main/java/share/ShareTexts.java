package share;

import android.content.Context;

import com.draleren.expressnews.more.set.SettingsUtil;

import appinfo.AppInfo;

public class ShareTexts {

    /**
     * A null context gives the Chinese name without consulting settings.
     */
    public static String getShortName(Context context) {
        return context == null ? AppInfo.shortNameCn : SettingsUtil.isComNewsChEnabledForContext(context)
            ? AppInfo.shortNameCn : AppInfo.shortNameEn;
    }

    /** The app's download link (its short name in shares). */
    public static String getDownloadUrl(Context context) {
        return getShortName(context);
    }

    public static String getFullName(Context context) {
        return context == null ? AppInfo.fullNameCn : SettingsUtil.isComNewsChEnabledForContext(context)
            ? AppInfo.fullNameCn : AppInfo.fullNameEn;
    }

    public static String getDownloadText(Context context) {
        // Built as full name, then a prompt in the chosen language, then short name. The context
        // goes to SettingsUtil without a null check.
        return getFullName(context) + (SettingsUtil.isComNewsChEnabledForContext(context)?"点击下载：":"Download now: ") + getShortName(context);
    }

    /** The line under a shared e-mail: the download text. */
    public static String getEmailFooter(Context context) {
        return getDownloadText(context);
    }

}
