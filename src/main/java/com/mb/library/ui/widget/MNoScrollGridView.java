package com.mb.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid that shows all its rows (no scrolling of its own), for use inside a scrolling page. A touch
 * outside the cells, or on a cell the listener calls invalid, is left to the view under the grid.
 */
public class MNoScrollGridView extends GridView {

    /** Tells whether a touch on the cell at position (INVALID_POSITION off the cells) is invalid. */
    public interface OnTouchInvalidPositionListener {
        boolean onTouchInvalidPosition(int position);
    }

    private OnTouchInvalidPositionListener touchInvalidPositionListener;

    public MNoScrollGridView(Context context) {
        super(context);
    }

    public MNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        touchInvalidPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchInvalidPositionListener != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position == INVALID_POSITION || touchInvalidPositionListener.onTouchInvalidPosition(position)) {
                return false;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
