/*
 * Binds each ProductDetail2 into a RowAdapter row with its picture, display title and store name,
 * and opens the tapped product through Navigator with a 1-based rank.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

import app.product.ProductDetail2;
import app.route.Navigator;

/** The products recommended under a deal collection; a tap opens the product. */
public class RecommendProductsAdapter extends RowAdapter<ProductDetail2> {

    public RecommendProductsAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    public void setProducts(List<ProductDetail2> products) {
        setData(products);
    }

    @Override
    protected void bindRow(RowHolder holder, ProductDetail2 item) {
        holder.set(item.imgUrl, item.getDisplayTitle(), item.storeName);
    }

    @Override
    protected void onRowClick(int position, ProductDetail2 item) {
        // Position 0 is sent as rank "1", together with the dealdetail and hotSp labels.
        Navigator.openSingleProduct(context, item.spId, "dealdetail", "hotSp", String.valueOf(position + 1));
    }
}
