package com.mb.library.ui.slideback;

import android.content.Context;
import android.util.AttributeSet;

import com.mb.library.ui.widget.MyViewPager;

/**
 * A ViewPager inside a swipe-to-close page: while it shows any page but the first, the host page
 * cannot be swiped away, so a right swipe goes back one page instead. Swiping can be switched off
 * (MyViewPager's setEnableScroll).
 */
public class SlideBackCompatibleViewPager extends MyViewPager {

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
}
