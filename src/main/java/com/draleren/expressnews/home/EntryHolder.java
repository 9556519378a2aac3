package com.draleren.expressnews.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

/** Holder of the feed's small entries (R.layout.item_deal_list_entry, item_deal_list_text_entry): a picture (when the layout has one) and a title. */
public class EntryHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView title;

    public EntryHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.item_icon);
        title = itemView.findViewById(R.id.item_title);
    }
}
