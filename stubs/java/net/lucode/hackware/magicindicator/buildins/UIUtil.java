/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a JitPack-only library not served by the
 * registry): a tab strip that follows a ViewPager. Written from the app's calls.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

    private UIUtil() {
    }

    /** Density-independent pixels to whole pixels for this context's screen, rounded to the nearest. */
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
