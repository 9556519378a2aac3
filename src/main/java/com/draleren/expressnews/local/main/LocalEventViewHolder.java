/*
 * Binds a FeedItem to one row. bindData prefers the item's own picture and title and falls back to
 * those of its deal; the price comes only from the deal. Other classes inflate rows with
 * getLayoutId and put their tap handling on itemLayout.
 */
package com.draleren.expressnews.local.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;

import java.util.List;

import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * A local event or deal of a feed: its picture (the item's own, else the deal's first), its title
 * (the item's own, else the deal's) and the deal's price. itemLayout is the tappable row.
 */
public class LocalEventViewHolder extends RecyclerView.ViewHolder {
    public final View itemLayout;
    private final ImageView image;
    private final TextView titleText;
    private final TextView priceText;

    public LocalEventViewHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.local_event_item_layout);
        image = itemView.findViewById(R.id.local_event_image);
        titleText = itemView.findViewById(R.id.local_event_title);
        priceText = itemView.findViewById(R.id.local_event_price);
    }

    public static int getLayoutId() {
        return R.layout.item_local_event;
    }

    public void bindData(Context context, FeedItem item) {
        DealDetail deal = item.getLocalDeal();
        List<String> images = item.getCustomImages();
        // The picture is the first custom image, else the deal's first image, else null, which
        // leaves the placeholder. For example, an empty custom list with deal images [a, b] shows
        // a.
        String url = images != null && !images.isEmpty() ? images.get(0)
                : deal != null && deal.images != null && !deal.images.isEmpty() ? deal.images.get(0) : null;
        ImageLoader.display(context, R.drawable.deal_placeholder, image, url);
        String title = item.getCustomTitle();
        // The title is the custom title unless it is empty, then the deal's fullTitle, then "".
        // Setting "" means a recycled row never keeps an old title.
        titleText.setText(!TextUtils.isEmpty(title) ? title : deal != null ? deal.fullTitle : "");
        String price = deal != null ? deal.price : null;
        priceText.setText(price);
        // The price row is hidden when there is no deal or the deal's price is empty.
        priceText.setVisibility(TextUtils.isEmpty(price) ? View.GONE : View.VISIBLE);
    }
}
