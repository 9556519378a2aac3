package com.draleren.expressnews.local;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view for long introductions: the text is cut at the end of its last line.
 */
public class EndSpanTextView extends AppCompatTextView {

    public EndSpanTextView(Context context) {
        this(context, null);
    }

    public EndSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setMyText(String text) {
        setText(text == null ? "" : text);
    }
}
