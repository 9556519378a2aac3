package com.mb.library.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a horizontal row of subcategory chips: `space` between two chips and `edge` before the
 * first and after the last (8dp and 12dp unless given).
 */
public class SubcategoryCustomItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int edge;

    public SubcategoryCustomItemDecoration(Context context) {
        this(context, (int) (8 * context.getResources().getDisplayMetrics().density),
                (int) (12 * context.getResources().getDisplayMetrics().density));
    }

    public SubcategoryCustomItemDecoration(Context context, int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? edge : space;
        outRect.right = position == state.getItemCount() - 1 ? edge : 0;
    }
}
