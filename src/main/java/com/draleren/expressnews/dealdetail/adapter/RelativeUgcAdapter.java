/*
 * Adapts post items to the shared row layout of RowAdapter: bindRow passes the picture url (null
 * when the item has no image, so the picture is hidden), the title and no subtitle, and onRowClick
 * opens the post by its id.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.LayoutHelper;

import app.route.Navigator;

/** The posts and articles related to a deal collection; a tap opens the post. */
public class RelativeUgcAdapter extends RowAdapter<GaldaTixItem> {

    public RelativeUgcAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @Override
    protected void bindRow(RowHolder holder, GaldaTixItem item) {
        holder.set(item.image == null ? null : item.image.getUrl(), item.getTitle(), null);
    }

    @Override
    protected void onRowClick(int position, GaldaTixItem item) {
        Navigator.openPost(context, item.getId());
    }
}
