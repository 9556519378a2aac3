/*
 * Binds each DealItem into a RowAdapter row with its picture, title and extra title. It dims every
 * row of an expired section and opens the tapped deal through Navigator.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

import app.route.Navigator;
import deal.DealItem;

/** The deals of a collection's "deal" (or expired "bottom") section (collectionId: the collection deal); a tap opens the deal. */
public class CollectionDealsAdapter extends RowAdapter<DealItem> {
    private final boolean expired;
    private final String groupName;

    public CollectionDealsAdapter(Context context, String collectionId, boolean expired, String groupName, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
        this.expired = expired;
        this.groupName = groupName;
    }

    public void setDeals(List<DealItem> deals) {
        setData(deals);
    }

    @Override
    protected void bindRow(RowHolder holder, DealItem item) {
        holder.set(item.getImgUrl(), item.getTitle(), item.getTitleEx());
        // Half opacity marks expired deals; the value is set on every bind because RecyclerView
        // reuses row views.
        holder.itemView.setAlpha(expired ? 0.5f : 1f);
    }

    @Override
    protected void onRowClick(int position, DealItem item) {
        // The rank is 1-based: the first row (position 0) is sent as "1".
        Navigator.openDealDetail(context, item.getDealId(), "deal_collection", groupName, String.valueOf(position + 1));
    }
}
