/*
 * Inflates a keyword suggestion row and resolves its icon and keyword text once. The context
 * constructor inflates search_on_words_item and delegates the lookups to the view constructor.
 */
package com.draleren.expressnews.viewholder.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

/** Holder of one keyword suggestion row (search_on_words_item): a history or search icon and the keyword. */
public class SearchOnWordsViewHolder extends RecyclerView.ViewHolder {
    public final ImageView prefixIcon;
    public final TextView keywordText;

    public SearchOnWordsViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.search_on_words_item, parent, false));
    }

    public SearchOnWordsViewHolder(@NonNull View itemView) {
        super(itemView);
        // The cast to ImageView happens at this assignment, so prefix_icon must be an ImageView or
        // a subclass, or construction throws ClassCastException.
        prefixIcon = itemView.findViewById(R.id.prefix_icon);
        keywordText = itemView.findViewById(R.id.keyword);
    }
}
