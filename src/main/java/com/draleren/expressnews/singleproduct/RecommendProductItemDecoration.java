/*
 * Sets spacing for a list whose adapter is a SingleProductHomeAdapter with its products after any
 * leading items. Leading items get space only below them, and products are spaced as two columns.
 */
package com.draleren.expressnews.singleproduct;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.singleproduct.adapter.SingleProductHomeAdapter;

import java.util.ArrayList;

import app.product.ProductDetail2;

public class RecommendProductItemDecoration extends RecyclerView.ItemDecoration {

    private int headerSpacing;
    private int columnSpacing;
    private int bottomSpacing;

    public RecommendProductItemDecoration(int headerSpacing, int columnSpacing, int bottomSpacing) {
        this.headerSpacing = headerSpacing;
        this.columnSpacing = columnSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int position = recyclerView.getChildAdapterPosition(view);
        SingleProductHomeAdapter adapter = (SingleProductHomeAdapter) recyclerView.getAdapter();
        ArrayList<ProductDetail2> products = adapter.getProducts();
        // Leading items are everything that is not a product; for example, 12 items with 10
        // products gives 2, at positions 0 and 1.
        int beforeCount = adapter.getItemCount() - products.size();
        if (position < beforeCount) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = position < beforeCount ? headerSpacing : 0;
        } else {
            // Products after the header items are laid out in two columns
            int offset = position - beforeCount;
            // Even offsets form the left column: a full outer margin and a half inner one,
            // mirrored for odd offsets. With columnSpacing 20 that gives 20/10 and 10/20, so the
            // 20-pixel gap between columns equals each outer edge.
            if (offset % 2 == 0) {
                outRect.left = columnSpacing;
                outRect.right = columnSpacing / 2;
            } else {
                outRect.left = columnSpacing / 2;
                outRect.right = columnSpacing;
            }
            outRect.top = 0;
            outRect.bottom = bottomSpacing;
        }
    }
}
