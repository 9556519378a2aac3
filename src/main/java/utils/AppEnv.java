package utils;

import android.content.Context;

import com.draleren.expressnews.more.set.SettingsUtil;

import app.util.AppContextHolder;
import appinfo.PackageUtil;

/** What the app is at this moment, as its web pages are told: version, language and platform. */
public class AppEnv {
    private final Context context;
    private final String versionName;
    private final int versionCode;
    private final boolean chinese;

    private AppEnv(Context context) {
        this.context = context;
        this.versionName = PackageUtil.getVersionName(context);
        this.versionCode = PackageUtil.getVersionCode(context);
        this.chinese = SettingsUtil.isComNewsChEnabledForContext(context);
    }

    /** A snapshot taken now from the application context. */
    public static AppEnv get() {
        return new AppEnv(AppContextHolder.getContext());
    }

    public Context getContext() {
        return context;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /** "zh" while the app shows Chinese texts, else "en". */
    public String getLanguage() {
        return chinese ? "zh" : "en";
    }

    public String getPlatform() {
        return "android";
    }
}
