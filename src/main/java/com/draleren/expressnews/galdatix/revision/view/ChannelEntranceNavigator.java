/*
 * Draws the page dots for a MagicIndicator pager. setCircleCount only stores the count;
 * notifyDataSetChanged rebuilds the dots, and the indicator also runs it on attach. Only
 * onPageSelected changes which dot is filled, so scrolling between pages leaves the dots as they
 * are.
 */
package com.draleren.expressnews.galdatix.revision.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

import app.util.DensityUtil;

/** The page dots under a pager of channel entrances: one dot a page, the current one filled. */
public class ChannelEntranceNavigator extends LinearLayout implements IPagerNavigator {
    private static final int COLOR_SELECTED = 0xFFE62828;
    private static final int COLOR_NORMAL = 0xFFD8D8D8;

    /**
     * Stored only; the dots don't change until notifyDataSetChanged runs.
     */
    private int circleCount;
    /**
     * Starts at 0, so the first dot is filled before any page is selected.
     */
    private int selected;

    public ChannelEntranceNavigator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        int size = DensityUtil.dp2px(6);
        for (int i = 0; i < circleCount; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Half the dot size on each side, so 6dp dots sit 12dp apart, centre to centre.
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        paint();
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            // A fresh oval each time, so each dot's colour depends only on whether its index
            // equals selected.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(circle);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        paint();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        notifyDataSetChanged();
    }
}
