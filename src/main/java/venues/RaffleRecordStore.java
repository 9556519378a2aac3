package venues;

import android.content.Context;

/** Which businesses' raffles the user has already been shown, kept across launches. */
public class RaffleRecordStore {
    private static final String PREFS = "local_raffles";

    public static boolean isRaffled(Context context, String businessId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(businessId, false);
    }

    public static void setRaffled(Context context, String businessId, boolean raffled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(businessId, raffled).apply();
    }
}
