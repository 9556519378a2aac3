package com.draleren.expressnews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A filter tab whose content is centred in its cell (the evaluation list's filter bar).
 */
public class CenterTabViewLayout extends LinearLayout {

    public CenterTabViewLayout(Context context) {
        this(context, null);
    }

    public CenterTabViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
