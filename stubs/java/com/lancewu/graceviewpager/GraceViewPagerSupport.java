/*
 * Stand-in for GraceViewPager (com.lancewu.graceviewpager, not served by the registry): a ViewPager showing
 * several pages at once (the neighbours peek in at the sides), with page transforms that see each page's
 * position relative to the centred page.
 */
package com.lancewu.graceviewpager;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class GraceViewPagerSupport {

    private GraceViewPagerSupport() {
    }

    /** Lets the pager draw its neighbouring pages in its padding, and keeps them alive. */
    public static void supportMultiPage(ViewPager pager) {
        pager.setClipToPadding(false);
        pager.setClipChildren(false);
        if (pager.getParent() instanceof ViewGroup) {
            ((ViewGroup) pager.getParent()).setClipChildren(false);
        }
        pager.setOffscreenPageLimit(Math.max(2, pager.getOffscreenPageLimit()));
    }
}
