package com.draleren.expressnews.pribenex.compose.editphoto.addtip.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

/**
 * The title row above a section of tags (R.layout.listitem_sub_search_tag_title): an icon and a
 * title.
 */
public class MoreTagViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final TextView titleView;

    public MoreTagViewHolder(@NonNull View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.more_tag_icon);
        titleView = itemView.findViewById(R.id.more_tag_title);
    }
}
