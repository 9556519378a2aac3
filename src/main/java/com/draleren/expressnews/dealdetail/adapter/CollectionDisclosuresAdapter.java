/*
 * Binds each PublicTestItem into a RowAdapter row with picture, title and subtitle, and passes the
 * tapped item's scheme to Navigator.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

import app.route.Navigator;
import publictest.PublicTestItem;

/** The public tests of a collection's "publicTest" section; a tap opens the test's page. */
public class CollectionDisclosuresAdapter extends RowAdapter<PublicTestItem> {

    public CollectionDisclosuresAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    public void setDisclosures(List<PublicTestItem> disclosures) {
        setData(disclosures);
    }

    @Override
    protected void bindRow(RowHolder holder, PublicTestItem item) {
        // Picture, title and subtitle fill the row's three slots in that order.
        holder.set(item.imgUrl, item.title, item.subTitle);
    }

    @Override
    protected void onRowClick(int position, PublicTestItem item) {
        // The item's scheme alone decides where the tap goes.
        Navigator.openScheme(context, item.scheme);
    }
}
