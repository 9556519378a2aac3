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

}
