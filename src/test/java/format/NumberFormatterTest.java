/*
 * Fixes NumberFormatter's outputs. Counts of 1000 and more shorten with a k or w suffix, and
 * negatives and null give 0. For account fields, normalize trims the text and encode gives Base64.
 */
package format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumberFormatterTest {

    @Test
    public void countsShortenToThousandsAndTenThousands() {
        assertEquals("999", NumberFormatter.format(999));
        assertEquals("1k", NumberFormatter.format(1000));
        // 1299 gives 1.2k rather than 1.3k, so the decimal is cut off, not rounded; 34,999
        // likewise gives 3.4w.
        assertEquals("1.2k", NumberFormatter.format(1299));
        assertEquals("3.4w", NumberFormatter.formatCount(34_999L));
        assertEquals("0", NumberFormatter.format(-5));
        assertEquals("0", NumberFormatter.format((Number) null));
    }

    @Test
    public void accountFieldsAreTrimmedAndBase64Encoded() {
        assertEquals("a@b.c", NumberFormatter.normalize("  a@b.c "));
        assertEquals("", NumberFormatter.normalize(null));
        assertEquals("cGFzcyB3b3Jk", NumberFormatter.encode("pass word"));
        // The String overload of format gives the same Base64 as encode, unlike the numeric
        // overloads above.
        assertEquals("cGFzcyB3b3Jk", NumberFormatter.format("pass word"));
    }
}
