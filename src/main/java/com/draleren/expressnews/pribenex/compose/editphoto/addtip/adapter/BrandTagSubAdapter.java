/*
 * Lays out one section of a vlayout-based list. Positions run in this order: the title first if
 * there is one, then the brands of dataList, then an optional "more" row. getItemViewType and
 * onBindViewHolder both find a brand's index by subtracting titleCount. hidden, dataList and
 * onItemClickListener come from BaseSubAdapter. A hidden or empty section reports no rows at all,
 * including the title and the "more" row.
 */
package com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.draleren.expressnews.pribenex.compose.post.geoAddress.SearchAddressAdapter;
import com.mb.library.ui.adapter.BaseSubAdapter;

import app.feed.HeaderItem;
import brandmodel.Brand;

/**
 * A section of brands to tag: a title row (when a header is set and shown), one row per brand and,
 * with showMore, a last "more" row that opens the brand search. A tap on a brand goes to the
 * OnItemClick2Listener (with the view) and then to the OnItemClickListener.
 */
public class BrandTagSubAdapter extends BaseSubAdapter<Brand> {

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    /**
     * View type ids for the three kinds of row; they differ from one another, which is how
     * onCreateViewHolder and onBindViewHolder tell the rows apart.
     */
    private static final int TYPE_TITLE = 24;
    private static final int TYPE_BRAND = 60;
    private static final int TYPE_MORE = 61;

    private HeaderItem header;
    /**
     * Starts shown; a header must also be set for the title row to appear.
     */
    private boolean headerVisible = true;
    private boolean showMore;
    private OnItemClick2Listener onItemClick2Listener;
    private OnMoreClickListener onMoreClickListener;

    public BrandTagSubAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    public void setHeader(HeaderItem header) {
        this.header = header;
    }

    public void setHeaderVisible(boolean visible) {
        this.headerVisible = visible;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setOnItemClick2Listener(OnItemClick2Listener listener) {
        this.onItemClick2Listener = listener;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.onMoreClickListener = listener;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * The title counts only when a header is set and shown and there are brands, so an empty
     * section never shows a title on its own.
     */
    private int titleCount() {
        return header != null && headerVisible && !dataList.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example: with 3 brands, a visible header and showMore, the count is 1 + 3 + 1 = 5.
        if (hidden || dataList == null || dataList.isEmpty()) {
            return 0;
        }
        return titleCount() + dataList.size() + (showMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a title and 3 brands: position 0 is the title, positions 1 to 3 are brands,
        // and position 4 is the "more" row, because 4 - 1 = 3 is not below the size of 3.
        if (position < titleCount()) {
            return TYPE_TITLE;
        }
        return position - titleCount() < dataList.size() ? TYPE_BRAND : TYPE_MORE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            // Title rows reuse the address search's title holder, which provides titleView and
            // iconView.
            return new SearchAddressAdapter.TitleViewHolder(context, parent);
        }
        TextView row = new TextView(context);
        // 15dp of horizontal padding, with two thirds of it (integer division in pixels) at the
        // top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding * 2 / 3, padding, padding * 2 / 3);
        row.setGravity(viewType == TYPE_MORE ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewType == TYPE_MORE ? 13 : 14);
        row.setTextColor(viewType == TYPE_MORE ? 0xFF999999 : 0xFF333333);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_TITLE) {
            SearchAddressAdapter.TitleViewHolder title = (SearchAddressAdapter.TitleViewHolder) holder;
            title.titleView.setText(header.text);
            // A resId of 0 or less means there is no icon, so the icon view is hidden and a
            // recycled holder does not keep showing an old image.
            title.iconView.setVisibility(header.resId > 0 ? View.VISIBLE : View.GONE);
            if (header.resId > 0) {
                title.iconView.setImageResource(header.resId);
            }
            return;
        }
        TextView row = (TextView) holder.itemView;
        if (type == TYPE_MORE) {
            row.setText("查看更多品牌");
            row.setOnClickListener(v -> {
                if (onMoreClickListener != null) {
                    onMoreClickListener.onMoreClick();
                }
            });
            return;
        }
        // Captured once for the listener, so a click reports the index and the brand of this bind.
        int index = position - titleCount();
        Brand brand = dataList.get(index);
        row.setText(brand.getTitle());
        row.setOnClickListener(v -> {
            if (onItemClick2Listener != null) {
                onItemClick2Listener.onItemClick2(index, brand, v);
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(index, brand);
            }
        });
    }
}
