/*
 * Lists dislike tags as plain text rows. The shared EntryHolder wraps each row and gets the tag's
 * name as its title. The list itself is held by BaseRecyclerAdapter as dataList.
 */
package com.draleren.expressnews.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DislikeTag;
import com.mb.library.ui.adapter.BaseRecyclerAdapter;

import java.util.List;

import de.com.belvonor.android.R;

/** The reasons of the "not interested" popup of a recommended deal; a tap picks one. */
public class DealPersonalizedTagAdapter extends BaseRecyclerAdapter<DislikeTag> {

    public DealPersonalizedTagAdapter(Context context, List<DislikeTag> tags) {
        super(context, tags);
    }

    @Override
    protected int getItemLayoutId() {
        // Only the holder's title is bound here, so this layout needs an item_title view.
        return R.layout.item_deal_list_text_entry;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(View itemView) {
        return new EntryHolder(itemView);
    }

    /**
     * The row at position i shows dataList.get(i).name, with no fallback text for a missing name.
     */
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((EntryHolder) holder).title.setText(dataList.get(position).name);
    }
}
