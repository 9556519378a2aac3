/*
 * Binds each GuideDeal into a RowAdapter row with its picture and title, and opens the tapped
 * guide by its id through Navigator.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.GuideDeal;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

import app.route.Navigator;

/** The guides of a collection's "guide" section (under the category groupName); a tap opens the guide. */
public class CollectionGuidesAdapter extends RowAdapter<GuideDeal> {

    public CollectionGuidesAdapter(Context context, String groupName, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    public void setGuides(List<GuideDeal> guides) {
        setData(guides);
    }

    @Override
    protected void bindRow(RowHolder holder, GuideDeal item) {
        // Guides have no second line, so the third slot gets null.
        holder.set(item.imgUrl, item.title, null);
    }

    @Override
    protected void onRowClick(int position, GuideDeal item) {
        // Only the guide id is passed; the row position is not used.
        Navigator.openGuideDetail(context, item.id);
    }
}
