/*
 * Replaces both snap steps of LinearSnapHelper for horizontal layouts. findSnapView picks the
 * attached child whose decorated start is nearest to the padded start edge plus offset.
 * calculateDistanceToFinalSnap returns how far to scroll so that start lands exactly there.
 * Vertical layout managers get no snap view and a zero distance.
 */
package com.mb.library.ui.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Snaps a sideways list so that an item's start lines up offset pixels from the list's start edge. */
public class StartPagerSnapHelper extends LinearSnapHelper {
    private int offset;
    private OrientationHelper helper;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            // With 16 px start padding, offset 24 and the child starting at 100, the list scrolls
            // 60 px; a negative value scrolls back.
            out[0] = helper(layoutManager).getDecoratedStart(targetView) - helper(layoutManager).getStartAfterPadding() - offset;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!layoutManager.canScrollHorizontally()) {
            return null;
        }
        OrientationHelper h = helper(layoutManager);
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(h.getDecoratedStart(child) - h.getStartAfterPadding() - offset);
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        return closest;
    }

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        // The helper is cached and rebuilt when it is asked about a different layout manager.
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return helper;
    }
}
