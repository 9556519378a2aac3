package com.draleren.expressnews.singleproduct.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

/** A row of item_sp_detail_row under a product: picture, title, a red line and an action button. */
class SpDetailRowHolder extends RecyclerView.ViewHolder {
    final ImageView imageView;
    final TextView titleView;
    final TextView subTitleView;
    final TextView actionView;

    SpDetailRowHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.row_image);
        titleView = itemView.findViewById(R.id.row_title);
        subTitleView = itemView.findViewById(R.id.row_sub_title);
        actionView = itemView.findViewById(R.id.row_action);
    }
}
