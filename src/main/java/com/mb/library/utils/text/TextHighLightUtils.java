package com.mb.library.utils.text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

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
        String source = ignoreCase ? text.toLowerCase(Locale.ROOT) : text;
        String target = ignoreCase ? keyword.toLowerCase(Locale.ROOT) : keyword;
        int start = source.indexOf(target);
        while (start >= 0) {
            int end = start + target.length();
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = source.indexOf(target, end);
        }
        return spannable;
    }
}
