/*
 * Lays out a SlideBackAppCompatActivity's content at 600 by 800 px, feeds it a scripted horizontal
 * swipe at y 100, and checks isFinishing. Per the test name, a third of 600 is 200 px: a 140 px
 * swipe leaves the page open and a 390 px swipe closes it. Disabling swipe-back keeps the page
 * open. So does a start at x 200 in edge-only mode. A popup shown and then closed on a disabled
 * page leaves swipe-back off.
 */
package com.mb.library.ui.slideback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlideBackAppCompatActivityTest {

    private static void swipe(SlideBackAppCompatActivity activity, float fromX, float toX) {
        // All four events share one down time, with event times 10 ms apart, so each gesture's
        // speed depends only on its distances.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        // A midpoint move, so the gesture arrives in steps instead of one jump.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static SlideBackAppCompatActivity start() {
        SlideBackAppCompatActivity activity = Robolectric.buildActivity(SlideBackAppCompatActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // Forces a known 600 px width so that the swipe distances compare against a fixed page
        // size.
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 600, 800);
        return activity;
    }

    @Test
    public void swipingARightThirdClosesThePage() {
        SlideBackAppCompatActivity shortSwipe = start();
        // 140 px, less than a third of 600.
        swipe(shortSwipe, 10, 150);
        assertFalse(shortSwipe.isFinishing());

        SlideBackAppCompatActivity longSwipe = start();
        // 390 px, more than a third of 600.
        swipe(longSwipe, 10, 400);
        assertTrue(longSwipe.isFinishing());

        SlideBackAppCompatActivity disabled = start();
        disabled.setSlideBackEnabled(false);
        swipe(disabled, 10, 400);
        assertFalse(disabled.isFinishing());

        SlideBackAppCompatActivity edgeOnly = start();
        edgeOnly.setEdgeSlideEnabled(true);
        // Starts at x 200, away from the left edge, so edge-only mode ignores the swipe even
        // though it is long.
        swipe(edgeOnly, 200, 590);
        assertFalse(edgeOnly.isFinishing());
    }

    @Test
    public void aPopupClosedOnAPageWithoutSwipeBackKeepsItOff() {
        SlideBackAppCompatActivity laterPage = start();
        laterPage.setSlideBackEnabled(false); // a non-first page of its pager
        laterPage.setPopupShowing(true);
        // Closing the popup must return to the disabled state, not turn swipe-back on.
        laterPage.setPopupShowing(false);
        swipe(laterPage, 10, 400);
        assertFalse(laterPage.isFinishing());
    }
}
