/*
 * Lists a post's places as mention rows and, while selectable, marks the tapped row.
 * onBindViewHolder adds selection on top of the base binding. describe supplies no image, the
 * display name, and the full address only when showAddress is set.
 */
package com.draleren.expressnews.pribenex.detail;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.alibaba.android.vlayout.LayoutHelper;

/**
 * The places a post mentions: name, and the full address when showAddress. Rows of a selectable
 * list keep the tapped place marked (selected state); a list of links turns that off.
 */
public class LocationAdapter extends MentionSectionAdapter<GeoAddress> {
    private final boolean showAddress;
    /**
     * Defaults to true. setSelectable(false) stops marking rows and keeps the click listener that
     * the base class set.
     */
    private boolean selectable = true;

    public LocationAdapter(Context context, LayoutHelper layoutHelper, boolean showAddress) {
        super(context, layoutHelper);
        this.showAddress = showAddress;
    }

    /**
     * Index into getData() of the marked place, with -1 meaning none. Only a tap changes it.
     */
    private int selectedIndex = -1;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // getItemCount exceeds the data size only when the base adds a header at position 0, so
        // the data index is one lower. The header row gets -1 and is excluded below. For example,
        // with a header and 3 places, position 2 is place 1.
        int index = getItemCount() > getData().size() ? position - 1 : position;
        holder.itemView.setSelected(selectable && index >= 0 && index == selectedIndex);
        if (selectable && index >= 0) {
            // This listener replaces the one set by super.onBindViewHolder. It marks the place,
            // redraws every row so the old mark clears, and then reports the index and place as
            // the base listener would.
            View.OnClickListener report = v -> {
                selectedIndex = index;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(index, getData().get(index));
                }
            };
            holder.itemView.setOnClickListener(report);
        }
    }

    @Override
    protected String[] describe(GeoAddress address) {
        // A null image url makes the base show the placeholder.
        return new String[]{null, address.getDisplayName(), showAddress ? address.getRelationFullAddress() : null};
    }
}
