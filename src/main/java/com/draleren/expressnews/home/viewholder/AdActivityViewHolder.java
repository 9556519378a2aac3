package com.draleren.expressnews.home.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.widget.MNoScrollGridView;

import de.com.belvonor.android.R;

/** An advertisement row of the home feed (R.layout.home_deal_list_item_advertisement_layout): its title over a grid of pictures. */
public class AdActivityViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final MNoScrollGridView imageGrid;

    public AdActivityViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.ad_title);
        imageGrid = itemView.findViewById(R.id.image_grid);
    }
}
