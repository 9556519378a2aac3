/*
 * Binds a list of BrotherTag entries into small tag chips in a RecyclerView through the layout,
 * view holder and binding hooks of BaseRecyclerAdapter. Each row shows the tag title in a fixed
 * gray 12sp style and reports taps through the inherited item click listener.
 */
package com.draleren.expressnews.pribenex.tagdetail;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.adapter.BaseRecyclerAdapter;

import de.com.belvonor.android.R;

import tag.BrotherTag;
import tag.TagItem;
import java.util.ArrayList;

public class BTagRecyclerAdapter extends BaseRecyclerAdapter<BrotherTag> {
    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_tag_item;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new ItemViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // items, context and onItemClickListener are inherited from BaseRecyclerAdapter, and each
        // BrotherTag is read here only through its TagItem type.
        TagItem item = items.get(position);
        itemHolder.titleView.setText(item.getTitle());
        // Style is applied on every bind rather than once, so a recycled holder always ends up
        // with the same size, color and background.
        itemHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        itemHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_gray_2));
        itemHolder.titleView.setBackgroundResource(R.drawable.bg_recycler_tag_selector3);
        itemHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(null, null, position, position);
            }
        });
    }

    public BTagRecyclerAdapter(Context context, ArrayList<BrotherTag> list) {
        super(context, list);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_tag);
        }
    }
}
