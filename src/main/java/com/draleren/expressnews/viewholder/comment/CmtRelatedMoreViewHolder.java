/*
 * Inflates the row that loads more replies or folds them, and resolves its container, text and
 * bottom line once. A binder can then set the label and visibility from these fields without
 * looking the views up on every bind.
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

/** Holder of the row that loads a group's next replies or folds them (comment_more_item). */
public class CmtRelatedMoreViewHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final TextView text;
    public final View bottomLine;

    public CmtRelatedMoreViewHolder(Context context, ViewGroup parent) {
        // Passing attachToRoot false lets RecyclerView add the row itself, while the parent still
        // supplies layout params for the inflated root.
        this(LayoutInflater.from(context).inflate(R.layout.comment_more_item, parent, false));
    }

    public CmtRelatedMoreViewHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        text = itemView.findViewById(R.id.text);
        bottomLine = itemView.findViewById(R.id.bottom_line);
    }
}
