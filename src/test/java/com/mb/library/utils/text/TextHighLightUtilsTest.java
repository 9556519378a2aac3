/*
 * Highlights "tile" in "İstanbul Tile" ignoring case and checks that one red span covers exactly
 * "Tile". Java's toLowerCase turns İ into two chars, so offsets found in a lower-cased copy would
 * land one position past the original text. The test expects the span to sit on the original
 * "Tile".
 */
package com.mb.library.utils.text;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextHighLightUtilsTest {

    @Test
    public void ignoringCaseColoursTheKeywordAfterADottedCapitalI() {
        Spanned text = (Spanned) TextHighLightUtils.highLight("İstanbul Tile", "tile", Color.RED, true);
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("Tile", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }
}
