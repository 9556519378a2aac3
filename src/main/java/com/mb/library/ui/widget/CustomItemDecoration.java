/*
 * Gives each list item space on its leading side and, with includeEdge on, extra space after the
 * last item; RecyclerView asks getItemOffsets for each child at layout.
 */
package com.mb.library.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a linear list (along its orientation): itemSpace between two items
 * and, with the edge on, edgeSpace before the first and after the last.
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpace;
    private final int itemSpace;
    private boolean includeEdge;

    public CustomItemDecoration(int space) {
        this(space, space);
    }

    public CustomItemDecoration(int edgeSpace, int itemSpace) {
        this.edgeSpace = edgeSpace;
        this.itemSpace = itemSpace;
    }

    public void setIncludeEdge(boolean edge) {
        includeEdge = edge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With edge 16, item 8 and the edge on, three items get 16/0, 8/0 and 8/16 before/after;
        // with the edge off, the first gets 0 and the last gets nothing after.
        int before = position == 0 ? (includeEdge ? edgeSpace : 0) : itemSpace;
        int after = position == count - 1 && includeEdge ? edgeSpace : 0;
        // Only a LinearLayoutManager, or a subclass of it, in vertical mode puts the gaps on top
        // and bottom; any other layout manager gets them on left and right.
        boolean vertical = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.VERTICAL;
        if (vertical) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }
}
