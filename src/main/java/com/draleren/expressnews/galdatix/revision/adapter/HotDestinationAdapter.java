/*
 * Presents the whole destination list as one delegate-list row. getItemCount is 1 when there are
 * destinations and 0 otherwise. The single row holds a horizontal RecyclerView whose inner adapter
 * reads this adapter's dataList directly. Binding the row builds a fresh inner adapter, so a list
 * passed to setData shows once notifyDataSetChanged rebinds the row. A chip tap reports the chip's
 * index in the strip and its destination to the outer item click listener.
 */
package com.draleren.expressnews.galdatix.revision.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.List;

import de.com.belvonor.android.R;

/**
 * The hot travel destinations as one row of a delegate list: a titled, horizontally scrolling
 * strip of destination names; a tapped one goes to the listener.
 */
public class HotDestinationAdapter extends BaseSubAdapter<GuideCategory.GaldaTixChild> {

    public HotDestinationAdapter(Context context, LayoutHelper layoutHelper) {
        // Without a helper a SingleLayoutHelper is used, matching an adapter that yields at most
        // one row.
        super(context, layoutHelper != null ? layoutHelper : new SingleLayoutHelper());
    }

    /** The caller's own list: later changes to it show after notifyDataSetChanged. */
    @Override
    public void setData(List<GuideCategory.GaldaTixChild> data) {
        dataList = data;
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null or empty data gives no row at all, so the titled strip never appears empty.
        return hidden || dataList == null || dataList.isEmpty() ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guide_hot_destinations, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerView strip = holder.itemView.findViewById(R.id.hot_destination_list);
        strip.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                // Counts destinations, not outer rows; it reads the field live, so it follows
                // whatever list setData last stored.
                return dataList.size();
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.guides_channel_filter_tag, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder chip, int index) {
                // The destination is captured per bind, while the position passed on is read at
                // tap time.
                GuideCategory.GaldaTixChild destination = dataList.get(index);
                ((TextView) chip.itemView).setText(destination.getName());
                chip.itemView.setOnClickListener(v -> {
                    // With no listener set, a tap does nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(chip.getAdapterPosition(), destination);
                    }
                });
            }
        });
    }
}
