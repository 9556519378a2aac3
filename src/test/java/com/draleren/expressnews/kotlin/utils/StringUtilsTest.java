/*
 * Pins isNumeric to non-empty runs of plain digits: the empty string, null, a minus sign, a
 * decimal point and letters all give false.
 */
package com.draleren.expressnews.kotlin.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void onlyDigitRunsAreNumeric() {
        assertTrue(StringUtils.isNumeric("123"));
        assertFalse(StringUtils.isNumeric(""));
        assertFalse(StringUtils.isNumeric(null));
        assertFalse(StringUtils.isNumeric("-1"));
        assertFalse(StringUtils.isNumeric("1.5"));
        assertFalse(StringUtils.isNumeric("abc"));
    }
}
