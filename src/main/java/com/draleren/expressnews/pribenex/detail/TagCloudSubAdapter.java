/*
 * Shows tags as chips in a vlayout sub-adapter, one chip per TagItem in dataList with the tag's
 * title, and sends each tap's position and tag to onItemClickListener.
 */
package com.draleren.expressnews.pribenex.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import de.com.belvonor.android.R;
import tag.TagItem;

/** The tags of a post or guide as chips; a tap goes to the item click listener with the tag. */
public class TagCloudSubAdapter extends BaseSubAdapter<TagItem> {

    public TagCloudSubAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of the chip layout must be a TextView, because binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tag_cloud_chip, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TagItem tag = dataList.get(position);
        ((TextView) holder.itemView).setText(tag.getTitle());
        // position is captured at bind. With no header row it is also the dataList index of the
        // tag.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, tag);
            }
        });
    }
}
