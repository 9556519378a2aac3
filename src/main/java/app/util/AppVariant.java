package app.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mb.library.app.App;

import appinfo.PackageUtil;

/**
 * APP 的各种变体
 */
public class AppVariant {

    /**
     * Domestic and Google Play need both the main package and a matching channel. TextUtils.equals
     * is null-safe, so an unset channel matches neither.
     */
    public static boolean isDomestic(@NonNull Context context){
        return "com.example.android".equals(PackageUtil.getPackageName(context)) && TextUtils.equals(App.channelName, "dm_domestic");
    }

    public static boolean isGooglePlay(@NonNull Context context){
        return "com.example.android".equals(PackageUtil.getPackageName(context)) && TextUtils.equals(App.channelName, "google_play");
    }

    /**
     * The regional checks compare only the package name and ignore the channel.
     */
    public static boolean isAustralia(@NonNull Context context){
        return "au.com.example.android".equals(PackageUtil.getPackageName(context));
    }

    public static boolean isCanada(@NonNull Context context){
        return "ca.com.example.android".equals(PackageUtil.getPackageName(context));
    }

    public static boolean isGermany(@NonNull Context context){
        return "de.com.example.android".equals(PackageUtil.getPackageName(context));
    }

    public static boolean isFrance(@NonNull Context context){
        return "fr.com.example.android".equals(PackageUtil.getPackageName(context));
    }

    /**
     * Always the negation of isMainPackage.
     */
    public static boolean isNotMainPackage(@NonNull Context context){
        return !"com.example.android".equals(PackageUtil.getPackageName(context));
    }

    public static boolean isUk(@NonNull Context context){
        return "uk.co.com.example.android".equals(PackageUtil.getPackageName(context));
    }

    public static boolean isMainPackage(@NonNull Context context){
        return "com.example.android".equals(PackageUtil.getPackageName(context));
    }

    /**
     * The domestic (Chinese) variant asks for privacy consent before analytics run.
     */
    public static boolean requiresConsent(@NonNull Context context){
        return isDomestic(context);
    }

    /**
     * The lite build (channel "lite") leaves the social parts of a user's page out: following and
     * the post and fan counts.
     */
    public static boolean isLiteVersion(@NonNull Context context){
        return TextUtils.equals(App.channelName, "lite");
    }

    /**
     * The main package offers the invite programme (invite settings, avatar frames); simple mode
     * and the regional packages leave it out.
     */
    public static boolean hasInviteFeature(Context context){
        return context != null && isMainPackage(context) && !config.AppConfig.isSimpleMode;
    }

    /**
     * Daily sign-in is a main-package feature and is off in simple mode.
     */
    public static boolean hasSignInFeature(Context context){
        return context != null && isMainPackage(context) && !config.AppConfig.isSimpleMode;
    }

    /**
     * Local-service extras (subcategory tips, local ad reports) run in the main package only.
     */
    public static boolean isSupported(@NonNull Context context){
        return isMainPackage(context);
    }

    /**
     * The regional packages show guides (攻略) where the main package shows the post circle.
     */
    public static boolean isGuideEdition(@NonNull Context context){
        return isNotMainPackage(context);
    }

    /**
     * Domestic accounts log in with mobile number and password, the others with email.
     */
    public static boolean supportsPasswordLogin(@NonNull Context context){
        return isDomestic(context);
    }

    /**
     * Default calling-code entry when none was saved: the hot list (hot_country_and_area_code.json)
     * lists China, the US, Canada, the UK, Australia, Germany and France in this order.
     */
    public static boolean defaultsToThirdHotArea(@NonNull Context context){
        return isCanada(context);
    }

    public static boolean defaultsToFourthHotArea(@NonNull Context context){
        return isUk(context);
    }

    public static boolean defaultsToFifthHotArea(@NonNull Context context){
        return isAustralia(context);
    }

    public static boolean defaultsToSixthHotArea(@NonNull Context context){
        return isGermany(context);
    }

    public static boolean defaultsToSeventhHotArea(@NonNull Context context){
        return isFrance(context);
    }

    /**
     * The hot-comments wall is a tab of the main package's rank page only.
     */
    public static boolean isHotCommentsEnabled(@NonNull Context context){
        return isMainPackage(context);
    }

    /**
     * Whether the activity still shows: neither finishing nor destroyed.
     */
    public static boolean isActive(@NonNull android.app.Activity activity){
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The German package (de.com...).
     */
    public static boolean isDeBelvonor(@NonNull Context context){
        return isGermany(context);
    }

    /**
     * Ads are off when the server's config says so ("com.belvonor.app.ad.free").
     */
    public static boolean isAdFree(@NonNull Context context){
        return com.draleren.expressnews.more.set.SettingsUtil.isAdFree();
    }

    /**
     * Exposure statistics are sent unless the server's config disables the app's own data.
     */
    public static boolean isStatsEnabled(@NonNull Context context){
        return !com.draleren.expressnews.more.set.SettingsUtil.isDmDataDisabled(context);
    }

    /**
     * The "nearby" posts tab belongs to the local services, a main-package feature.
     */
    public static boolean isNearbyEnabled(@NonNull Context context){
        return isSupported(context);
    }

    /**
     * Local-service content (partner merchants) in the post lists: main package only.
     */
    public static boolean isLocalFeatureEnabled(@NonNull Context context){
        return isSupported(context);
    }

    /**
     * Whether the composer offers to attach a disclosure.
     */
    public static boolean isDisclosureEnabled(@NonNull Context context){
        return config.AppConfig.disclosureEnabled;
    }

    /**
     * The search sites (SearchGuideV2Fragment): main, lite and the Google Play (global) build by
     * package and channel, local as the regional packages, beta and test by the build flags.
     */
    public static boolean isMainSite(@NonNull Context context){
        return isMainPackage(context);
    }

    public static boolean isLiteSite(@NonNull Context context){
        return isLiteVersion(context);
    }

    public static boolean isBetaSite(@NonNull Context context){
        return config.AppConfig.isBetaBuild;
    }

    public static boolean isGlobalSite(@NonNull Context context){
        return isGooglePlay(context);
    }

    public static boolean isLocalSite(@NonNull Context context){
        return isNotMainPackage(context);
    }

    public static boolean isTestSite(@NonNull Context context){
        return config.AppConfig.isTest;
    }

}
