/*
 * Inflates one hot search word cell and keeps its single text view, so binding a word takes one
 * setText on wordView.
 */
package com.draleren.expressnews.viewholder.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

/** Holder of one hot search word cell (search_hot_word_item). */
public class HotWordViewHolder extends RecyclerView.ViewHolder {
    public final TextView wordView;

    public HotWordViewHolder(Context context, ViewGroup parent) {
        // Passing attachToRoot false lets RecyclerView add the cell itself once it is bound.
        this(LayoutInflater.from(context).inflate(R.layout.search_hot_word_item, parent, false));
    }

    public HotWordViewHolder(@NonNull View itemView) {
        super(itemView);
        wordView = itemView.findViewById(R.id.word);
    }
}
