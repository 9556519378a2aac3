package com.draleren.expressnews.kol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of users a reader may like, shown inside a post list.
 */
public class MayLikeUserView extends LinearLayout {

    public MayLikeUserView(Context context) {
        this(context, null);
    }

    public MayLikeUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
