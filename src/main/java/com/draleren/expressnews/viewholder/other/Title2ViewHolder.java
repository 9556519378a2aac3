/*
 * Inflates a section title row and resolves its four views once. A binder can then set the title
 * and attach the refresh and more actions without further lookups.
 */
package com.draleren.expressnews.viewholder.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

/** Holder of a section title row (title2_item): the title, a refresh button and a "more" link. */
public class Title2ViewHolder extends RecyclerView.ViewHolder {
    public final View titleLayout;
    public final TextView titleView;
    public final View refreshButton;
    public final View moreView;

    public Title2ViewHolder(Context context, ViewGroup parent) {
        // Passing attachToRoot false lets RecyclerView add the row, while parent still supplies
        // layout params for the root.
        this(LayoutInflater.from(context).inflate(R.layout.title2_item, parent, false));
    }

    public Title2ViewHolder(@NonNull View itemView) {
        super(itemView);
        titleLayout = itemView.findViewById(R.id.title_layout);
        titleView = itemView.findViewById(R.id.title);
        refreshButton = itemView.findViewById(R.id.refresh_button);
        moreView = itemView.findViewById(R.id.more);
    }
}
