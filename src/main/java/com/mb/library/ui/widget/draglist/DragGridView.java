package com.mb.library.ui.widget.draglist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid of pictures picked for a comment, laid out in full height inside the input panel. */
public class DragGridView extends GridView {

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** All rows are measured, so the grid never scrolls inside the panel. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
