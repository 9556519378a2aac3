package com.mb.library.utils.text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/** Colours the occurrences of a keyword inside a text. */
public final class TextHighLightUtils {

    private TextHighLightUtils() {
    }

    /**
     * text with every occurrence of keyword in color; with ignoreCase the match ignores letter
     * case. A null text gives an empty text; an empty keyword leaves the text plain.
     */
    public static CharSequence highLight(String text, String keyword, int color, boolean ignoreCase) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        int start = indexOf(text, keyword, 0, ignoreCase);
        while (start >= 0) {
            int end = start + keyword.length();
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = indexOf(text, keyword, end, ignoreCase);
        }
        return spannable;
    }

    private static int indexOf(String text, String keyword, int from, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.indexOf(keyword, from);
        }
        for (int i = from; i + keyword.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, keyword, 0, keyword.length())) {
                return i;
            }
        }
        return -1;
    }
}
