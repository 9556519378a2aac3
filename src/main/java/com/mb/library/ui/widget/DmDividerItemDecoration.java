/*
 * Reserves space for a divider drawable around each list item and paints the divider into exactly
 * that space. getItemOffsets and onDraw apply the same before/after rules (a gap after every item
 * but the last, plus the optional first and last edges), so the two must be changed together or
 * dividers will overlap items or leave blank gaps. The gap is the drawable's intrinsic height in a
 * vertical list and its width otherwise. A missing drawable gives zero gaps and no drawing.
 * Padding only shrinks the painted divider, never the reserved gap.
 */
package com.mb.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable between the items of a list, across a vertical list (orientation 1) or
 * between the columns of a horizontal one (orientation 0). By default dividers go between items
 * only; the edge adds one before the first and after the last item, and drawFirst / drawLast add
 * just one of them. The padding insets each divider.
 */
public class DmDividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final Drawable divider;
    private boolean drawFirst;
    private boolean drawLast;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public DmDividerItemDecoration(Context context, int orientation, int dividerRes) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, dividerRes);
    }

    public void setIncludeEdge(boolean edge) {
        drawFirst = edge;
        drawLast = edge;
    }

    public void setEdgeEnabled(boolean edge) {
        setIncludeEdge(edge);
    }

    public void setDrawEdge(boolean edge) {
        setIncludeEdge(edge);
    }

    public void setDrawFirst(boolean first) {
        drawFirst = first;
    }

    public void setDrawLast(boolean last) {
        drawLast = last;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /**
     * Returns 0 when the drawable could not be loaded, so getItemOffsets then reserves no space at
     * all.
     */
    private int size() {
        if (divider == null) {
            return 0;
        }
        return orientation == VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view with no adapter position reports -1 here; it fails the first-item test, and with
        // any items present (-1 < count - 1) it still gets the after gap.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int before = position == 0 && drawFirst ? size() : 0;
        // Example with 5 items and drawLast off: positions 0 to 3 get a gap of size() after them
        // and position 4 gets none; with drawLast on, position 4 gets one too.
        int after = position < count - 1 || drawLast ? size() : 0;
        if (orientation == VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children without an adapter position (for example while being removed) are skipped
            // here rather than drawn.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (position == 0 && drawFirst) {
                drawBefore(canvas, parent, child);
            }
            if (position < count - 1 || drawLast) {
                drawAfter(canvas, parent, child);
            }
        }
    }

    private void drawBefore(Canvas canvas, RecyclerView parent, View child) {
        if (orientation == VERTICAL) {
            int bottom = child.getTop();
            // The divider fills the gap above the child, from its top edge up by size(), across
            // the parent's width inside its own padding.
            drawAt(canvas, parent.getPaddingLeft(), bottom - size(), parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            int right = child.getLeft();
            drawAt(canvas, right - size(), parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        }
    }

    /**
     * Mirror of drawBefore: the divider starts at the child's bottom (or right) edge and extends
     * by size() into the gap reserved after it.
     */
    private void drawAfter(Canvas canvas, RecyclerView parent, View child) {
        if (orientation == VERTICAL) {
            int top = child.getBottom();
            drawAt(canvas, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
        } else {
            int left = child.getRight();
            drawAt(canvas, left, parent.getPaddingTop(), left + size(), parent.getHeight() - parent.getPaddingBottom());
        }
    }

    private void drawAt(Canvas canvas, int left, int top, int right, int bottom) {
        // The padding insets the bounds inward, so paddingLeft 16 in a list with no padding starts
        // the line at x = 16 while the gap stays size() tall.
        divider.setBounds(left + paddingLeft, top + paddingTop, right - paddingRight, bottom - paddingBottom);
        divider.draw(canvas);
    }
}
