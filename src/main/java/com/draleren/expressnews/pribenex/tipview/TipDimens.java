package com.draleren.expressnews.pribenex.tipview;

import android.content.res.Resources;

/**
 * Sizes of a photo tip.
 */
public final class TipDimens {

    /** Distance in px from the tip's arrow-side edge to the point of its arrow (12dp). */
    public static final float arrowOffset = 12 * Resources.getSystem().getDisplayMetrics().density;

    private TipDimens() {
    }
}
