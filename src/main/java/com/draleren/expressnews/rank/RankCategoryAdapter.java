/*
 * Lists rank categories as tappable names with one selected at a time, keyed by category path and
 * starting at "New". A tap on an unselected name stores its path, rebinds every row so the
 * highlight moves, and passes the row position to the listener. A tap on the selected name does
 * nothing. setCategories replaces the list and redraws, while setSelectedPath changes only the
 * key.
 */
package com.draleren.expressnews.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.product.Category;

import de.com.belvonor.android.R;

import java.util.List;

import listener.DmItemClickListener;

public class RankCategoryAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private List<Category> categories;
    /**
     * Path of the highlighted category; each bound row compares it with its own category's path.
     */
    private String selectedPath = "New";
    private DmItemClickListener listener;

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }

    public RankCategoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Equal paths return early, so the listener fires only when the selection changes.
     */
    private void onCategoryClick(Category category, int position, View v) {
        if (!TextUtils.equals(selectedPath, category.getCategoryPath())) {
            selectedPath = category.getCategoryPath();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        Category category = categories.get(position);
        viewHolder.nameView.setSelected(TextUtils.equals(selectedPath, category.getCategoryPath()));
        viewHolder.nameView.setText(category.getCategoryName());
        // The position is the one at bind time; setCategories and onCategoryClick both rebind
        // every row.
        viewHolder.nameView.setOnClickListener((view) -> {
            onCategoryClick(category, position, view);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_rank_category, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * No redraw is requested, so rows show the new selection on their next bind.
     */
    public void setSelectedPath(String path) {
        selectedPath = path;
    }

    @Override
    public int getItemCount() {
        // A null list, as before setCategories is first called, shows no rows.
        return categories != null ? categories.size() : 0;
    }

    public void setOnItemClickListener(
            DmItemClickListener onItemClick) {
        // Optional: without a listener, taps still move the selection.
        listener = onItemClick;
    }
}
