package com.mb.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.mb.library.ui.slideback.SlideBackCompatibleRecyclerView;

/**
 * A horizontal strip inside a vertical list: once a drag is more horizontal than vertical, the
 * parents may not take the gesture, so the strip scrolls instead of the page.
 */
public class CustomHorizontalRecyclerView extends SlideBackCompatibleRecyclerView {

    private float downX;
    private float downY;

    public CustomHorizontalRecyclerView(Context context) {
        super(context);
    }

    public CustomHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                boolean horizontal = Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY);
                getParent().requestDisallowInterceptTouchEvent(horizontal);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
