/*
 * Keeps its own copy of the posts. When showHeader is on and there are posts, a "see all" card
 * sits at position 0, so every post is shifted by headerCount(). Both kinds of card use one layout
 * and a plain anonymous holder. Binding looks up the image and title views on each bind and sets a
 * click handler: the header card reports onDone, and a post card reports onResult with its index
 * in the post list.
 */
package com.draleren.expressnews.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.bumptech.glide.Glide;

import app.callback.Callback;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of recommended community posts: each card shows the cover and title, and a
 * tap reports its position and item (onResult). Unless turned off, a "see all" card comes first
 * and reports onDone.
 */
public class UgcRecommendedAdAdapter<T extends GaldaTixItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view types tell the header apart from post cards; both kinds inflate the same layout.
     */
    private static final int TYPE_ALL = 1;
    private static final int TYPE_ITEM = 2;

    private final Context context;
    /**
     * Filled by copying in setData, so later changes to the caller's list do not reach the
     * adapter.
     */
    private final List<T> items = new ArrayList<>();
    private boolean showHeader = true;
    private Callback onDmItemClickListener;

    public UgcRecommendedAdAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Same as setData.
     */
    public void setItems(List<T> data) {
        setData(data);
    }

    /**
     * Does not refresh the list by itself, so the change shows only at the next setData or notify
     * call.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setOnDmItemClickListener(Callback listener) {
        this.onDmItemClickListener = listener;
    }

    private int headerCount() {
        // With no posts there is no header either, so an empty list shows no cards at all. For
        // example, 5 posts with the header on give 6 items.
        return showHeader && !items.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        // headerCount is 0 or 1, so only position 0 can be the header.
        return position < headerCount() ? TYPE_ALL : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used, because both kinds share this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ugc_recommended_ad, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView image = holder.itemView.findViewById(R.id.ugc_ad_image);
        TextView title = holder.itemView.findViewById(R.id.ugc_ad_title);
        if (getItemViewType(position) == TYPE_ALL) {
            // Clears any picture a recycled holder may still show, since the header card has no
            // image.
            image.setImageDrawable(null);
            title.setText(R.string.ugc_ad_all);
            holder.itemView.setOnClickListener(v -> {
                if (onDmItemClickListener != null) {
                    onDmItemClickListener.onDone();
                }
            });
            return;
        }
        // Turns the adapter position into an index in the post list. For example, with the header
        // on, position 3 gives index 2. The click handler captures this index, not the adapter
        // position.
        int index = position - headerCount();
        T item = items.get(index);
        title.setText(item.title);
        String cover = coverOf(item);
        if (TextUtils.isEmpty(cover)) {
            // Clearing through Glide cancels any load still pending into this recycled view, so an
            // older cover cannot land on a card that has none.
            Glide.with(context).clear(image);
            image.setImageDrawable(null);
        } else {
            Glide.with(context).load(cover).into(image);
        }
        holder.itemView.setOnClickListener(v -> {
            if (onDmItemClickListener != null) {
                onDmItemClickListener.onResult(index, item);
            }
        });
    }

    /** The item's cover image, else its first picture. */
    private static String coverOf(GaldaTixItem item) {
        // A non-empty URL on the cover image wins. Otherwise the first picture is used, provided
        // it is not null. A post with neither gives null, and its card shows no image.
        if (item.image != null && !TextUtils.isEmpty(item.image.getUrl())) {
            return item.image.getUrl();
        }
        if (item.getImages() != null && !item.getImages().isEmpty() && item.getImages().get(0) != null) {
            return item.getImages().get(0).getUrl();
        }
        return null;
    }
}
