/*
 * Base class for the post mention lists. A subclass only maps an item to an image url, a title and
 * a subtitle through describe, and this class builds the rows in a vlayout sub-adapter. A header
 * row at position 0 exists only when setHeader has given a HeaderItem and the data is not empty,
 * and every later position is shifted by one into dataList. Binding loads the image or a
 * placeholder, fills both texts and sends each tap's data index and item to onItemClickListener.
 */
package com.draleren.expressnews.pribenex.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.draleren.expressnews.pribenex.compose.post.geoAddress.SearchAddressAdapter;
import com.mb.library.ui.adapter.BaseSubAdapter;

import app.feed.HeaderItem;
import image.ImageLoader;

import de.com.belvonor.android.R;

/**
 * One section of what a post mentions: its title row (when a header is set and there are items),
 * then one row per item with an image, a title and a subtitle. A tap reports the item's index and
 * the item.
 */
abstract class MentionSectionAdapter<T> extends BaseSubAdapter<T> {
    /**
     * Two distinct view type ids that tell the header row apart from item rows.
     */
    private static final int TYPE_HEADER = 24;
    private static final int TYPE_ITEM = 41;

    private HeaderItem header;

    MentionSectionAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    /**
     * Does not notify, so the new header appears only when the list is next counted and bound.
     */
    public void setHeader(HeaderItem header) {
        this.header = header;
    }

    /** The image url, title and subtitle of an item. */
    protected abstract String[] describe(T item);

    /**
     * Checked against the base count so that an empty section never shows a header by itself.
     */
    private boolean hasHeader() {
        return header != null && super.getItemCount() > 0;
    }

    @Override
    public int getItemCount() {
        // For example, 3 items with a header give 4 rows, and 0 items give 0 rows even when a
        // header is set.
        return super.getItemCount() + (hasHeader() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && hasHeader() ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header row reuses the title holder from the address search adapter.
            return new SearchAddressAdapter.TitleViewHolder(context, parent);
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mention_entry, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchAddressAdapter.TitleViewHolder) {
            ((SearchAddressAdapter.TitleViewHolder) holder).titleView.setText(header.text);
            return;
        }
        // Removes the header shift: with a header, position 1 is dataList index 0.
        int index = hasHeader() ? position - 1 : position;
        T item = dataList.get(index);
        // describe must return at least three entries: [0] the image url, [1] the title, [2] the
        // subtitle. Any entry may be null.
        String[] texts = describe(item);
        ImageView image = holder.itemView.findViewById(R.id.entry_image);
        // An empty url sets the placeholder directly and skips the loader.
        if (TextUtils.isEmpty(texts[0])) {
            image.setImageResource(R.drawable.deal_placeholder);
        } else {
            ImageLoader.display(context, R.drawable.deal_placeholder, image, texts[0]);
        }
        ((TextView) holder.itemView.findViewById(R.id.entry_title)).setText(texts[1]);
        ((TextView) holder.itemView.findViewById(R.id.entry_subtitle)).setText(texts[2]);
        // index and item are captured at bind, so a tap reports what was bound even if the data
        // changes later without a rebind.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(index, item);
            }
        });
    }
}
