package com.mb.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports each scroll with whether it has reached the end of its content. */
public class MyScrollview extends ScrollView {

    /** A scroll moved the view; isScrollEnd is true when the bottom of the content is shown. */
    public interface OnScrollChangedListener2 {
        void onScrollChanged(Boolean isScrollEnd, ScrollView v, int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener2 scrollChangedListener2;

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener2(OnScrollChangedListener2 listener) {
        this.scrollChangedListener2 = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener2 != null) {
            boolean atEnd = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight();
            scrollChangedListener2.onScrollChanged(atEnd, this, l, t, oldl, oldt);
        }
    }
}
