/*
 * A ViewPager whose swipe paging can be switched off. While scrolling is disabled, both touch
 * hooks return false. The pager then neither takes gestures from its children nor turns pages
 * itself, and setCanScroll can flip this at any time.
 */
package com.draleren.expressnews.push.prizeadd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager，可设置是否拦截滑动事件
 */
public class CustomViewPager extends ViewPager {

	/**
	 * Starts true, so the pager behaves like a plain ViewPager until setCanScroll(false) is
	 * called.
	 */
	private boolean scrollEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (scrollEnabled) {
			return super.onInterceptTouchEvent(event);
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scrollEnabled) {
			return super.onTouchEvent(event);
		} else {
			return false;
		}
	}

	public void setCanScroll(boolean enabled) {
		this.scrollEnabled = enabled;
	}
}
