/*
 * Reads and writes app settings through static methods over several SharedPreferences files: the
 * main settings file, a server system-config file, a website-URL file, a location cache, a
 * splash-screen file and a few smaller ones. Many values have two getter forms. One opens its file
 * through AppContextHolder's global context and the other through a Context the caller passes;
 * both reach the same file and key, so a value written by either form is seen by both. CityInfo,
 * Coordinates, SplashScreen lists and ChannelOption lists are stored as fastjson strings, and an
 * empty string means nothing is stored, which readers turn into null or an empty list. For
 * location, a city the user picked wins over the system GPS city and coordinates whenever it
 * carries a position.
 */
package com.draleren.expressnews.more.set;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.alibaba.fastjson.JSON;
import com.mb.library.app.App;

import app.product.ChannelOption;
import splash.SplashScreen;
import app.util.AppContextHolder;

import api.ApiUrls;

import de.com.belvonor.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Silences the lint warning about commit(). Many setters here call commit(), which writes to disk
 * on the calling thread and returns a success flag that is ignored. The setters that use apply()
 * update the in-memory values at once and write to disk later.
 */
@SuppressLint("ApplySharedPref")
public class SettingsUtil {
    /**
     * Opens the main settings file through the global context. If AppContextHolder holds no
     * context yet, this throws a NullPointerException; getAppPrefsForContext with a non-null
     * Context avoids depending on the global context.
     */
    public static SharedPreferences getAppPrefs() {
        return AppContextHolder.getContext().getSharedPreferences("COM.USA.NEWS.SET", Context.MODE_PRIVATE);
    }

    /**
     * The EN flag defaults to false, while the CH flag read below defaults to true, so on a fresh
     * install only CH reports as enabled.
     */
    public static boolean isComNewsEnEnabled(Context context) {
        return getAppPrefsForContext(context).getBoolean("COM.USA.NEWS.EN", false);
    }

    /**
     * No-context form of the CH flag. It fails the same way getAppPrefs does when the global
     * context is not set; the ForContext form below can fall back to it when given null.
     */
    public static boolean isComNewsChEnabled() {
        return getAppPrefs().getBoolean("COM.USA.NEWS.CH", true);
    }

    public static boolean isComNewsChEnabledForContext(Context context) {
        return getAppPrefsForContext(context).getBoolean("COM.USA.NEWS.CH", true);
    }

    /**
     * Endpoint logging lives in the server system-config file, not the main settings file. Its
     * setter below writes the same file and key synchronously with commit().
     */
    public static boolean isEndpointLoggingEnabled(Context context) {
        return context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE).getBoolean("com.belvonor.set.enable.endpoint.logging", false);
    }

    public static void setEndpointLogging(Context context, boolean enable) {
        context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE).edit().putBoolean("com.belvonor.set.enable.endpoint.logging", enable).commit();
    }

    /**
     * A null context falls back to getAppPrefs, so callers may pass null here. A non-null context
     * opens the same file name that getAppPrefs uses, so both paths see one set of values.
     */
    public static SharedPreferences getAppPrefsForContext(Context context) {
        return context == null ? getAppPrefs() : context.getSharedPreferences("COM.USA.NEWS.SET", Context.MODE_PRIVATE);
    }

    /**
     * The update-message flag, its text and its version name are three separate keys, each written
     * by its own commit. A reader running between two setter calls can see a new flag paired with
     * the old text.
     */
    public static boolean isShowUpdateMsg() {
        return getAppPrefs().getBoolean("com.belvonor.app.show.update.msg", false);
    }

    public static void setShowUpdateMsg(boolean show) {
        getAppPrefs().edit().putBoolean("com.belvonor.app.show.update.msg", show).commit();
    }

    public static String getShowUpdateMsgInfo() {
        return getAppPrefs().getString("com.belvonor.app.show.update.msg.info", "");
    }

    public static void setUpdateMsgInfo(String msgInfo) {
        getAppPrefs().edit().putString("com.belvonor.app.show.update.msg.info", msgInfo).commit();
    }

    public static String getUpdateVersionName() {
        return getAppPrefs().getString("com.belvonor.app.show.update.version.name", "");
    }

    public static void setUpdateVersionName(String versionName) {
        getAppPrefs().edit().putString("com.belvonor.app.show.update.version.name", versionName).commit();
    }

    /**
     * Returns 0 when no time has been recorded. The key string must stay exactly as written,
     * because already saved values are only found under that key.
     */
    public static long getLastUpdateTime(Context context) {
        return getAppPrefsForContext(context).getLong("com.belvonor.app.last.updata.time", 0L);
    }

    public static void setLastUpdateTime(Context context, long tickTime) {
        getAppPrefsForContext(context).edit().putLong("com.belvonor.app.last.updata.time", tickTime).commit();
    }

    /**
     * Returns -1 when no guide version has been stored, so any real non-negative version differs
     * from the default.
     */
    public static int getIntroGuideVersion() {
        return getAppPrefs().getInt("com.belvonor.app.intro.guide.version", -1);
    }

    public static void setIntroGuideVersion(int iIntroGuideVersion) {
        // Uses apply() instead of commit(), so the disk write is queued and the call returns at
        // once. A getIntroGuideVersion call right after still sees the new value, because apply()
        // updates the in-memory map first.
        getAppPrefs().edit().putInt("com.belvonor.app.intro.guide.version", iIntroGuideVersion).apply();
    }

    /**
     * Returns an empty string when no share id is stored. The setter below goes through
     * getAppPrefsForContext, so it accepts a null context.
     */
    public static String getWechatShareId() {
        return getAppPrefs().getString("com.belvonor.app.share.wechat.id", "");
    }

    public static String getWechatShareIdForContext(Context context) {
        return getAppPrefsForContext(context).getString("com.belvonor.app.share.wechat.id", "");
    }

    public static void setWechatShareId(Context context, String id) {
        SharedPreferences.Editor editor = getAppPrefsForContext(context).edit();
        editor.putString("com.belvonor.app.share.wechat.id", id);
        editor.commit();
    }

    /**
     * Keeps the home-list city in its own location file, separate from the location cache used
     * further down, as a fastjson string. An empty value returns null without calling the parser.
     */
    public static CityInfo getHomeListCity() {
        Context context = AppContextHolder.getContext();
        String info = context.getSharedPreferences("COM.BELVONOR.SET.LOCATION", Context.MODE_PRIVATE)
                .getString("com.belvonor.set.homelist.category.city", "");
        return !TextUtils.isEmpty(info) ? JSON.parseObject(info, CityInfo.class) : null;
    }

    /**
     * Same read as getHomeListCity but through the caller's Context. That Context must be
     * non-null, because this form has no fallback.
     */
    public static CityInfo getHomeListCityFromContext(Context context) {
        SharedPreferences locPrefs = context.getSharedPreferences("COM.BELVONOR.SET.LOCATION", Context.MODE_PRIVATE);
        String info = locPrefs.getString("com.belvonor.set.homelist.category.city", "");
        return !TextUtils.isEmpty(info) ? JSON.parseObject(info, CityInfo.class) : null;
    }

    /**
     * Returns "" rather than null when no city is stored, so callers can compare or concatenate
     * the id without a null check.
     */
    public static String getHomeListCityId() {
        CityInfo city = getHomeListCity();
        if (city != null) {
            return city.getId();
        }
        return "";
    }

    /**
     * Does nothing if either argument is null, so this method cannot clear a stored city. The city
     * is stored as its fastjson text.
     */
    public static void saveHomeListCity(Context context, CityInfo city) {
        if (context == null || city == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("COM.BELVONOR.SET.LOCATION", Context.MODE_PRIVATE).edit();
        editor.putString("com.belvonor.set.homelist.category.city", JSON.toJSONString(city));
        editor.commit();
    }

    /**
     * Sets the static App flag first, so the running process picks up the change at once. It then
     * persists the same value in the main settings file with commit().
     */
    public static void setPrintSystemOutLog(Context context, boolean current) {
        App.printSystemOutLogEnabled = current;
        getAppPrefsForContext(context).edit().putBoolean("com.belvonor.app.enable.printf.system.out.log", current).commit();
    }

    /**
     * Same pattern as setPrintSystemOutLog, for toast logging: the static App flag changes in
     * memory, then the value is committed to the main settings file.
     */
    public static void setToastLog(Context context, boolean current) {
        App.toastLogEnabled = current;
        getAppPrefsForContext(context).edit().putBoolean("com.belvonor.app.enable.toast.log", current).commit();
    }

    /**
     * The debug-support flag written here gates the debug HTTPS switch inside isHttpsDisabled.
     * Without it, that switch has no effect there.
     */
    public static void setDebugSupport(Context context, boolean support) {
        getAppPrefsForContext(context).edit().putBoolean("com.belvonor.set.support.debug", support).commit();
    }

    public static boolean isDebugSupport() {
        return getAppPrefs().getBoolean("com.belvonor.set.support.debug", false);
    }

    public static boolean isDebugSupportForContext(Context context) {
        return getAppPrefsForContext(context).getBoolean("com.belvonor.set.support.debug", false);
    }

    /**
     * Stores the enum's ordinal, not its name. Reordering or inserting EnvMode constants changes
     * which mode an already saved number maps to.
     */
    public static void setEnvMode(Context context, ApiUrls.EnvMode mode) {
        getAppPrefsForContext(context).edit().putInt("com.belvonor.app.env.mode", mode.ordinal()).commit();
    }

    public static ApiUrls.EnvMode getEnvMode(Context context) {
        int ordinal = getAppPrefsForContext(context).getInt("com.belvonor.app.env.mode", 0);
        // The default 0 maps to the first EnvMode constant. A stored ordinal of values().length or
        // more throws ArrayIndexOutOfBoundsException here.
        return ApiUrls.EnvMode.values()[ordinal];
    }

    /**
     * Compares the build type held in App with RELEASE by reference. Enum constants are single
     * instances, so == decides equality.
     */
    public static boolean isReleaseBuild() {
        return App.buildType == ApiUrls.EnvMode.RELEASE;
    }

    /**
     * The interval is stored as given, and the getter returns 0 when nothing is stored. Its unit
     * is whatever callers pass in.
     */
    public static void setPushSoundInterval(Context context, long iInterval) {
        getAppPrefsForContext(context).edit().putLong("com.belvonor.set.push.sound.interval", iInterval).commit();
    }

    public static long getPushSoundInterval(Context context) {
        return getAppPrefsForContext(context).getLong("com.belvonor.set.push.sound.interval", 0L);
    }

    /**
     * Push sound, push vibration and hot push all default to true, so they count as enabled until
     * a false value is stored.
     */
    public static boolean isPushSoundEnabled(Context context) {
        return getAppPrefsForContext(context).getBoolean("com.belvonor.set.push.sound", true);
    }

    public static boolean isPushVibEnabled() {
        return getAppPrefs().getBoolean("com.belvonor.set.push.vib", true);
    }

    public static boolean isPushVibEnabledForContext(Context context) {
        return getAppPrefsForContext(context).getBoolean("com.belvonor.set.push.vib", true);
    }

    /**
     * The show-ep and show-welcome flags below both default to false and are written with commit()
     * to the main settings file.
     */
    public static boolean isShowEp(Context context) {
        return getAppPrefsForContext(context).getBoolean("com.belvonor.set.show.ep", false);
    }

    public static void setShowEp(Context context, boolean value) {
        getAppPrefsForContext(context).edit().putBoolean("com.belvonor.set.show.ep", value).commit();
    }

    public static boolean isShowWelcome(Context context) {
        return getAppPrefsForContext(context).getBoolean("com.belvonor.android.show.welcome", false);
    }

    public static void setShowWelcome(Context context, boolean value) {
        getAppPrefsForContext(context).edit().putBoolean("com.belvonor.android.show.welcome", value).commit();
    }

    public static boolean isHotPush(Context context) {
        return getAppPrefsForContext(context).getBoolean("com.belvonor.set.hot.push", true);
    }

    public static void setHotPush(Context context, boolean value) {
        getAppPrefsForContext(context).edit().putBoolean("com.belvonor.set.hot.push", value).commit();
    }

    /**
     * setHomeListCityDisplay below writes this same key, so this returns the string that setter
     * last stored, or "" when none was stored.
     */
    public static String getUserActivityInfo(Context context) {
        return getAppPrefsForContext(context).getString("com.belvonor.app.set.user.activity.info", "");
    }

    /**
     * Writes the user.activity.info key that getUserActivityInfo reads. Passing null removes that
     * key.
     */
    public static void setHomeListCityDisplay(Context context, String city) {
        getAppPrefsForContext(context).edit().putString("com.belvonor.app.set.user.activity.info", city).commit();
    }

    /**
     * Serializes the list with fastjson into its own overtime file. A null list leaves the
     * previous value in place. Any exception from serializing or writing is printed and then
     * swallowed, so callers never see a failure.
     */
    public static void saveCommandOvertimeList(Context context, Object overtimeList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.command.overtime.sysconfig", Context.MODE_PRIVATE);
        if (overtimeList != null) {
            try {
                sharedPreferences.edit().putString("com.belvonor.set.command.overtime.list", JSON.toJSONString(overtimeList)).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the raw JSON text, or "" when nothing was saved; the caller does the parsing.
     */
    public static String getCommandOvertimeList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.command.overtime.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.set.command.overtime.list", "");
    }

    /**
     * The permission-request flag is read and written only through the global context and defaults
     * to false.
     */
    public static boolean isPermissionRequestShownDefault() {
        return getAppPrefs().getBoolean("com.belvonor.cn.permission_request_has_shown", false);
    }

    public static void setPermissionRequestShown(boolean shown) {
        getAppPrefs().edit().putBoolean("com.belvonor.cn.permission_request_has_shown", shown).commit();
    }

    /**
     * Skin state shares the file that also caches the user's mobile number. Its setters below
     * write with apply().
     */
    public static boolean isSkinChangeClicked(Context context) {
        return context.getSharedPreferences("deal_moon_user_mobile_cache", Context.MODE_PRIVATE).getBoolean("com.belvonor.app.set.change.skin.clicked", false);
    }

    public static void setSkinChangeClicked(Context context, boolean clicked) {
        context.getSharedPreferences("deal_moon_user_mobile_cache", Context.MODE_PRIVATE).edit()
                .putBoolean("com.belvonor.app.set.change.skin.clicked", clicked).apply();
    }

    /**
     * The selected skin index defaults to 0 when none is stored.
     */
    public static int getSelectedSkin(Context context) {
        return context.getSharedPreferences("deal_moon_user_mobile_cache", Context.MODE_PRIVATE).getInt("com.belvonor.app.set.selected.skin", 0);
    }

    public static void setSelectedSkin(Context context, int skin) {
        context.getSharedPreferences("deal_moon_user_mobile_cache", Context.MODE_PRIVATE).edit()
                .putInt("com.belvonor.app.set.selected.skin", skin).apply();
    }

    /**
     * Saves only when both the calling code and the number are non-empty, so a partial entry never
     * replaces a stored pair. The two parts go through separate apply() edits.
     */
    public static void saveUserMobile(Context context, String callingCode, String number) {
        if (!TextUtils.isEmpty(callingCode) && !TextUtils.isEmpty(number)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("deal_moon_user_mobile_cache", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("deal_moon_user_mobile_country_or_area_calling_code", callingCode).apply();
            sharedPreferences.edit().putString("deal_moon_user_mobile_number", number).apply();
        }
    }

    /**
     * Returns null, not "", when no calling code is stored. The number getter below behaves the
     * same way.
     */
    public static String getUserMobileCallingCode(@NonNull Context context) {
        return context.getSharedPreferences("deal_moon_user_mobile_cache", Context.MODE_PRIVATE)
                .getString("deal_moon_user_mobile_country_or_area_calling_code", null);
    }

    public static String getUserMobileNumber(@NonNull Context context) {
        return context.getSharedPreferences("deal_moon_user_mobile_cache", Context.MODE_PRIVATE)
                .getString("deal_moon_user_mobile_number", null);
    }

    /**
     * Checks the debug override first. With debug support on and the debug HTTPS switch set, it
     * returns true at once; otherwise the server-config switch decides. Example: debug support on,
     * debug switch off, server switch on; the first test fails and the server switch makes the
     * result true.
     */
    public static boolean isHttpsDisabled() {
        boolean debugSupport = isDebugSupport();
        if (debugSupport && isHttpsDisabledDebug()) {
            return true;
        }
        // Returns false instead of throwing when no global context is set.
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.app.disable.https", false);
    }

    /**
     * Reads only the debug switch; isHttpsDisabled combines it with the debug-support flag.
     * Returns false without a global context.
     */
    public static boolean isHttpsDisabledDebug() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.app.debug.mode.disable.https", false);
    }

    /**
     * Both HTTPS switches are written with apply(). Readers in this process see the new value at
     * once, while the disk write happens later.
     */
    public static void setHttpsDisabledDebug(Context context, boolean disable) {
        context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE).edit()
                .putBoolean("com.belvonor.app.debug.mode.disable.https", disable).apply();
    }

    public static void setHttpsDisabled(Context context, boolean disable) {
        context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE).edit()
                .putBoolean("com.belvonor.app.disable.https", disable).apply();
    }

    /**
     * Returns false when no global context is set. Otherwise it reads the online editor JS debug
     * switch from the server-config file, defaulting to false.
     */
    public static boolean isOnlineEditorJsDebugMode() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.app.debug.mode.use.online.editor.js", false);
    }

    public static void setOnlineEditorJsDebugMode(Context context, boolean disable) {
        context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE).edit()
                .putBoolean("com.belvonor.app.debug.mode.use.online.editor.js", disable).apply();
    }

    /**
     * Same shape as isOnlineEditorJsDebugMode, for the long-click image debug switch.
     */
    public static boolean isLongClickImageDebug() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.app.debug.mode.long.click.view.image.url", false);
    }

    public static void setLongClickImageDebug(Context context, boolean disable) {
        context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE).edit()
                .putBoolean("com.belvonor.app.debug.mode.long.click.view.image.url", disable).apply();
    }

    /**
     * Stores the impression report interval in the server-config file. getImpressionReportInterval
     * returns 60 until a value is stored.
     */
    public static void setImpressionReportInterval(Context context, int iInterval) {
        context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE).edit()
                .putInt("com.belvonor.app.impression.report.interval", iInterval).commit();
    }

    /**
     * Needs AppContextHolder to hold a context; this getter has no null check on it.
     */
    public static int getImpressionReportInterval() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("com.belvonor.app.impression.report.interval", 60);
    }

    public static void setAdInCommentPosition(Context context, int iPosition) {
        context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE).edit()
                .putInt("com.belvonor.app.ad.in.comment.position", iPosition).commit();
    }

    /**
     * Both ad-in-comment positions default to -1 when nothing is stored. They are read through the
     * global context and written through the caller's Context.
     */
    public static int getAdInCommentPosition() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("com.belvonor.app.ad.in.comment.position", -1);
    }

    public static void setSecondAdInCommentPosition(Context context, int iPosition) {
        context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE).edit()
                .putInt("com.belvonor.app.second.ad.in.comment.position", iPosition).commit();
    }

    public static int getSecondAdInCommentPosition() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("com.belvonor.app.second.ad.in.comment.position", -1);
    }

    /**
     * Each ad-disable flag from here on is read through the global context and written through the
     * caller's Context. Both open the same server-config file, every one of these flags defaults
     * to false, and the setters commit synchronously.
     */
    public static boolean isAdInCommentGoogleAdDisabled() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.app.disable.ad.in.comment.google.ad", false);
    }

    public static void setAdInCommentGoogleAdDisabled(Context context, boolean disable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("com.belvonor.app.disable.ad.in.comment.google.ad", disable).commit();
    }

    public static boolean isSecondAdInCommentGoogleAdDisabled() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.app.disable.second.ad.in.comment.google.ad", false);
    }

    public static void setSecondAdInCommentGoogleAdDisabled(Context context, boolean disable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("com.belvonor.app.disable.second.ad.in.comment.google.ad", disable).commit();
    }

    public static boolean isGuessYouLikeGoogleAdDisabled() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.app.disable.guess.you.like.google.ad", false);
    }

    public static void setGuessYouLikeGoogleAdDisabled(Context context, boolean disable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("com.belvonor.app.disable.guess.you.like.google.ad", disable).commit();
    }

    public static boolean isGuideDetailGoogleAdDisabled() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.app.disable.guide.detail.google.ad", false);
    }

    public static void setGuideDetailGoogleAdDisabled(Context context, boolean disable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("com.belvonor.app.disable.guide.detail.google.ad", disable).commit();
    }

    public static boolean isPostDetailGoogleAdDisabled() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.app.disable.post.detail.google.ad", false);
    }

    public static void setPostDetailGoogleAdDisabled(Context context, boolean disable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("com.belvonor.app.disable.post.detail.google.ad", disable).commit();
    }

    public static boolean isSkuDetailGoogleAdDisabled() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.app.disable.sku.detail.google.ad", false);
    }

    public static void setSkuDetailGoogleAdDisabled(Context context, boolean disable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("com.belvonor.app.disable.sku.detail.google.ad", disable).commit();
    }

    /**
     * The disclosure-send flag uses the main settings file through the global context for both
     * reading and writing.
     */
    public static boolean isAlertPostDisclosureSend() {
        return getAppPrefs().getBoolean("com.belvonor.app.set.alert.post.disclosure.send", false);
    }

    public static void setAlertPostDisclosure(boolean send) {
        getAppPrefs().edit().putBoolean("com.belvonor.app.set.alert.post.disclosure.send", send).commit();
    }

    /**
     * Returns null for a null context. Otherwise it returns the stored URL, or the built-in
     * default when none has been set.
     */
    public static String getDisclosureRuleUrl(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.disclosure.rule.url", "https://cn.offers.example/New-baoliao-rule/764551.html");
    }

    /**
     * A null context skips the write. A null url passed to putString removes the key in
     * SharedPreferences, so the getter returns its default again.
     */
    public static void setDisclosureRuleUrl(Context context, String url) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.disclosure.rule.url", url).commit();
    }

    /**
     * Returns null when there is no context or no list is stored. Callers must handle null rather
     * than an empty string.
     */
    public static String getDisclosureBlackList(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.disclosure.black.list", null);
    }

    public static void setDisclosureBlackList(Context context, String blackList) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.disclosure.black.list", blackList).commit();
    }

    /**
     * Defaults to an empty string, and the caller's Context must be non-null. The setter below
     * commits whatever it is given.
     */
    public static String getDontSellInfoUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.set.dont.sell.infourl", "");
    }

    public static void setDontSellInfoUrl(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.set.dont.sell.infourl", url).commit();
    }

    /**
     * Defaults to null. setSignInUrl ignores null and empty input, so once a URL is stored it can
     * be replaced but not cleared through that setter.
     */
    public static String getSignInUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.url.sign.in", null);
    }

    public static void setSignInUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.url.sign.in", url).apply();
    }

    /**
     * Unlike the sign-in setter, this stores its input without checking for empty, and a null url
     * removes the key.
     */
    public static void setUgcPictureUrl(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.url.ugc.picture", url).apply();
    }

    /**
     * Writes the first-comment-image flag through the global context, synchronously with commit().
     */
    public static void setFirstCommentImage(boolean isFirst) {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("com.belvonor.set.isfirst.comment.image", isFirst).commit();
    }

    /**
     * There are two API domain keys. config.api.domain defaults to ApiUrls.getApiUrl(false) and is
     * written by setConfigApiDomain; wsapp.config.api.domain defaults to getApiUrl(true) and is
     * written by setApiDomain. The default argument is computed on every call, even when a stored
     * value is returned.
     */
    public static String getApiDomainDefault() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.config.api.domain", ApiUrls.getApiUrl(false));
    }

    public static String getApiDomain() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.wsapp.config.api.domain", ApiUrls.getApiUrl(true));
    }

    /**
     * Writes the key that getApiDomain reads; setConfigApiDomain below writes the other domain
     * key.
     */
    public static void setApiDomain(String apiDomain) {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.wsapp.config.api.domain", apiDomain).commit();
    }

    public static void setConfigApiDomain(String apiDomain) {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.config.api.domain", apiDomain).commit();
    }

    /**
     * These guide and rule URL setters use the separate website-URL file, not the server-config
     * file, so only readers that open that file see them.
     */
    public static void setUserGuideUrlDefault(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.user.guide.url", url).commit();
    }

    public static void setUserRuleUrlDefault(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.user.rule.url", url).commit();
    }

    public static void setCommentGuideUrl(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.set.comment.guide.url", url).commit();
    }

    public static void setHotCommentGuide(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.hot.comment.guide", url).commit();
    }

    /**
     * The no-context and context forms of the KOL URL share the same key and default. This form
     * needs the global context to be set.
     */
    public static String getKolUrl() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.user.kol.url", "https://m.bargains.example/pribenex/rules#kol");
    }

    public static String getKolUrlForContext(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.user.kol.url", "https://m.bargains.example/pribenex/rules#kol");
    }

    public static void setUserKolUrl(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.user.kol.url", url).commit();
    }

    /**
     * The medal URL follows the same two-form pattern as the KOL URL, with its own key and
     * built-in default.
     */
    public static String getMedalUrl() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.user.medal.url", "https://m.bargains.example/pribenex/rules#medal");
    }

    public static String getMedalUrlForContext(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.user.medal.url", "https://m.bargains.example/pribenex/rules#medal");
    }

    public static void setUserMedalUrl(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.user.medal.url", url).commit();
    }

    /**
     * The integral-detail and user-level URLs return their built-in defaults until a URL is stored
     * through their setters.
     */
    public static String getIntegralDetailUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.integral.detail.url", "https://m.bargains.example/mob/integral/gold/index");
    }

    public static void setIntegralDetailUrl(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.integral.detail.url", url).commit();
    }

    public static String getUserLevelUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.user.level.url", "https://m.bargains.example/pribenex/rules#level");
    }

    public static void setUserLevelUrl(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.user.level.url", url).commit();
    }

    /**
     * The close-in-external flag lives in the main settings file, defaults to false, and accepts a
     * null context through getAppPrefsForContext.
     */
    public static boolean isCloseInExternal(Context context) {
        return getAppPrefsForContext(context).getBoolean("user.closeInExternal", false);
    }

    public static void setCloseInExternal(Context context, boolean state) {
        getAppPrefsForContext(context).edit().putBoolean("user.closeInExternal", state).commit();
    }

    /**
     * The manage URL is also the base for the new and choose URLs below.
     * setDeliveryAddressManageUrl ignores empty input, so the base can be replaced but not
     * cleared.
     */
    public static String getDeliveryAddressManageUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.delivery.address.manage", "https://m.bargains.example/my/delivery-address");
    }

    public static void setDeliveryAddressManageUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.delivery.address.manage", url).apply();
    }

    public static String getDeliveryAddressNewUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        String url = sharedPreferences.getString("com.belvonor.app.delivery.address.manage", "https://m.bargains.example/my/delivery-address");
        // Appends "/new" to the stored or default manage URL. For example, "X/delivery-address"
        // becomes "X/delivery-address/new", and a stored URL ending in a slash gives a double
        // slash.
        return url + "/new";
    }

    public static String getDeliveryAddressChooseUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        String url = sharedPreferences.getString("com.belvonor.app.delivery.address.manage", "https://m.bargains.example/my/delivery-address");
        // Appends "/choose" the same way, so changing the manage URL moves all three
        // delivery-address pages together.
        return url + "/choose";
    }

    /**
     * The context and global forms of the order-and-exchange URL read the same key with the same
     * default.
     */
    public static String getOrderAndExchangeUrlForContext(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.order.and.exchange", "https://m.bargains.example/h5/my-order");
    }

    public static String getOrderAndExchangeUrl() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.order.and.exchange", "https://m.bargains.example/h5/my-order");
    }

    public static void setOrderAndExchangeUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.order.and.exchange", url).apply();
    }

    /**
     * The order-center URL has a built-in default. Its setter ignores empty input and writes with
     * apply().
     */
    public static String getOrderCenterUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.order.center", "https://m.bargains.example/mall-order");
    }

    public static void setOrderCenterUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.order.center", url).apply();
    }

    /**
     * The like-tips flag is read and written through the global context and defaults to false.
     */
    public static boolean isFirstShowLikeTips() {
        return getAppPrefs().getBoolean("com.belvonor.app.first.show.like.tips", false);
    }

    public static void setFirstShowLikeTips(boolean value) {
        getAppPrefs().edit().putBoolean("com.belvonor.app.first.show.like.tips", value).commit();
    }

    public static String getProductReviewsMyUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        // A non-empty stored public test URL is returned unchanged. Only when none is stored is
        // the URL derived from ApiUrls.getBaseUrl().
        String testUrl = sharedPreferences.getString("com.belvonor.app.url.public.test", null);
        if (TextUtils.isEmpty(testUrl)) {
            // Derive the mobile site from the API base URL
            String baseUrl = ApiUrls.getBaseUrl();
            // find() succeeds whenever "api", an optional digit, any one character and "apps"
            // appear anywhere in the base URL. The optional scheme group does not change that, and
            // the unescaped dot matches any single character.
            Pattern p = Pattern.compile("(https?://)?" + "api[\\d]?.apps");
            Matcher m = p.matcher(baseUrl);
            if (m.find()) {
                // Example: a base URL whose host begins with "api2.apps." has "api2.apps" replaced
                // by "m", so only the host's prefix changes before "/product-reviews/my" is
                // appended.
                testUrl = baseUrl.replaceFirst("api[\\d]?.apps", "m") + "/product-reviews/my";
            } else {
                // Without the ".apps" part, only the first "api" plus an optional digit is
                // replaced by "m". For a host beginning with "api." the result starts with "m."
                // and ends with "/product-reviews/my". The replacement hits the first such match
                // anywhere in the URL.
                testUrl = baseUrl.replaceFirst("api[\\d]?", "m") + "/product-reviews/my";
            }
        }
        return testUrl;
    }

    public static void setPublicTestUrl(Context context, String url) {
        // Empty input is ignored, so the stored test URL can be replaced here but not cleared.
        if (TextUtils.isEmpty(url)) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.url.public.test", url).apply();
    }

    /**
     * The custom mode URL defaults to "" and accepts a null context through getAppPrefsForContext.
     */
    public static String getCustomModeUrl(Context context) {
        return getAppPrefsForContext(context).getString("com.belvonor.app.custom.mode.url", "");
    }

    public static void setCustomModeUrl(Context context, String url) {
        getAppPrefsForContext(context).edit().putString("com.belvonor.app.custom.mode.url", url).commit();
    }

    /**
     * Reads through the global context, while setMinProgramMode writes through
     * getAppPrefsForContext. Both reach the same file and key; the default is 0.
     */
    public static int getMinProgramMode() {
        return getAppPrefs().getInt("com.belvonor.app.min.program.mode", 0);
    }

    public static void setMinProgramMode(Context context, int mode) {
        getAppPrefsForContext(context).edit().putInt("com.belvonor.app.min.program.mode", mode).commit();
    }

    /**
     * The level stored for the ugc user-at feature defaults to 3 until the server-config file
     * holds a value.
     */
    public static int getUgcUserAtLevel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("com.belvonor.app.ugc.userAtLevel", 3);
    }

    public static void setUgcUserAtLevel(Context context, int level) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("com.belvonor.app.ugc.userAtLevel", level).commit();
    }

    /**
     * The show-post-position flag is kept in the server-config file and defaults to false.
     */
    public static void setShowPostYourPosition(Context context, boolean val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("com.belvonor.app.post.showPostYourPosition", val).commit();
    }

    public static boolean isShowPostYourPosition(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.app.post.showPostYourPosition", false);
    }

    /**
     * The ecec append-disable flag defaults to false and needs a non-null Context in both
     * directions.
     */
    public static void setEcecDisableAppendingData(Context context, boolean val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("com.belvonor.set.ecec.disable.appending.data", val).commit();
    }

    public static boolean isEcecDisableAppendingData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.set.ecec.disable.appending.data", false);
    }

    /**
     * Stores the last point-logging time as given. The getter returns 0 when no time has been
     * recorded.
     */
    public static void setPointLoggingTime(Context context, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("com.belvonor.set.lasttime.point.logging", value).commit();
    }

    public static long getPointLoggingLastTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("com.belvonor.set.lasttime.point.logging", 0);
    }

    public static void setVoucherCenterUrl(Context context, String url) {
        // Empty input is ignored. The getter below returns "" until a URL is stored.
        if (TextUtils.isEmpty(url)) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.voucher.center", url).apply();
    }

    public static String getVoucherCenterUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.voucher.center", "");
    }

    public static void setGroupBuyUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.url.group.buy", url).apply();
    }


    public static String getMyGroupBuyUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        String reserve = (ApiUrls.getBaseUrl() + "/h5/group-buy/my").replaceFirst("^http://", "https://");
        return sharedPreferences.getString("com.belvonor.app.url.group.buy", reserve);
    }

    public static void setMonthStarUrl(Context context, String url) {
        // Ignores empty input and commits synchronously, while several URL setters nearby use
        // apply().
        if (TextUtils.isEmpty(url)) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.url.month.star", url).commit();
    }

    public static String getMonthStarUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.url.month.star", "https://m.bargains.example/cn/baoliao/stars");
    }

    public static void setProductReviewsReportUrl(Context context, String url) {
        // Ignores empty input and writes the product reviews report URL to the server-config file
        // with apply().
        if (TextUtils.isEmpty(url)) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.url.product.reviews.report", url).apply();
    }

    /**
     * The local business cooperation URL has a built-in default that already carries a query
     * string. Its setter ignores empty input.
     */
    public static String getLocalBusinessCooperationUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.local.business.cooperation.url", "https://m.bargains.example/mob/local/cooperation/index?from=android");
    }

    public static void setLocalBusinessCooperationUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.local.business.cooperation.url", url).apply();
    }

    /**
     * Both dish URLs have built-in defaults. Their setters ignore empty input and commit
     * synchronously.
     */
    public static String getLocalMyRecommendDishesUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.set.local.my.recommend.dishes.url", "https://m.bargains.example/h5/my-dishes/");
    }

    public static void setLocalMyRecommendDishesUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.set.local.my.recommend.dishes.url", url).commit();
    }

    public static String getLocalMyWillingRecommendDishesUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.set.local.my.willing.to.recommend.dishes.url", "https://m.bargains.example/h5/my-dishes/recommend");
    }

    public static void setLocalMyWillingRecommendDishesUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.set.local.my.willing.to.recommend.dishes.url", url).commit();
    }

    /**
     * The context getter and both setters share one key in the main settings file. setMainShowTab
     * goes through the global context, and the ForContext setter falls back to it for null.
     */
    public static int getMainShowTab(Context context) {
        return getAppPrefsForContext(context).getInt("com.belvonor.app.main.show.tab", 0);
    }

    public static void setMainShowTab(int iTab) {
        getAppPrefs().edit().putInt("com.belvonor.app.main.show.tab", iTab).commit();
    }

    public static void setMainShowTabForContext(Context context, int iTab) {
        getAppPrefsForContext(context).edit().putInt("com.belvonor.app.main.show.tab", iTab).commit();
    }

    public static void confirmSubcategoryTips() {
        // Only ever stores true, and no method in this class stores false, so once confirmed the
        // tip stays confirmed for as long as the settings file keeps the value.
        getAppPrefs().edit().putBoolean("com.belvonor.app.main.subcategory.tips.confirmed", true).apply();
    }

    public static boolean isSubcategoryTipsConfirmed() {
        return getAppPrefs().getBoolean("com.belvonor.app.main.subcategory.tips.confirmed", false);
    }

    public static void confirmSubscribeTips() {
        // Same one-way confirmation as the subcategory tip, under its own key.
        getAppPrefs().edit().putBoolean("com.belvonor.app.main.subscribe.tips.confirmed", true).apply();
    }

    public static boolean isSubscribeTipsConfirmed() {
        return getAppPrefs().getBoolean("com.belvonor.app.main.subscribe.tips.confirmed", false);
    }

    /**
     * Opens the main settings file by its literal name with the caller's Context. Unlike
     * getAppPrefsForContext, it has no fallback for a null context.
     */
    public static boolean isClipboardCheckDisabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("COM.USA.NEWS.SET", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.app.disable.check.clipboard", false);
    }

    public static void setClipboardCheckDisabled(Context context, boolean val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("COM.USA.NEWS.SET", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("com.belvonor.app.disable.check.clipboard", val).apply();
    }

    /**
     * Returns false when no global context is set. The setter writes the same key with apply().
     */
    public static boolean isSupportUserInviteDebug() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.app.debug.mode.support.user.invite", false);
    }

    public static void setSupportUserInviteDebug(Context context, boolean disable) {
        context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE).edit()
                .putBoolean("com.belvonor.app.debug.mode.support.user.invite", disable).apply();
    }

    /**
     * There are two log domain keys, wsapp.config.log.domain and config.log.domain. Both default
     * to "" and are read and written only through the global context.
     */
    public static String getWsappLogDomain() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.wsapp.config.log.domain", "");
    }

    public static void setWsappLogDomain(String logDomain) {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.wsapp.config.log.domain", logDomain).commit();
    }

    public static String getConfigLogDomain() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.config.log.domain", "");
    }

    public static void setConfigLogDomain(String logDomain) {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.config.log.domain", logDomain).commit();
    }

    /**
     * The system-web choice is stored under is_user_system_web in the main settings file and
     * defaults to false.
     */
    public static void setSystemWeb(Context context, boolean isSystemWeb) {
        getAppPrefsForContext(context).edit().putBoolean("is_user_system_web", isSystemWeb).commit();
    }

    public static boolean isUserSystemWeb(Context context) {
        return getAppPrefsForContext(context).getBoolean("is_user_system_web", false);
    }

    /**
     * The ISO country code defaults to "" and is read and written only through the global context.
     */
    public static String getIsoCountryCode() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString("com.belvonor.app.config.iso.country.code", "");
    }

    public static void setIsoCountryCode(String code) {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.config.iso.country.code", code).commit();
    }

    /**
     * The setter writes through the global context, while the getter reads through
     * getAppPrefsForContext. An unset value counts as enabled.
     */
    public static void setAtPushEnabled(boolean isEnabled) {
        getAppPrefs().edit().putBoolean("com.belvonor.set.enable.at.push", isEnabled).commit();
    }

    public static boolean isAtPushEnabled(Context context) {
        return getAppPrefsForContext(context).getBoolean("com.belvonor.set.enable.at.push", true);
    }

    public static void saveLoginEncodeRules(Context context) {
        // Stores a fixed literal rather than anything taken from input. getLoginEncodeRules
        // returns null until this has run.
        getAppPrefsForContext(context).edit().putString("com.belvonor.app.login.encode.rules", "PLACEHOLDER_KEY!").commit();
    }

    public static String getLoginEncodeRules(Context context) {
        return getAppPrefsForContext(context).getString("com.belvonor.app.login.encode.rules", null);
    }

    /**
     * Writes the login-first flag to the main settings file synchronously.
     */
    public static void setLoginFirst(Context context, boolean isFirst) {
        getAppPrefsForContext(context).edit().putBoolean("com.belvonor.app.login.first", isFirst).commit();
    }

    public static boolean areNotificationsEnabled() {
        // Asks NotificationManagerCompat whether notifications are allowed for the whole app. This
        // needs App's instance to exist when called.
        return NotificationManagerCompat.from(App.getInstance().getApplicationContext()).areNotificationsEnabled();
    }

    // Stores a boolean under the given key in the app settings
    public static void setAppBoolean(Context context, boolean value, String key) {
        // apply() queues the write. Because the key is arbitrary, this can overwrite any boolean
        // key in the main settings file, including the named ones above.
        getAppPrefsForContext(context).edit().putBoolean(key, value).apply();
    }

    public static void saveUtmParams(String campaign, String medium, String content, String source, String term,
                                     String referrerUrl, String landingPage) {
        // A HashSet keeps no order, so readers must find each entry by its name prefix rather than
        // its position.
        HashSet<String> params = new HashSet<>();
        // Each value is stored as "name&value". Java string concatenation turns a null argument
        // into "null", so all five utm entries are present even when some parameters are null.
        params.add("utm_campaign&" + campaign);
        params.add("utm_medium&" + medium);
        params.add("utm_content&" + content);
        params.add("utm_source&" + source);
        params.add("utm_term&" + term);
        try {
            if (!TextUtils.isEmpty(referrerUrl)) {
                // URL-encoding turns any '&', '=' or '/' inside the referrer into %-escapes, for
                // example "a&b" into "a%26b". The first '&' in each entry therefore still
                // separates the name from the value. An empty or null URL adds no entry at all.
                params.add("referrer_url&" + URLEncoder.encode(referrerUrl, "utf-8"));
            }
            if (!TextUtils.isEmpty(landingPage)) {
                params.add("landing_page&" + URLEncoder.encode(landingPage, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The set and its timestamp go through two separate apply() edits. The timestamp is
        // milliseconds since the epoch.
        getAppPrefs().edit().putStringSet("com.belvonor.app.utm.params", params).apply();
        getAppPrefs().edit().putLong("com.belvonor.app.utm.params.update.time", System.currentTimeMillis()).apply();
    }

    public static Set<String> getUtmParams() {
        // Returns null when nothing was saved. A set returned by getStringSet must not be changed
        // in place; a modified copy should be written back instead.
        return getAppPrefs().getStringSet("com.belvonor.app.utm.params", null);
    }

    public static long getUtmParamsUpdateTime() {
        return getAppPrefs().getLong("com.belvonor.app.utm.params.update.time", 0L);
    }

    public static void saveSplashScreens(Context context, ArrayList<SplashScreen> screens) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("set.splash.screens", Context.MODE_PRIVATE);
        // The splash list is serialized with fastjson into the dedicated splash file and committed
        // synchronously.
        sharedPreferences.edit().putString("com.belvonor.app.splash.screens", JSON.toJSONString(screens)).commit();
    }

    public static void saveShowedSplashScreens(Context context, ArrayList<SplashScreen> screens) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("set.splash.screens", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("com.belvonor.app.splash.screens.showed", JSON.toJSONString(screens)).commit();
    }

    public static ArrayList<SplashScreen> getSplashScreens(Context context) {
        // Always returns a new non-null list. An empty stored value, or a parse that yields null,
        // gives an empty list, so callers need no null check.
        ArrayList<SplashScreen> screens = new ArrayList<>();
        String json = context.getSharedPreferences("set.splash.screens", Context.MODE_PRIVATE)
                .getString("com.belvonor.app.splash.screens", "");
        if (!TextUtils.isEmpty(json)) {
            List<SplashScreen> parsed = JSON.parseArray(json, SplashScreen.class);
            if (parsed != null) {
                screens.addAll(parsed);
            }
        }
        return screens;
    }

    public static ArrayList<SplashScreen> getShowedSplashScreens(Context context) {
        // Same as getSplashScreens, for the list of screens already shown, under its own key.
        ArrayList<SplashScreen> screens = new ArrayList<>();
        String json = context.getSharedPreferences("set.splash.screens", Context.MODE_PRIVATE)
                .getString("com.belvonor.app.splash.screens.showed", "");
        if (!TextUtils.isEmpty(json)) {
            List<SplashScreen> parsed = JSON.parseArray(json, SplashScreen.class);
            if (parsed != null) {
                screens.addAll(parsed);
            }
        }
        return screens;
    }

    public static ArrayList<String> getShownSplashScreenIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        String idsStr = context.getSharedPreferences("set.splash.screens", Context.MODE_PRIVATE)
                .getString("com.belvonor.app.shown.splash.screens.ids", "");
        if (!TextUtils.isEmpty(idsStr)) {
            // String.split drops trailing empty strings, so "a,b," gives ["a","b"]. An empty
            // string is skipped by the check above and yields an empty list.
            ids.addAll(Arrays.asList(idsStr.split(",")));
        }
        return ids;
    }

    // Stores the ids as a comma separated list
    public static void saveShownSplashScreenIds(Context context, ArrayList<SplashScreen> screens) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("set.splash.screens", Context.MODE_PRIVATE);
        String ids = "";
        if (screens != null) {
            for (SplashScreen screen : screens) {
                if (screen != null) {
                    // Each id is followed by a comma, so ids "a" and "b" produce "a,b,". Null
                    // screens are skipped, a null list stores "" and so clears the saved ids, and
                    // an id that contains a comma comes back as two ids.
                    ids = ids + screen.getId() + ",";
                }
            }
        }
        sharedPreferences.edit().putString("com.belvonor.app.shown.splash.screens.ids", ids).apply();
    }

    public static void clearSplashScreens(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("set.splash.screens", Context.MODE_PRIVATE);
        // Blanks both screen lists with two separate commits. The shown-ids string is left in
        // place.
        sharedPreferences.edit().putString("com.belvonor.app.splash.screens.showed", "").commit();
        sharedPreferences.edit().putString("com.belvonor.app.splash.screens", "").commit();
    }

    /**
     * putBoolean takes a primitive, so the Boolean argument is unboxed and a null value throws a
     * NullPointerException. The getter boxes its result and never returns null.
     */
    public static void setLocalCategoryHidden(Context context, Boolean hide) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("com.belvonor.set.hide.local.category", hide).commit();
    }

    public static Boolean isLocalCategoryHidden(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("com.belvonor.set.hide.local.category", false);
    }

    public static void saveLikeLabels(List<ChannelOption> channelOptions) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        // A null list removes the stored labels instead of writing "null". A missing global
        // context skips the write entirely.
        if (channelOptions != null) {
            String likeStr = com.alibaba.fastjson.JSON.toJSONString(channelOptions);
            getAppPrefsForContext(context).edit().putString("com.belvonor.app.user.sp.like.labels", likeStr).commit();
        } else {
            getAppPrefsForContext(context).edit().remove("com.belvonor.app.user.sp.like.labels").commit();
        }
    }

    /**
     * Returns null both when there is no global context and when nothing is stored, and the parsed
     * list otherwise, so callers must handle null.
     */
    public static List<ChannelOption> getLikeLabels() {
        Context context = AppContextHolder.getContext();
        List<ChannelOption> channelOptions = null;
        if (context == null) {
            return channelOptions;
        }
        String likeStr = getAppPrefsForContext(context).getString("com.belvonor.app.user.sp.like.labels", null);
        if (!TextUtils.isEmpty(likeStr)) {
            channelOptions = com.alibaba.fastjson.JSON.parseArray(likeStr, ChannelOption.class);
        }
        return channelOptions;
    }

    /**
     * These key constants are public, so other code can use the same preference names. Each of the
     * three update-time values is written with apply() and read with a default of 0.
     */
    public static final String GUIDE_DETAIL_JS_UPDATE_TIME = "com.belvonor.cn.guide_detail_js_update_time";

    public static void setGuideDetailJsUpdateTime(long diff) {
        getAppPrefs().edit().putLong(GUIDE_DETAIL_JS_UPDATE_TIME, diff).apply();
    }

    public static long getGuideDetailJsUpdateTime() {
        return getAppPrefs().getLong(GUIDE_DETAIL_JS_UPDATE_TIME, 0);
    }

    public static final String GUIDE_DETAIL_STYLE_UPDATE_TIME = "com.belvonor.cn.guide_detail_style_update_time";

    public static void setGuideDetailStyleUpdateTime(long diff) {
        getAppPrefs().edit().putLong(GUIDE_DETAIL_STYLE_UPDATE_TIME, diff).apply();
    }

    public static long getGuideDetailStyleUpdateTime() {
        return getAppPrefs().getLong(GUIDE_DETAIL_STYLE_UPDATE_TIME, 0);
    }

    public static final String DEAL_DETAIL_STYLE_UPDATE_TIME = "com.belvonor.cn.deal_detail_style_update_time";

    public static void setDealDetailStyleUpdateTime(long diff) {
        getAppPrefs().edit().putLong(DEAL_DETAIL_STYLE_UPDATE_TIME, diff).apply();
    }

    public static long getDealDetailStyleUpdateTime() {
        return getAppPrefs().getLong(DEAL_DETAIL_STYLE_UPDATE_TIME, 0);
    }

    public static final String PRIVATE_POLICY_ACCEPTED_CN = "com.belvonor.cn.private.policy.accepted";

    /**
     * Returns false until an acceptance has been stored in the main settings file.
     */
    public static boolean isCnPrivacyAccepted(@NonNull Context context) {
        return getAppPrefsForContext(context)
                .getBoolean(PRIVATE_POLICY_ACCEPTED_CN, false);
    }

    public static void setCnPrivacyAccepted(@NonNull Context context, boolean hasAccepted) {
        getAppPrefsForContext(context).edit()
                .putBoolean(PRIVATE_POLICY_ACCEPTED_CN, hasAccepted).commit();
        // Also sets the second privacy flag below to the same value, through a separate commit
        // that runs after the first one.
        setCnWeiboPrivacyAccepted(context, hasAccepted);
    }

    public static final String WEIBO_PRIVACY_ACCEPTED_CN = "com.belvonor.cn.weibo.private.policy.accepted";

    public static void setCnWeiboPrivacyAccepted(@NonNull Context context, boolean hasAccepted) {
        getAppPrefsForContext(context).edit()
                .putBoolean(WEIBO_PRIVACY_ACCEPTED_CN, hasAccepted).commit();
    }

    public static final String PRIVATE_POLICY_CN_URL = "com.belvonor.app.privacy.policy.cn.url";

    /**
     * The default comes from a string resource. It is looked up on every call, even when a stored
     * URL exists, and the caller's Context supplies the resources.
     */
    public static String getPrivacyPolicyCnUrl(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString(PRIVATE_POLICY_CN_URL,
                context.getResources().getString(R.string.default_privacy_policy_cn_url));
    }

    public static void setPrivacyPolicyCnUrl(@NonNull Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PRIVATE_POLICY_CN_URL, url).apply();
    }

    public static final String PRIVATE_POLICY_EN_URL = "com.belvonor.app.privacy.policy.en.url";

    /**
     * Same resource-backed default pattern as the CN privacy URL, under the EN key.
     */
    public static String getPrivacyPolicyEnUrl(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString(PRIVATE_POLICY_EN_URL,
                context.getResources().getString(R.string.default_privacy_policy_en_url));
    }

    public static void setPrivacyPolicyEnUrl(@NonNull Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PRIVATE_POLICY_EN_URL, url).apply();
    }

    public static final String COMMUNITY_GUIDE_COMMENT = "com.belvonor.app.community.guide.comment";

    /**
     * The comment-guide URL has a built-in default. The setter commits whatever it is given, and
     * null removes the key.
     */
    public static String getCommunityGuideComment(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString(COMMUNITY_GUIDE_COMMENT, "https://m.bargains.example/comment/guide?mobile=1");
    }

    public static void setCommunityGuideComment(@NonNull Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(COMMUNITY_GUIDE_COMMENT, url).commit();
    }

    public static final String COMMUNITY_GUIDE = "com.belvonor.app.community.guide.url";

    public static void setCommunityGuideUrl(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(COMMUNITY_GUIDE, url).commit();
    }

    public static final String REDEEM_MALL_URL = "com.belvonor.app.user.redeem.mall.url";

    /**
     * The redeem mall URL defaults to "" in the website-URL file.
     */
    public static String getRedeemMallUrl(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString(REDEEM_MALL_URL, "");
    }

    public static void setRedeemMallUrl(@NonNull Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(REDEEM_MALL_URL, url).commit();
    }

    public static final String EULA_CH_URL = "com.belvonor.app.user.terms_ch.url";

    /**
     * Like the privacy URLs, both terms URLs fall back to string resources and need a Context for
     * that lookup.
     */
    public static String getTermsChUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString(EULA_CH_URL,
                context.getResources().getString(R.string.default_eula_cn_url));
    }

    public static void setTermsChUrl(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(EULA_CH_URL, url).commit();
    }

    public static final String EULA_EN_URL = "com.belvonor.app.user.terms_en.url";

    public static String getTermsEnUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString(EULA_EN_URL,
                context.getResources().getString(R.string.default_eula_en_url));
    }

    public static void setTermsEnUrl(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(EULA_EN_URL, url).commit();
    }

    public static final String REGISTER_EMAIL_URL = "com.belvonor.app.user.register.email.url";

    /**
     * The register-email and business-cooperation URLs fall back to built-in defaults rather than
     * resources.
     */
    public static String getRegisterEmailUrl(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString(REGISTER_EMAIL_URL,
                "https://www.bargains.example/h5/user/email");
    }

    public static void setRegisterEmailUrl(@NonNull Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(REGISTER_EMAIL_URL, url).commit();
    }

    public static final String BUSINESS_COOPERTAION_URL = "com.belvonor.app.business.cooperation.url";

    public static String getBusinessCooperationUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString(BUSINESS_COOPERTAION_URL,
                "https://www.bargains.example/comments/adcooperation");
    }

    public static void setBusinessCooperationUrl(@NonNull Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(BUSINESS_COOPERTAION_URL, url).commit();
    }

    /**
     * The threshold lives in the main settings file, opened by name, and defaults to 200 until a
     * value is stored.
     */
    public static final String INTEREST_NUM_SHOW_THRESHOLD = "sp_interest_num_show_threshold";

    public static void setInterestNumShowThreshold(@NonNull Context context, int threshold) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("COM.USA.NEWS.SET", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(INTEREST_NUM_SHOW_THRESHOLD, threshold).apply();
    }

    public static int getInterestNumShowThreshold(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("COM.USA.NEWS.SET", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(INTEREST_NUM_SHOW_THRESHOLD, 200);
    }

    public static final String COPYRIGHT_NOTICE_CN_URL = "com.belvonor.app.copyright.notice.cn.url";

    public static void setCopyrightCnUrl(@NonNull Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(COPYRIGHT_NOTICE_CN_URL, url).apply();
    }

    public static String getCopyrightCnUrl(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString(COPYRIGHT_NOTICE_CN_URL,
                context.getResources().getString(R.string.default_copyright_notice_cn_url));
    }

    public static final String COPYRIGHT_NOTICE_EN_URL = "com.belvonor.app.copyright.notice.en.url";

    public static void setCopyrightEnUrl(@NonNull Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(COPYRIGHT_NOTICE_EN_URL, url).apply();
    }

    public static String getCopyrightEnUrl(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.app.user.website.url", Context.MODE_PRIVATE);
        return sharedPreferences.getString(COPYRIGHT_NOTICE_EN_URL,
                context.getResources().getString(R.string.default_copyright_notice_en_url));
    }

    /**
     * The login-disabled and share-disabled flags are written through the caller's Context and
     * read through the global context. Both default to false.
     */
    public static final String WECHAT_DISABLE_LOGIN = "com.belvonor.app.disable.wechat.login";

    public static void setWechatLoginDisabled(Context context, boolean disable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(WECHAT_DISABLE_LOGIN, disable).commit();
    }

    public static boolean isWechatLoginDisabled() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(WECHAT_DISABLE_LOGIN, false);
    }

    public static final String WECHAT_DISABLE_SHARE = "com.belvonor.app.disable.wechat.share";

    public static void setWechatShareDisabled(Context context, boolean disable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(WECHAT_DISABLE_SHARE, disable).commit();
    }

    public static boolean isWechatShareDisabled() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(WECHAT_DISABLE_SHARE, false);
    }

    /**
     * The push id string defaults to "" and goes through the global context in both directions.
     */
    public static final String CONFIG_JPUSH_ID = "com.belvonor.set.jpush.id";

    public static void setJpushId(String id) {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(CONFIG_JPUSH_ID, id).commit();
    }

    public static String getJpushId() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
        return sharedPreferences.getString(CONFIG_JPUSH_ID, "");
    }

    /**
     * This key is private, and this class only writes it, through the global context.
     */
    private static final String SP_KEY_SHOW_LOCATION_SETTINGS_FIRST = "com.belvonor.app.show.location.settings.first";

    public static void setShowLocationSettingsFirstDefault(boolean isFirst) {
        getAppPrefs().edit().putBoolean(SP_KEY_SHOW_LOCATION_SETTINGS_FIRST, isFirst).commit();
    }

    /**
     * The shopping guide keeps its own preferences file. The mark method only ever stores true.
     */
    public static final String SP_KEY_SHOPPING_GUIDE_SETTINGS = "shopping_guide_set";

    public static final String SP_KEY_SHOPPING_GUIDE_FIRST_GUIDE_SHOWN = "shopping_guide_first_guide_shown";

    /**
     * Reads the first-guide flag from the shopping guide file. It stays false until
     * markGaldaTixShown has run.
     */
    public static boolean isGaldaTixShown(@NonNull Context context) {
        SharedPreferences setPref = context.getSharedPreferences(SP_KEY_SHOPPING_GUIDE_SETTINGS, Context.MODE_PRIVATE);
        return setPref.getBoolean(SP_KEY_SHOPPING_GUIDE_FIRST_GUIDE_SHOWN, false);
    }

    public static void markGaldaTixShown(@NonNull Context context) {
        SharedPreferences setPref = context.getSharedPreferences(SP_KEY_SHOPPING_GUIDE_SETTINGS, Context.MODE_PRIVATE);
        setPref.edit().putBoolean(SP_KEY_SHOPPING_GUIDE_FIRST_GUIDE_SHOWN, true).apply();
    }

    /**
     * The trend map image URL is written through the caller's Context and read through the global
     * context. It is null until stored.
     */
    private static final String CORONAVIRUS_TREND_MAP_IMAGE_URL = "deal_moon_big_data_corona_virus_trend_map_image";

    public static void setCoronaTrendMapImage(Context context, String url) {
        context.getSharedPreferences("deal_moon_big_data", Context.MODE_PRIVATE).edit()
                .putString(CORONAVIRUS_TREND_MAP_IMAGE_URL, url).commit();
    }

    public static String getCoronaTrendMapImage() {
        Context context = AppContextHolder.getContext();
        return context.getSharedPreferences("deal_moon_big_data", Context.MODE_PRIVATE)
                .getString(CORONAVIRUS_TREND_MAP_IMAGE_URL, null);
    }

    /**
     * Opens the location cache file through the global context; this is the same file
     * getLocationPrefsForContext opens.
     */
    public static SharedPreferences getLocationPrefs() {
        return AppContextHolder.getContext().getSharedPreferences("com.belvonor.set.cache.location.info", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getLocationPrefsForContext(Context context) {
        return context.getSharedPreferences("com.belvonor.set.cache.location.info", Context.MODE_PRIVATE);
    }

    /**
     * Stores the current city string under its own key in the location cache with commit().
     */
    public static void saveLocalCurrentCity(Context context, String city) {
        SharedPreferences.Editor editor = getLocationPrefsForContext(context).edit();
        editor.putString("com.belvonor.set.cache.local.curr.city", city);
        editor.commit();
    }

    /**
     * Reads the system-GPS coordinates key, the same key getSysGpsLocation reads, through the
     * global context. An empty value gives null.
     */
    public static Coordinates getLocationFromInfo() {
        SharedPreferences preferences = getLocationPrefs();
        String location = preferences.getString("com.belvonor.set.cache.location.by.sysgsp", "");
        return !TextUtils.isEmpty(location) ? com.alibaba.fastjson.JSON.parseObject(location, Coordinates.class) : null;
    }

    public static Coordinates getLocationByGps(Context context) {
        // A user-set city with a position wins. That city is read through the global context even
        // though a Context is passed; only the GPS coordinates key below is read with the passed
        // Context.
        CityInfo cityInfo = SettingsUtil.getUserSetCity();
        if (cityInfo != null && cityInfo.getPosition() != null) {
            return cityInfo.getPosition();
        }
        SharedPreferences preferences = getLocationPrefsForContext(context);
        String location = preferences.getString("com.belvonor.set.cache.location.by.gps", "");
        return !TextUtils.isEmpty(location) ? com.alibaba.fastjson.JSON.parseObject(location, Coordinates.class) : null;
    }

    /**
     * Null coordinates store "", so later reads of the GPS key return null.
     */
    public static void saveLocationByGps(Context context, Coordinates coordinates) {
        SharedPreferences preferences = getLocationPrefsForContext(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (coordinates != null) {
            String json = com.alibaba.fastjson.JSON.toJSONString(coordinates);
            editor.putString("com.belvonor.set.cache.location.by.gps", json);
            editor.commit();
        } else {
            editor.putString("com.belvonor.set.cache.location.by.gps", "")
                    .commit();
        }
    }

    /**
     * Reads the system-GPS coordinates with the caller's Context; "" gives null.
     */
    public static Coordinates getSysGpsLocation(Context context) {
        SharedPreferences preferences = getLocationPrefsForContext(context);
        String location = preferences.getString("com.belvonor.set.cache.location.by.sysgsp", "");
        return !TextUtils.isEmpty(location) ? com.alibaba.fastjson.JSON.parseObject(location, Coordinates.class) : null;
    }

    /**
     * Uses the user-set city's position first, then the system-GPS coordinates through
     * getLocationFromInfo. Returns null when neither is stored.
     */
    public static Coordinates getCurrentCoordinates() {
        CityInfo cityInfo = SettingsUtil.getUserSetCity();
        Coordinates coordinates = cityInfo != null ? cityInfo.getPosition() : null;
        return coordinates == null ? getLocationFromInfo() : coordinates;

    }

    public static void saveSysGpsCity(Context context, CityInfo city) {
        SharedPreferences preferences = getLocationPrefsForContext(context);
        if (city != null) {
            String json = com.alibaba.fastjson.JSON.toJSONString(city);
            preferences.edit().putString("com.belvonor.set.cache.city.by.sysgps", json).commit();
            if (city.getPosition() != null) {
                // Passes clearCity=false. saveSysGpsLocation would otherwise blank the system-GPS
                // city that was just written.
                saveSysGpsLocation(context, city.getPosition(), false);
            }
        } else {
            // A null city blanks both the system-GPS city and its coordinates in a single commit.
            preferences.edit()
                    .putString("com.belvonor.set.cache.city.by.sysgps", "")
                    .putString("com.belvonor.set.cache.location.by.sysgsp", "")
                    .commit();
        }
    }

    /**
     * Reads the system-GPS city as fastjson text; an empty value gives null.
     */
    public static CityInfo getSysGpsCity(Context context) {
        SharedPreferences preferences = getLocationPrefsForContext(context);
        String city = preferences.getString("com.belvonor.set.cache.city.by.sysgps", "");
        return !TextUtils.isEmpty(city) ? com.alibaba.fastjson.JSON.parseObject(city, CityInfo.class) : null;
    }

    public static CityInfo getUserSetCityFromContext(Context context) {
        SharedPreferences preferences = getLocationPrefsForContext(context);
        String city = preferences.getString("com.belvonor.set.cache.city.by.userset", "");
        return !TextUtils.isEmpty(city) ? com.alibaba.fastjson.JSON.parseObject(city, CityInfo.class) : null;
    }

    public static CityInfo getUserSetCity() {
        SharedPreferences preferences = getLocationPrefs();
        String location = preferences.getString("com.belvonor.set.cache.city.by.userset", "");
        return !TextUtils.isEmpty(location) ? com.alibaba.fastjson.JSON.parseObject(location, CityInfo.class) : null;
    }

    /**
     * Prefers the user-set city and falls back to the system-GPS city. Returns null when neither
     * is stored.
     */
    public static CityInfo getCityPreferCurrent(Context context) {
        CityInfo userSetCity = SettingsUtil.getUserSetCityFromContext(context);
        if (userSetCity != null) return userSetCity;
        return SettingsUtil.getSysGpsCity(context);
    }

    public static void saveUserSetCity(Context context, CityInfo city) {
        SharedPreferences preferences = getLocationPrefsForContext(context);
        // Only a city with a position is saved. A null city, or one without a position, blanks the
        // stored choice, so every saved user-set city had a position when it was written.
        if (city != null && city.getPosition() != null) {
            String json = com.alibaba.fastjson.JSON.toJSONString(city);
            preferences.edit().putString("com.belvonor.set.cache.city.by.userset", json).commit();
        } else {
            preferences.edit().putString("com.belvonor.set.cache.city.by.userset", "").commit();
        }
    }

    /**
     * Blanks the user-set city. The system-GPS values and the selected data city are left
     * untouched.
     */
    public static void clearUserSetCity(Context context) {
        SharedPreferences preferences = getLocationPrefsForContext(context);
        preferences.edit().putString("com.belvonor.set.cache.city.by.userset", "").commit();
    }

    public static void saveSysGpsLocation(Context context, Coordinates coordinates, boolean clearCity) {
        SharedPreferences preferences = getLocationPrefsForContext(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (coordinates != null) {
            String json = com.alibaba.fastjson.JSON.toJSONString(coordinates);
            editor.putString("com.belvonor.set.cache.location.by.sysgsp", json);
            // With clearCity true, the system-GPS city is blanked in the same edit, so it is no
            // longer paired with coordinates that replaced its own.
            if (clearCity) {
                editor.putString("com.belvonor.set.cache.city.by.sysgps", "");
            }
        } else {
            // Null coordinates blank both system-GPS keys, the city and the coordinates together.
            editor.putString("com.belvonor.set.cache.city.by.sysgps", "")
                    .putString("com.belvonor.set.cache.location.by.sysgsp", "")
                    .commit();
        }
        // Commits the edits queued on this editor for the non-null branch.
        editor.commit();
    }

    public static Coordinates getCoordinatesPrefer(Context context) {
        // A null context falls back to the global one. After that, the user-set city's position
        // wins over the system-GPS coordinates.
        if (context == null) context = AppContextHolder.getContext();
        CityInfo userSetCity = SettingsUtil.getUserSetCityFromContext(context);
        Coordinates coordinates = userSetCity != null ? userSetCity.getPosition() : null;
        return coordinates == null ? getSysGpsLocation(context) : coordinates;
    }

    /**
     * Writes the same key in the same file as saveSelectedCity, but resolves the file through the
     * global context. A null city stores "".
     */
    public static void saveSelectedCityToLocationStore(CityInfo city) {
        SharedPreferences preferences = SettingsUtil.getLocationPrefs();
        if (city != null) {
            String json = com.alibaba.fastjson.JSON.toJSONString(city);
            preferences.edit().putString("com.belvonor.set.cache.user.selected.data.city", json).commit();
        } else {
            preferences.edit().putString("com.belvonor.set.cache.user.selected.data.city", "").commit();
        }
    }

    public static void saveSelectedCity(Context context, CityInfo city) {
        SharedPreferences preferences = getLocationPrefsForContext(context);
        if (city != null) {
            String json = com.alibaba.fastjson.JSON.toJSONString(city);
            preferences.edit().putString("com.belvonor.set.cache.user.selected.data.city", json).commit();
        } else {
            preferences.edit().putString("com.belvonor.set.cache.user.selected.data.city", "").commit();
        }
    }

    /**
     * Both selected-city readers return null when the stored value is "". Otherwise they parse it
     * as a CityInfo.
     */
    public static CityInfo getSelectedCity() {
        SharedPreferences preferences = getLocationPrefs();
        String city = preferences.getString("com.belvonor.set.cache.user.selected.data.city", "");
        return !TextUtils.isEmpty(city) ? com.alibaba.fastjson.JSON.parseObject(city, CityInfo.class) : null;
    }

    public static CityInfo getSelectedCityFromContext(Context context) {
        SharedPreferences preferences = getLocationPrefsForContext(context);
        String city = preferences.getString("com.belvonor.set.cache.user.selected.data.city", "");
        return !TextUtils.isEmpty(city) ? com.alibaba.fastjson.JSON.parseObject(city, CityInfo.class) : null;
    }

    /**
     * Blanks both system-GPS keys in one commit. The user-set city and the plain GPS coordinates
     * are left untouched.
     */
    public static void clearSysGpsCity(Context context) {
        SharedPreferences preferences = getLocationPrefsForContext(context);
        preferences.edit()
                .putString("com.belvonor.set.cache.city.by.sysgps", "")
                .putString("com.belvonor.set.cache.location.by.sysgsp", "")
                .commit();
    }

    /**
     * The file the server's system config is stored in. The values below are read with their
     * defaults until the config has written them.
     */
    private static SharedPreferences getSysConfigPrefs(Context context) {
        // Opens the same file that many methods above open by its literal name, so values written
        // either way are shared.
        return context.getSharedPreferences("com.belvonor.set.server.sysconfig", Context.MODE_PRIVATE);
    }

    /**
     * The agent flag and agent id are only read in this class, through the global context. They
     * return false and "" until the file holds them.
     */
    public static boolean isAgentEnabled() {
        return getSysConfigPrefs(AppContextHolder.getContext()).getBoolean("com.belvonor.app.agent.enabled", false);
    }

    public static String getAgentId() {
        return getSysConfigPrefs(AppContextHolder.getContext()).getString("com.belvonor.app.agent.id", "");
    }

    /**
     * The channel-user flag and channel code are read with the caller's Context and default to
     * false and "".
     */
    public static boolean isChannelUser(Context context) {
        return getSysConfigPrefs(context).getBoolean("com.belvonor.app.channel.user", false);
    }

    public static String getChannelCode(Context context) {
        return getSysConfigPrefs(context).getString("com.belvonor.app.channel.code", "");
    }

    /**
     * The cr agent flag and id follow the same read-only pattern, defaulting to false and "".
     */
    public static boolean isCrAgentEnabled(Context context) {
        return getSysConfigPrefs(context).getBoolean("com.belvonor.app.cr.agent.enabled", false);
    }

    public static String getCrAgentId(Context context) {
        return getSysConfigPrefs(context).getString("com.belvonor.app.cr.agent.id", "");
    }

    /**
     * The creator channel flag and id follow the same pattern, defaulting to false and "".
     */
    public static boolean isCreatorChannelEnabled(Context context) {
        return getSysConfigPrefs(context).getBoolean("com.belvonor.app.creator.channel.enabled", false);
    }

    public static String getCreatorChannelId(Context context) {
        return getSysConfigPrefs(context).getString("com.belvonor.app.creator.channel.id", "");
    }

    /**
     * The share-promoter flag and promoter code follow the same pattern, defaulting to false and
     * "".
     */
    public static boolean isSharePromoter(Context context) {
        return getSysConfigPrefs(context).getBoolean("com.belvonor.app.share.promoter", false);
    }

    public static String getPromoterCode(Context context) {
        return getSysConfigPrefs(context).getString("com.belvonor.app.share.promoter.code", "");
    }

    /** Where the pending update message's link counts as opened from. */
    public static String getOpenSource() {
        // Returns "update_msg" until another source is stored under this key in the main settings
        // file.
        return getAppPrefs().getString("com.belvonor.app.update.msg.source", "update_msg");
    }

    /** JSON of the report banner's link config; "" when the server has sent none. */
    public static String getReportBannerConfig(Context context) {
        return getSysConfigPrefs(context).getString("com.belvonor.app.report.banner.config", "");
    }

    /**
     * The wx version string defaults to "" and is read through the global context.
     */
    public static String getWxVersion() {
        return getSysConfigPrefs(AppContextHolder.getContext()).getString("com.belvonor.app.wx.version", "");
    }

    /**
     * The ad-free flag defaults to false and needs the global context to be set.
     */
    public static boolean isAdFree() {
        return getSysConfigPrefs(AppContextHolder.getContext()).getBoolean("com.belvonor.app.ad.free", false);
    }

    /**
     * The dm data flag is read with the caller's Context and defaults to false.
     */
    public static boolean isDmDataDisabled(Context context) {
        return getSysConfigPrefs(context).getBoolean("com.belvonor.app.disable.dm.data", false);
    }

    /**
     * The forced invite entrance flag is read through the global context and defaults to false.
     */
    public static boolean isInviteEntranceForced() {
        return getSysConfigPrefs(AppContextHolder.getContext()).getBoolean("com.belvonor.app.debug.force.invite.entrance", false);
    }

    /**
     * The settings-new-viewed flag lives in the main settings file, not the server-config file,
     * and defaults to false.
     */
    public static boolean isSettingsNewViewed(Context context) {
        return getAppPrefsForContext(context).getBoolean("com.belvonor.app.settings.new.viewed", false);
    }

    /**
     * The tracking-disabled flag is read with the caller's Context and defaults to false.
     */
    public static boolean isTrackingDisabled(Context context) {
        return getSysConfigPrefs(context).getBoolean("com.belvonor.app.disable.tracking", false);
    }

    public static void saveCoronaReferer(Context context, String referer) {
        // Stores the referer with apply(). A null context falls back to the global context.
        getAppPrefsForContext(context).edit().putString("com.belvonor.app.corona.referer", referer).apply();
    }

    public static void setCommentInputOpen(boolean open) {
        // Stores the comment-input state through the global context with apply().
        getAppPrefs().edit().putBoolean("com.belvonor.app.comment.input.open", open).apply();
    }

    /**
     * This flag and the simple share button flag below are read through the global context and
     * default to false.
     */
    public static boolean useAlternateLink() {
        return getSysConfigPrefs(AppContextHolder.getContext()).getBoolean("com.belvonor.app.use.alternate.link", false);
    }

    public static boolean useSimpleShareButton() {
        return getSysConfigPrefs(AppContextHolder.getContext()).getBoolean("com.belvonor.app.simple.share.button", false);
    }
}
