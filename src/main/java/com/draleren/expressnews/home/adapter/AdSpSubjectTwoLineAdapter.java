/*
 * Uses the items and the listener held by the base class. Each entry shows the FeedObject's title
 * with the picture of its spEntity product. A tap reports onResult with the holder's current
 * position and the item.
 */
package com.draleren.expressnews.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.home.EntryHolder;
import com.draleren.expressnews.home.viewholder.BaseSpSubjectItemAdapter;

import app.feed.FeedObject;
import app.product.ProductDetail2;
import de.com.belvonor.android.R;
import image.ImageLoader;

/** The products of a subject ad row laid out two per column; a tap hands the product to the row's listener. */
public class AdSpSubjectTwoLineAdapter extends BaseSpSubjectItemAdapter {
    private final Context context;

    public AdSpSubjectTwoLineAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used: every entry is an EntryHolder over the shared entry layout.
        return new EntryHolder(LayoutInflater.from(context).inflate(R.layout.item_deal_list_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EntryHolder entry = (EntryHolder) holder;
        FeedObject item = items.get(position);
        ProductDetail2 product = item.spEntity;
        entry.title.setText(item.title);
        // A FeedObject without a product passes null as the image URL.
        ImageLoader.load(context, R.drawable.deal_placeholder, entry.icon, product != null ? product.imgUrl : null);
        entry.itemView.setOnClickListener(v -> {
            if (onDealSpClickListener != null) {
                // The position is read when tapped, not at bind time. It can be
                // RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
                onDealSpClickListener.onResult(holder.getBindingAdapterPosition(), item);
            }
        });
    }
}
