/*
 * Binds a list of keyword suggestions to rows that show the keyword and, when tapped, pass that
 * keyword to the listener given at construction. setSuggestions swaps the whole list and redraws
 * every row, and the last row drops its divider and uses a different background.
 */
package com.draleren.expressnews.push.rule;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvonor.android.databinding.ItemRuleSuggestBinding;

import de.com.belvonor.android.R;

import app.feed.SuggestItem;

import listener.OnSuggestClickListener;

import java.util.ArrayList;

public class RuleSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SuggestItem> suggestions = new ArrayList<>();
    private Context context;
    private OnSuggestClickListener listener;

    public RuleSuggestAdapter(Context cxt, OnSuggestClickListener listener) {
        context = cxt;
        this.listener = listener;
    }

    public void setSuggestions(ArrayList<SuggestItem> suggestions) {
        // The list is kept by reference. A null list is allowed and counts as zero rows in
        // getItemCount.
        this.suggestions = suggestions;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        SuggestViewHolder viewHolder = (SuggestViewHolder) vh;
        SuggestItem item = suggestions.get(position);
        if (item != null) {
            viewHolder.binding.keywordText.setText(item.getKeyword());

            viewHolder.itemView.setOnClickListener(v -> onItemClick(item, v));
        }
        // Decided on every bind, so a row that is no longer last gets its divider and white
        // background back.
        if (position == suggestions.size() - 1) {
            viewHolder.binding.divider.setVisibility(View.GONE);
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_dialog);
        } else {
            viewHolder.binding.divider.setVisibility(View.VISIBLE);
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        return suggestions == null ? 0 : suggestions.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new SuggestViewHolder(ItemRuleSuggestBinding.inflate((LayoutInflater.from(context)), viewGroup, false));
    }

    private void onItemClick(SuggestItem item, View view) {
        // With no listener the tap does nothing.
        if (listener != null) {
            listener.onSuggestClick(item.getKeyword());
        }
    }

    static class SuggestViewHolder extends RecyclerView.ViewHolder {
        ItemRuleSuggestBinding binding;
        public SuggestViewHolder(ItemRuleSuggestBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }
    }
}
