package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;

import java.util.List;

import app.product.ProductDetail2;

/**
 * A product grid under a product or tag (guess-you-like, a Top list): at most maxCount cards,
 * with the first ones ranked when showRank is on.
 */
public class SpRelatedSpsAdapter extends SingleProductListAdapter {

    private int maxCount = Integer.MAX_VALUE;

    public SpRelatedSpsAdapter(Context context, List<ProductDetail2> products) {
        super(context, products);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    /** Ranks the first cards (as a list sorted by "hot" does). */
    public void setShowRank(boolean showRank) {
        setSortType(showRank ? "hot" : "");
    }

    /** The page the cards are tracked under. */
    public void setPageSource(String pageSource) {
        setPageName(pageSource);
    }

    @Override
    public int getItemCount() {
        return Math.min(super.getItemCount(), maxCount);
    }
}
