/*
 * Filters the given DealModel list down to the other disclosures and binds each into a RowAdapter
 * row with picture, title and price. A tap opens that deal with its 1-based rank.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

import app.route.Navigator;

/** The hot disclosures listed under a disclosure; a tap opens one (the current one is left out). */
public class HotDisclosuresAdapter extends RowAdapter<DealModel> {
    private String dealId;

    public HotDisclosuresAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    /**
     * Must be set before setHotDisclosures, because the filter reads it only then; changing it
     * later does not refilter the rows.
     */
    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public void setHotDisclosures(List<? extends DealModel> disclosures) {
        java.util.ArrayList<DealModel> others = new java.util.ArrayList<>();
        if (disclosures != null) {
            for (DealModel disclosure : disclosures) {
                // Drops null entries and the current deal. For example, ids [1, 2, 3] with dealId
                // 2 keep 1 and 3; with dealId null, only the nulls are dropped.
                if (disclosure != null && (dealId == null || !dealId.equals(disclosure.dealId))) {
                    others.add(disclosure);
                }
            }
        }
        setData(others);
    }

    @Override
    protected void bindRow(RowHolder holder, DealModel item) {
        holder.set(item.imgUrl, item.title, item.price);
    }

    @Override
    protected void onRowClick(int position, DealModel item) {
        Navigator.openDealDetail(context, item.dealId, "deal_detail", "hot_disclosure", String.valueOf(position + 1));
    }
}
