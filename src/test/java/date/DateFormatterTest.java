/*
 * Pins down DateFormatter under Robolectric, passing the reference time in. formatTime gives
 * relative Chinese or English text for recent times and a date for older ones. getRemainingDays
 * takes a deadline in epoch seconds and gives a day count only when that deadline lies ahead by at
 * most three days.
 */
package date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateFormatterTest {
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    @Test
    public void postTimeReadsAsTimeSinceThenAsDate() {
        Calendar now = Calendar.getInstance();
        // Calendar.set keeps the milliseconds from getInstance, so t need not be a whole second;
        // only offsets from t matter below.
        now.set(2026, Calendar.JUNE, 15, 12, 0, 0);
        long t = now.getTimeInMillis();
        assertEquals("刚刚", DateFormatter.formatTime(t - 30_000L, true, t));
        assertEquals("just now", DateFormatter.formatTime(t - 30_000L, false, t));
        assertEquals("5分钟前", DateFormatter.formatTime(t - 5 * MINUTE, true, t));
        assertEquals("5 min ago", DateFormatter.formatTime(t - 5 * MINUTE, false, t));
        assertEquals("3小时前", DateFormatter.formatTime(t - 3 * HOUR, true, t));
        assertEquals("1 hour ago", DateFormatter.formatTime(t - HOUR, false, t));
        // Two days before June 15 reads as the month-day 06-13 instead of a relative count.
        assertEquals("06-13", DateFormatter.formatTime(t - 2 * DAY, true, t));
        // Four hundred days back is compared with format's yyyy-MM-dd output instead of a fixed
        // string, so the expectation follows the run's time zone.
        assertEquals(DateFormatter.format(t - 400 * DAY, "yyyy-MM-dd"), DateFormatter.formatTime(t - 400 * DAY, false, t));
    }

    @Test
    public void daysLeftShowOnlyInADealsLastDays() {
        long now = 1_700_000_000_000L;
        // The deadline is built by adding the offset to now in milliseconds and then dividing by
        // 1000, because deadlines are epoch seconds.
        String inHours = String.valueOf((now + 5 * HOUR) / 1000);
        String inThreeDays = String.valueOf((now + 3 * DAY) / 1000);
        String inFourDays = String.valueOf((now + 4 * DAY) / 1000);
        // Five hours left reads as 1, so part of a day counts as a whole day.
        assertEquals("1", DateFormatter.getRemainingDays(inHours, now));
        assertEquals("3", DateFormatter.getRemainingDays(inThreeDays, now));
        assertNull(DateFormatter.getRemainingDays(inFourDays, now));
        assertNull(DateFormatter.getRemainingDays(String.valueOf((now - HOUR) / 1000), now));
        // An empty or non-numeric deadline gives null instead of an exception.
        assertNull(DateFormatter.getRemainingDays("", now));
        assertNull(DateFormatter.getRemainingDays("soon", now));
    }
}
