package com.mb.library.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid of spanCount columns: every gap between two columns or
 * two rows is `spacing` wide; with the edge on, the outer border is too. With a header, the first
 * item is a full-width header that gets no spacing and is not counted as a cell.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private boolean includeEdge;
    private boolean spacingEnabled = true;
    private boolean hasHeader;
    private int extraOffset;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public void setSpacingEnabled(boolean enabled) {
        spacingEnabled = enabled;
    }

    public void setEdgeSpacing(boolean edge) {
        includeEdge = edge;
    }

    public void setEdgeEnabled(boolean edge) {
        includeEdge = edge;
    }

    public void setHasHeader(boolean header) {
        hasHeader = header;
    }

    public void setHeaderEnabled(boolean header) {
        hasHeader = header;
    }

    /** Extra space above the first row (below a header or a title bar). */
    public void setExtraOffset(int offset) {
        extraOffset = offset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        computeOffsets(outRect, parent.getChildAdapterPosition(view));
    }

    /** Offsets of the item at the given adapter position. */
    void computeOffsets(Rect outRect, int adapterPosition) {
        outRect.set(0, 0, 0, 0);
        int position = hasHeader ? adapterPosition - 1 : adapterPosition;
        if (!spacingEnabled || position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing + extraOffset;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            } else {
                outRect.top = extraOffset;
            }
        }
    }
}
