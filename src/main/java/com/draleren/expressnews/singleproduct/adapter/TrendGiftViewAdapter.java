/*
 * Presents the whole ad list as at most one outer item: a vertical LinearLayout built in code,
 * with a title TextView at child 0 and a CustomHorizontalRecyclerView at child 1. AdImagesAdapter
 * is an inner class that reads the outer ads field directly, so setAds only needs to notify the
 * outer adapter. The bind step then refreshes the inner adapter. onBindViewHolder's getChildAt
 * casts depend on that child order.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.widget.CustomHorizontalRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.feed.Banner;
import app.route.Navigator;
import callback.AdapterCallbacks;
import image.ImageLoader;

/**
 * The ads of an ad subject: a title over a horizontal row of ad pictures; a tap opens the ad's
 * scheme. Dragging the row is reported, so the screen can hold its own swipe meanwhile.
 */
public class TrendGiftViewAdapter extends BaseSubAdapter<Banner> {

    private String adTitle;
    /**
     * Never null: setAds swaps null for an empty list, so getItemCount and the inner adapter can
     * read it freely.
     */
    private List<Banner> ads = new ArrayList<>();
    /**
     * Read only in onCreateViewHolder, so it must be set before the item is first created; a row
     * that already exists keeps whatever it had.
     */
    private AdapterCallbacks dragCallback;

    public TrendGiftViewAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
        notifyDataSetChanged();
    }

    public void setAds(List<Banner> ads) {
        this.ads = ads != null ? ads : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setDragCallback(AdapterCallbacks dragCallback) {
        this.dragCallback = dragCallback;
    }

    @Override
    public int getItemCount() {
        // One item for any number of ads, or none, so no title shows without ads.
        return ads.isEmpty() ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 15dp on the left, top and bottom, and 0 on the right, so the picture row runs to the
        // right edge.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, 0, padding);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(Color.parseColor("#333333"));
        CustomHorizontalRecyclerView row = new CustomHorizontalRecyclerView(context);
        row.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // The touch listener is installed only when a callback is already set.
        if (dragCallback != null) {
            row.setSlideBackCompatibleViewTouchListener(dragCallback);
        }
        // Each outer holder gets its own inner adapter, and all of them read the same ads list.
        row.setAdapter(new AdImagesAdapter());
        layout.addView(title);
        layout.addView(row);
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Child 0 is the title and child 1 the row, matching the addView order in
        // onCreateViewHolder.
        LinearLayout layout = (LinearLayout) holder.itemView;
        ((TextView) layout.getChildAt(0)).setText(adTitle);
        ((RecyclerView) layout.getChildAt(1)).getAdapter().notifyDataSetChanged();
    }

    private class AdImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A 140dp square: at density 3.0 this is 420px, with a 30px right margin.
            int size = (int) (140 * context.getResources().getDisplayMetrics().density);
            ImageView image = new ImageView(context);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            // size/14 is 10dp, and integer division drops any remainder.
            params.rightMargin = size / 14;
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Banner ad = ads.get(position);
            ImageLoader.loadImage((ImageView) holder.itemView, ad.image);
            holder.itemView.setOnClickListener(v -> Navigator.openScheme(context, ad.scheme));
        }

        @Override
        public int getItemCount() {
            // Reads the outer list live, so a change in ads shows only once this adapter is
            // notified, which the outer bind does.
            return ads.size();
        }
    }
}
