/*
 * A holder for a comment_more_item row that exposes its container, its text and a bottom divider.
 * The Context constructor inflates the layout without attaching it, and the other constructor
 * looks the three views up in a given view.
 */
package com.draleren.expressnews.viewholder.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

/** Holder of the row that opens all replies of a group on its thread page (comment_more_item). */
public class CmtDetailRelatedAllViewHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final TextView text;
    public final View bottomLine;

    public CmtDetailRelatedAllViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.comment_more_item, parent, false));
    }

    public CmtDetailRelatedAllViewHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        text = itemView.findViewById(R.id.text);
        // Unlike the other comment_more_item holders, this one also keeps the bottom_line view.
        bottomLine = itemView.findViewById(R.id.bottom_line);
    }
}
