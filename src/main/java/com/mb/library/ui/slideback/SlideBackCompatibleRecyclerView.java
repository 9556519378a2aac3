package com.mb.library.ui.slideback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import callback.AdapterCallbacks;

/**
 * A (horizontal) list inside a swipe-to-close page: while a finger is on it the host is told to
 * turn its swipe-back off, so swiping the list does not close the page; it is turned on again
 * when the finger lifts.
 */
public class SlideBackCompatibleRecyclerView extends RecyclerView {

    private AdapterCallbacks touchListener;

    public SlideBackCompatibleRecyclerView(Context context) {
        super(context);
    }

    public SlideBackCompatibleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideBackCompatibleViewTouchListener(AdapterCallbacks listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                touchListener.onDisableSlideBack();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchListener.onEnableSlideBack();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
