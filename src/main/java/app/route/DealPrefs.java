/*
 * Reads and writes long values by key in one private SharedPreferences file named by
 * DEFAULT_SP_NAME; a null Context turns reads into 0 and writes into no-ops.
 */
package app.route;

import android.content.Context;

public class DealPrefs {

    public static long readLong(String name, Context context) {
        if (context == null) {
            return 0;
        }

        // A missing key also yields 0, so callers cannot tell it apart from a stored 0.
        return context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE)
                .getLong(name, 0);
    }

    public static void saveLong(String name, Context context, long value) {
        if (context == null) {
            return;
        }

        // commit() writes synchronously, so the value is stored before saveLong returns.
        context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(name, value)
                .commit();
    }

    public static final String DEFAULT_SP_NAME = "belvonor_deal_auto";
}
