package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The advertising id sent to the app's own web pages ("adid"). The build has no Play services
 * advertising-id client, so the id is a random one made on first use and kept for this install.
 */
public class AdIdHelper {
    private static final String PREFS_NAME = "ad_id";
    private static final String KEY_AD_ID = "adId";

    private AdIdHelper() {
    }

    public static synchronized String getAdId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String adId = prefs.getString(KEY_AD_ID, null);
        if (TextUtils.isEmpty(adId)) {
            adId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_AD_ID, adId).apply();
        }
        return adId;
    }
}
