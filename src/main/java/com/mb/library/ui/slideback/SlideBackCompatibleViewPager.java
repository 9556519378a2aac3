package com.mb.library.ui.slideback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager inside a swipe-to-close page: while it shows any page but the first, the host page
 * cannot be swiped away, so a right swipe goes back one page instead. Swiping can be switched off.
 */
public class SlideBackCompatibleViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public SlideBackCompatibleViewPager(Context context) {
        this(context, null);
    }

    public SlideBackCompatibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getContext() instanceof SlideBackAppCompatActivity) {
                    ((SlideBackAppCompatActivity) getContext()).setSlideBackEnabled(position == 0);
                }
            }
        });
    }

    public void setEnableScroll(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
