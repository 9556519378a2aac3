package com.belvonor.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width: height = width * aspectRatio (height over width),
 * square until a ratio is set.
 */
public class FixedAspectRatioImageView extends AppCompatImageView {

    private float aspectRatio = 1f;

    public FixedAspectRatioImageView(Context context) {
        super(context);
    }

    public FixedAspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(float aspectRatio) {
        setRatio(aspectRatio);
    }

    /** Sets the ratio; true when it changed (the view is laid out again, so a load may wait for it). */
    public boolean setRatio(float aspectRatio) {
        if (aspectRatio > 0 && aspectRatio != this.aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, Math.round(width * aspectRatio));
    }
}
