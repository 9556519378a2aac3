/*
 * Every read and write goes through getPreferences, which opens the file from the application
 * context, so the overloads that take a Context and those that use Utils.getApp() share one
 * "user_session" file. Many methods are aliases that delegate to one getter, saver or logout. The
 * validators only test strings, and the check methods also show a toast when a value fails.
 * Nothing is cached in fields, so each call reads the stored value again.
 */
package account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

import app.model.share.UserInfo;
import app.model.share.UserProfile;
import de.com.belvonor.android.R;

/**
 * The signed-in user, kept in SharedPreferences. A user counts as logged in while a user id is stored;
 * saving the user info from a login or profile response stores it, logout clears it.
 */
public class UserSession {
    /**
     * Public so other code can open the same file; clearUserInfo empties everything in it, not
     * only the keys below.
     */
    public static final String PREFS_NAME = "user_session";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_LEVEL = "level";
    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 20;
    private static final int USER_NAME_MIN_LENGTH = 2;
    private static final int USER_NAME_MAX_LENGTH = 20;

    /**
     * Uses getApplicationContext so an Activity passed here does not change which file is opened.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return getPreferences(Utils.getApp());
    }

    /**
     * The id defaults to "", so a user who has never logged in, or one after logout, reads as
     * logged out.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId());
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static String getUserId() {
        return prefs().getString(KEY_USER_ID, "");
    }

    public static String getUserId(Context context) {
        return getPreferences(context).getString(KEY_USER_ID, "");
    }

    public static String getId(Context context) {
        return getUserId(context);
    }

    public static String getCurrentUserId() {
        return getUserId();
    }

    /** The user id for a log record: empty when nobody is logged in. */
    public static String getUserIdForContext(Context context) {
        return getUserId(context);
    }

    /** The "yh:" part of a tracking label: the user id, or empty when logged out. */
    public static String getTrackingFlag() {
        return isLoggedIn() ? getUserId() : "";
    }

    public static String getUserName() {
        return prefs().getString(KEY_USER_NAME, "");
    }

    public static String getUserName(Context context) {
        return getPreferences(context).getString(KEY_USER_NAME, "");
    }

    public static String getName(Context context) {
        return getUserName(context);
    }

    public static String getNickname() {
        return getUserName();
    }

    public static String getNickName() {
        return getUserName();
    }

    public static String getNickname(Context context) {
        return getUserName(context);
    }

    public static String getAvatar() {
        return prefs().getString(KEY_AVATAR, "");
    }

    public static String getAvatarUrl() {
        return getAvatar();
    }

    public static String getAvatar(Context context) {
        return getPreferences(context).getString(KEY_AVATAR, "");
    }

    public static String getEmail() {
        return prefs().getString(KEY_EMAIL, "");
    }

    public static String getEmail(Context context) {
        return getPreferences(context).getString(KEY_EMAIL, "");
    }

    /**
     * Stored as text by saveUserInfo; "0" is returned when nothing is saved.
     */
    public static String getUserLevel(Context context) {
        return getPreferences(context).getString(KEY_LEVEL, "0");
    }

    /** The stored user as the profile that comments and posts show for "me"; null when logged out. */
    public static UserProfile getCurrentUser() {
        if (!isLoggedIn()) {
            return null;
        }
        // A new object on each call, built from the stored fields; changing it does not change
        // what is saved.
        UserProfile profile = new UserProfile();
        profile.setId(getUserId());
        profile.setName(getUserName());
        profile.setAvatar(getAvatar());
        return profile;
    }

    public static void saveUserInfo(UserInfo userInfo) {
        saveUserInfo(userInfo, Utils.getApp());
    }

    public static void saveUserInfo(UserInfo userInfo, Context context) {
        // A null user leaves the stored session as it was, so the user does not become logged out.
        if (userInfo == null) {
            return;
        }
        // apply() writes to disk in the background, but the in-memory values change at once, so
        // isLoggedIn right after this already sees the new id.
        getPreferences(context).edit()
                .putString(KEY_USER_ID, userInfo.getId())
                .putString(KEY_USER_NAME, userInfo.getName())
                .putString(KEY_AVATAR, userInfo.getAvatar())
                .putString(KEY_EMAIL, userInfo.getEmail())
                .putString(KEY_LEVEL, String.valueOf(userInfo.getLevelInInt()))
                .apply();
    }

    public static void save(UserInfo userInfo, Context context) {
        saveUserInfo(userInfo, context);
    }

    public static void setUserInfo(UserInfo userInfo) {
        saveUserInfo(userInfo);
    }

    public static void putCurrentUser(UserInfo userInfo) {
        saveUserInfo(userInfo);
    }

    public static void clearUserInfo(Context context) {
        // clear() drops every key in the file, so the id becomes "" and isLoggedIn turns false.
        getPreferences(context).edit().clear().apply();
    }

    public static void logout() {
        clearUserInfo(Utils.getApp());
    }

    public static void logout(Context context) {
        clearUserInfo(context);
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean validateEmail(String email) {
        return isValidEmail(email);
    }

    /** A phone number: digits only (a leading + allowed), 6 to 15 of them. */
    public static boolean isValidPhone(String phone) {
        // The value is trimmed first, so " +4912345678 " passes (10 digits); "12345" fails with
        // only 5.
        return !TextUtils.isEmpty(phone) && phone.trim().matches("\\+?\\d{6,15}");
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidMobile(String mobile) {
        // For example "1" followed by ten more digits passes, while "2" followed by ten digits, or
        // any 10-digit number, fails.
        return !TextUtils.isEmpty(mobile) && mobile.trim().matches("1\\d{10}");
    }

    public static boolean validatePassword(String password) {
        // Length is counted on the untrimmed text, and any space fails: "abc 123" has 7 characters
        // but is rejected.
        return password != null && password.length() >= PASSWORD_MIN_LENGTH && password.length() <= PASSWORD_MAX_LENGTH
                && !password.contains(" ");
    }

    public static boolean validateUserName(String userName) {
        if (userName == null) {
            return false;
        }
        // Trimmed before counting, so "  a  " becomes "a" (length 1) and fails; surrounding spaces
        // never count toward the 20 limit.
        String name = userName.trim();
        return name.length() >= USER_NAME_MIN_LENGTH && name.length() <= USER_NAME_MAX_LENGTH;
    }

    public static boolean checkEmail(String email, Context context) {
        return check(isValidEmail(email), R.string.user_session_invalid_email, context);
    }

    public static boolean checkPassword(String password, Context context) {
        return check(validatePassword(password), R.string.user_session_invalid_password, context);
    }

    public static boolean checkUserName(String userName, Context context) {
        return check(validateUserName(userName), R.string.user_session_invalid_user_name, context);
    }

    public static boolean isValidNickname(String nickname, Context context) {
        return check(validateUserName(nickname), R.string.user_session_invalid_nickname, context);
    }

    private static boolean check(boolean valid, int messageId, Context context) {
        // With a null context the check stays silent and only returns the result.
        if (!valid && context != null) {
            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }
}
