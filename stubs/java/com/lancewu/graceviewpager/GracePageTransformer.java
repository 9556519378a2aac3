/*
 * Stand-in for GraceViewPager (com.lancewu.graceviewpager, not served by the registry): a ViewPager showing
 * several pages at once (the neighbours peek in at the sides), with page transforms that see each page's
 * position relative to the centred page.
 */
package com.lancewu.graceviewpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * A page transformer for a pager with side padding: the position it hands on is measured from the centred page
 * (0 there, -1 one page to the left, 1 one page to the right), not from the pager's left edge.
 */
public abstract class GracePageTransformer implements ViewPager.PageTransformer {

    public GracePageTransformer(@NonNull GracePagerAdapter<?> adapter) {
    }

    public abstract void transformPageWithCorrectPosition(@NonNull View page, float position);

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (page.getParent() instanceof ViewPager) {
            ViewPager pager = (ViewPager) page.getParent();
            int clientWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
            if (clientWidth > 0) {
                position = (float) (page.getLeft() - pager.getScrollX() - pager.getPaddingLeft()) / clientWidth;
            }
        }
        transformPageWithCorrectPosition(page, position);
    }
}
