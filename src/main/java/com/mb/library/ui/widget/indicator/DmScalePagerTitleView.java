package com.mb.library.ui.widget.indicator;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Tab title that grows to full size as its page comes in and shrinks to minScale as it leaves,
 * blending its colour on the way; bold can be set for the selected and for the other tabs.
 */
public class DmScalePagerTitleView extends ColorTransitionPagerTitleView {

    private float minScale = 0.75f;
    private boolean boldWhenSelected;
    private boolean boldWhenNormal;

    public DmScalePagerTitleView(Context context) {
        super(context);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setBoldWhenSelected(boolean bold) {
        boldWhenSelected = bold;
    }

    public void setBoldWhenNormal(boolean bold) {
        boldWhenNormal = bold;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(boldWhenSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(boldWhenNormal ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        float scale = minScale + (1f - minScale) * enterPercent;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        float scale = 1f + (minScale - 1f) * leavePercent;
        setScaleX(scale);
        setScaleY(scale);
    }
}
