/*
 * Looks up the views of a product card once, when the holder is built, so an adapter's bind step
 * can fill the public fields without searching the view tree again.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

/** The views of one product card of the singleproduct_recycler_item layout. */
public class SingleProductListViewHolder extends RecyclerView.ViewHolder {
    /**
     * Each field is final and set only in the constructor, so a holder keeps the views it found
     * for its whole life.
     */
    public final ImageView imageView;
    public final ImageView selectView;
    public final TextView statusView;
    public final View rankView;
    public final View contentLayout;
    public final TextView priceView;
    public final TextView originalPriceView;
    public final TextView hintView;
    public final TextView titleView;
    public final TextView discountDescView;
    /**
     * findViewById casts to the field's type, so the view with img_award must be an ImageView or
     * the constructor throws ClassCastException.
     */
    public final ImageView awardsLayout;
    public final TextView storeView;
    public final TextView interestView;
    public final View badgeView;
    public final View labelView;
    public final View tagView;

    /**
     * itemView must be inflated from a layout that holds these ids; an id missing from it leaves
     * its field null for good.
     */
    public SingleProductListViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.singleproduct_img);
        selectView = itemView.findViewById(R.id.select_indicator);
        statusView = itemView.findViewById(R.id.single_product_status);
        rankView = itemView.findViewById(R.id.layout_rank);
        contentLayout = itemView.findViewById(R.id.ll_msg);
        priceView = itemView.findViewById(R.id.singleproduct_price);
        originalPriceView = itemView.findViewById(R.id.item_list_price);
        // Bound to txt_down_persent, not to an id named after hints.
        hintView = itemView.findViewById(R.id.txt_down_persent);
        titleView = itemView.findViewById(R.id.singleproduct_description);
        discountDescView = itemView.findViewById(R.id.item_discount_desc);
        awardsLayout = itemView.findViewById(R.id.img_award);
        storeView = itemView.findViewById(R.id.singleproduct_store);
        interestView = itemView.findViewById(R.id.singleproduct_view_num_time);
        // Bound to ll_user.
        badgeView = itemView.findViewById(R.id.ll_user);
        labelView = itemView.findViewById(R.id.layout_trending_info);
        tagView = itemView.findViewById(R.id.layout_up_info);
    }
}
