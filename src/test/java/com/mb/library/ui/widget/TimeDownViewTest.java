/*
 * Starts TimeDownView with a duration in milliseconds and checks its text. 26 h 2 min 3 s shows a
 * count of days in front of 02:02:03. A 3 s countdown ticks each second on the main looper down to
 * 00:00:00 and then reports finished. format turns 3,661,999 ms, which is 1 h 1 min 1.999 s, into
 * 01:01:01.
 */
package com.mb.library.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimeDownViewTest {

    @Test
    public void countsDownOncePerSecondWithDaysInFrontUntilTheEnd() {
        TimeDownView view = new TimeDownView(RuntimeEnvironment.getApplication());
        // ((26 × 60 + 2) × 60 + 3) × 1000 = 93,723,000 ms; 26 hours is 1 day plus 2 hours.
        view.start(((26 * 60 + 2) * 60 + 3) * 1000L);
        assertEquals("1天 02:02:03", view.getText().toString());
        assertFalse(view.isFinished());

        view.start(3000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second into a 3 s countdown, 2 seconds remain.
        assertEquals("00:00:02", view.getText().toString());
        // Idling past the end leaves the text at zero instead of going negative, and sets
        // finished.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("00:00:00", view.getText().toString());
        assertTrue(view.isFinished());
        // whole seconds, none below zero
        assertEquals("01:01:01", TimeDownView.format(view.getContext(), 3_661_999));
        assertEquals("00:00:00", TimeDownView.format(view.getContext(), -5));
    }
}
