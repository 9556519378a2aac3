/*
 * Keeps the last authorized Weibo account in one private preferences file, with each value under
 * its own key. Writes use apply, so they are saved to disk in the background, while reads in this
 * process see them at once. Each getter returns null for a key that was never written.
 */
package weibouser;

import android.content.Context;
import android.content.SharedPreferences;

/** The Weibo account last authorized on this device: uid, avatar and nickname, for log-in and binding. */
public final class WeiboUserStore {
    private static final String PREFS = "weibo_user";

    private WeiboUserStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        prefs(context).edit().putBoolean("logged_in", loggedIn).apply();
    }

    /**
     * uid and avatar are written in one edit and so change together; the nickname is saved in its
     * own edit.
     */
    public static void saveUser(Context context, String uid, String avatar) {
        prefs(context).edit().putString("uid", uid).putString("avatar", avatar).apply();
    }

    public static void saveNickname(Context context, String nickname) {
        prefs(context).edit().putString("nickname", nickname).apply();
    }

    public static String getUserId(Context context) {
        // Null until saveUser has run on this device.
        return prefs(context).getString("uid", null);
    }

    public static String getAvatar(Context context) {
        return prefs(context).getString("avatar", null);
    }

    public static String getNickname(Context context) {
        return prefs(context).getString("nickname", null);
    }
}
