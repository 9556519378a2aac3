/*
 * Checks CustomLoadingBar's result states and GridSpacingItemDecoration's offsets. The bar hides
 * after a non-empty result, shows the empty text without retry after an empty successful load, and
 * shows the failure text with retry after an empty failed load. The action passed to showError
 * handles that retry click in place of the retry listener, and a plain retry click puts the bar
 * into loading. With include-edge, the decoration splits 10 px spacing across two columns, and an
 * enabled header position gets no offsets.
 */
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

import de.com.belvonor.android.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomLoadingBarTest {

    @Test
    public void loadResultShowsContentEmptyHintOrRetryAndAnErrorRunsItsOwnAction() {
        CustomLoadingBar bar = new CustomLoadingBar(RuntimeEnvironment.getApplication());
        AtomicInteger retries = new AtomicInteger();
        AtomicInteger reloads = new AtomicInteger();
        bar.setRetryButtonListener(retries::incrementAndGet);
        // Finds the retry button by position: the bar's second child, then the third child inside
        // it. A layout change that moves it breaks this lookup.
        View retry = ((android.view.ViewGroup) bar.getChildAt(1)).getChildAt(2);

        // A count above zero means content is present, so the bar is gone.
        bar.showResult(5, false);
        assertEquals(View.GONE, bar.getVisibility());

        bar.showResult(0, true);
        assertEquals(bar.getResources().getString(R.string.core_ui_b_empty), bar.messageView.getText().toString());
        assertEquals(View.GONE, retry.getVisibility());

        bar.showError(0, "failed", "reload", v -> reloads.incrementAndGet());
        // This click runs the showError action, not the retry listener.
        retry.performClick();
        assertEquals(1, reloads.get());
        assertEquals(0, retries.get());

        bar.showResult(0, false);
        assertEquals(bar.getResources().getString(R.string.core_ui_b_load_failed), bar.messageView.getText().toString());
        assertTrue(bar.isShowing());
        assertEquals(View.VISIBLE, retry.getVisibility());
        // After showResult the default retry listener handles the click again, and the bar
        // switches to loading.
        retry.performClick();
        assertEquals(1, retries.get());
        assertTrue(bar.isLoading());

        bar.hideLoading();
        assertFalse(bar.isShowing());
    }

    @Test
    public void gridSpacingIsEvenAcrossColumnsAndSkipsTheHeader() {
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(2, 10, true);
        android.graphics.Rect rect = new android.graphics.Rect();
        decoration.computeOffsets(rect, 0);
        // Position 0 is the left column: 10 px on the left, half of that on the right, and a top
        // of 10 because it is in the first row.
        assertEquals(new android.graphics.Rect(10, 10, 5, 10), rect);
        decoration.computeOffsets(rect, 3);
        // Position 3 is the right column of the second row, so the sides are mirrored and the top
        // is 0.
        assertEquals(new android.graphics.Rect(5, 0, 10, 10), rect);
        decoration.setHasHeader(true);
        decoration.computeOffsets(rect, 0);
        // With a header, position 0 is the header and gets an empty rect.
        assertEquals(new android.graphics.Rect(), rect);
        decoration.computeOffsets(rect, 1);
        // Position 1 now gets the offsets that position 0 had without a header.
        assertEquals(new android.graphics.Rect(10, 10, 5, 10), rect);
    }
}
