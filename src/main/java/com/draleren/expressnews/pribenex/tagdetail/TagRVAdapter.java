package com.draleren.expressnews.pribenex.tagdetail;

import android.content.Context;
import android.view.View;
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

    public TagRVAdapter(Context context, ArrayList<BrandItem> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_tag_item;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new BTagRecyclerAdapter.ItemViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView titleView = ((BTagRecyclerAdapter.ItemViewHolder) holder).titleView;
        titleView.setText(items.get(position).getName());
        titleView.setBackgroundResource(R.drawable.bg_recycler_tag_selector3);
    }
}
