package app.util;

import android.content.Context;

/** Which app variant offers which feature on the "more" screen. */
public class FeatureSwitches {

    private FeatureSwitches() {
    }

    /** Group buying runs in the main app only. */
    public static boolean isGroupBuyingEnabled(Context context) {
        return AppVariant.isMainPackage(context);
    }

    /** Without the group-buying row above it, the deal-id search row stands apart by a margin. */
    public static boolean isDealSearchMarginEnabled(Context context) {
        return !isGroupBuyingEnabled(context);
    }
}
