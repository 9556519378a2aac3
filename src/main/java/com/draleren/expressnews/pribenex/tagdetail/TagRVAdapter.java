/*
 * Shows tags as name chips, using the base adapter's item layout and holder with one extra row
 * type for an empty state. The empty row is counted only while emptyType is non-zero, the list is
 * empty and no more items are loading. It is then the last position and is never bound.
 * setEmptyType and setEmptyBackground change the empty row's look; the adapter does not notify on
 * its own, so the caller refreshes it.
 */
package com.draleren.expressnews.pribenex.tagdetail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;

import app.post.BrandItem;

import de.com.belvonor.android.R;

/**
 * Grid of tags (brands, stores or hashtags of a discover list), one name chip per tag; a tap goes
 * to the adapter's item click listener.
 */
public class TagRVAdapter extends BaseRecyclerAdapter<BrandItem> {

    /** The row shown while the list holds nothing; it takes the whole width of the grid. */
    private static final int TYPE_EMPTY = 2;
    /** The empty row's kind (0: none) and background. */
    private int emptyType;
    /**
     * Drawable resource id for the empty row; 0 leaves it without a background.
     */
    private int emptyBackground;

    public TagRVAdapter(Context context, ArrayList<BrandItem> list) {
        super(context, list);
    }

    public void setEmptyType(int emptyType) {
        this.emptyType = emptyType;
    }

    public void setEmptyBackground(int emptyBackground) {
        this.emptyBackground = emptyBackground;
    }

    /**
     * All three conditions must hold, so a list that is still loading its first page shows no
     * empty row.
     */
    private boolean showsEmpty() {
        return emptyType != 0 && items.isEmpty() && !isLoadingMore;
    }

    @Override
    public int getItemCount() {
        // Adds exactly one position for the empty row on top of what the base adapter counts.
        return super.getItemCount() + (showsEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The empty row always takes the last position, after anything the base adapter shows.
        if (showsEmpty() && position == getItemCount() - 1) {
            return TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            TextView emptyView = new TextView(parent.getContext());
            // 48dp above and below the text; on a screen of density 2 that is 96px each side.
            int padding = (int) (48 * parent.getResources().getDisplayMetrics().density);
            emptyView.setPadding(0, padding, 0, padding);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setText("暂无内容");
            if (emptyBackground != 0) {
                emptyView.setBackgroundResource(emptyBackground);
            }
            // MATCH_PARENT width lets the row span the grid, as the TYPE_EMPTY note says.
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(emptyView) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty row has no item behind it, so the base bind, which reads items, is skipped for
        // it.
        if (getItemViewType(position) != TYPE_EMPTY) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_tag_item;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View itemView) {
        // Reuses the holder of BTagRecyclerAdapter, whose titleView is the chip text.
        return new BTagRecyclerAdapter.ItemViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView titleView = ((BTagRecyclerAdapter.ItemViewHolder) holder).titleView;
        titleView.setText(items.get(position).getName());
        titleView.setBackgroundResource(R.drawable.bg_recycler_tag_selector3);
    }
}
