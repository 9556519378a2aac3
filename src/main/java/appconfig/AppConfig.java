package appconfig;

import android.content.Context;

import com.mb.library.app.App;

import api.ApiUrls;
import app.util.AppVariant;

/**
 * Sets the build flags of config.AppConfig from the server environment App.onCreate chose
 * (App.buildType): every environment but RELEASE is a debug build, TEST is the test (staging)
 * build, DEV the development build. The French and Canadian apps show guides instead of posts.
 */
public class AppConfig {

    public static void init(Context context) {
        ApiUrls.EnvMode mode = App.buildType;
        config.AppConfig.isDebug = mode != ApiUrls.EnvMode.RELEASE;
        config.AppConfig.isTest = mode == ApiUrls.EnvMode.TEST;
        config.AppConfig.isStagingBuild = mode == ApiUrls.EnvMode.TEST;
        config.AppConfig.isDevBuild = mode == ApiUrls.EnvMode.DEV;
        config.AppConfig.pribeNexEnabled = !AppVariant.isFrance(context) && !AppVariant.isCanada(context);
    }
}
