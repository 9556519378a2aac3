package com.mb.library.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomLoadingBarTest {

    @Test
    public void loadResultShowsContentEmptyHintOrRetry() {
        CustomLoadingBar bar = new CustomLoadingBar(RuntimeEnvironment.getApplication());
        AtomicInteger retries = new AtomicInteger();
        bar.setRetryButtonListener(retries::incrementAndGet);

        bar.showResult(5, false);
        assertEquals(View.GONE, bar.getVisibility());

        bar.showResult(0, true);
        assertEquals(CustomLoadingBar.STATE_EMPTY, bar.getLoadingState());

        bar.showResult(0, false);
        assertEquals(CustomLoadingBar.STATE_FAILED, bar.getLoadingState());
        assertTrue(bar.isShowing());
        View retry = ((android.view.ViewGroup) bar.getChildAt(1)).getChildAt(2);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(1, retries.get());
        assertTrue(bar.isLoading());

        bar.hideLoading();
        assertFalse(bar.isShowing());
    }

    @Test
    public void errorButtonRunsItsOwnActionUntilTheNextState() {
        CustomLoadingBar bar = new CustomLoadingBar(RuntimeEnvironment.getApplication());
        AtomicInteger retries = new AtomicInteger();
        AtomicInteger reloads = new AtomicInteger();
        bar.setRetryButtonListener(retries::incrementAndGet);
        View button = ((android.view.ViewGroup) bar.getChildAt(1)).getChildAt(2);

        bar.showError(0, "failed", "reload", v -> reloads.incrementAndGet());
        button.performClick();
        assertEquals(1, reloads.get());
        assertEquals(0, retries.get());

        bar.showResult(0, false);
        button.performClick();
        assertEquals(1, retries.get());
    }

    @Test
    public void countdownReadsHoursMinutesSecondsWithDays() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("00:00:00", TimeDownView.format(context, -5));
        assertEquals("01:01:01", TimeDownView.format(context, 3_661_999));
        assertEquals("2天 00:00:59", TimeDownView.format(context, 2 * 86_400_000L + 59_000));
    }

    @Test
    public void gridSpacingIsEvenAcrossColumnsAndSkipsTheHeader() {
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(2, 10, true);
        android.graphics.Rect rect = new android.graphics.Rect();
        decoration.computeOffsets(rect, 0);
        assertEquals(new android.graphics.Rect(10, 10, 5, 10), rect);
        decoration.computeOffsets(rect, 3);
        assertEquals(new android.graphics.Rect(5, 0, 10, 10), rect);
        decoration.setHasHeader(true);
        decoration.computeOffsets(rect, 0);
        assertEquals(new android.graphics.Rect(), rect);
        decoration.computeOffsets(rect, 1);
        assertEquals(new android.graphics.Rect(10, 10, 5, 10), rect);
    }
}
