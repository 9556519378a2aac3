/*
 * Reads an int from the private preference file M_BELVONOR_CACHE_RANK_TIME and returns 2 when
 * nothing is stored.
 */
package app.rank;

import android.content.Context;
import android.content.SharedPreferences;

public class RankCacheUtil {
    public static int getCacheRankTime(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("M_BELVONOR_CACHE_RANK_TIME", Context.MODE_PRIVATE);
        return sp.getInt("M_BELVONOR_CACHE_RANK_TIME_KEY", 2);
    }
}
