package util;

import android.content.Context;

/** Whether stores (local businesses) can be collected: only where the local services are offered. */
public final class StoreUtil {

    private StoreUtil() {
    }

    public static boolean isStoreEnabled(Context context) {
        return FeatureFlags.hasLocalFeature(context);
    }
}
