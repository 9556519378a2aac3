/*
 * StringUtils is expected to count wide characters as 1 and others as 0.5, so "好价a站z!" measures 3
 * + 3 × 0.5 = 4.5. truncate keeps the longest start within the limit, for example "好ab" from
 * "好abc" at 2.
 */
package text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void wideCharactersCountOneAndOthersHalf() {
        assertEquals(0f, StringUtils.measureLength(null), 0f);
        assertEquals(4.5f, StringUtils.measureLength("好价a站z!"), 0f);
    }

    @Test
    public void truncateKeepsTheLongestStartWithinTheLimit() {
        assertEquals("好价", StringUtils.truncate("好价站", 2));
        assertEquals("好ab", StringUtils.truncate("好abc", 2));
        assertEquals("ab", StringUtils.truncate("ab", 5));
        assertEquals("", StringUtils.truncate(null, 5));
    }
}
