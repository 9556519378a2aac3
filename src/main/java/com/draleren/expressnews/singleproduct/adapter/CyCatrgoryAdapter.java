/*
 * Lists categories as one text label each. setCategories replaces the list and redraws, and a tap
 * on a label hands that row's Category to the listener set by setSortViewOnClickListener.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.product.Category;
import de.com.belvonor.android.R;

/** The goods tab's strip of product categories; a tap hands the category to the listener. */
public class CyCatrgoryAdapter extends RecyclerView.Adapter<CyCatrgoryAdapter.CategoryHolder> {

    /** A category was tapped. */
    public interface OnCategoryClickListener {
        void onCategoryClick(@NonNull Category category);
    }

    private final Context context;
    /**
     * Own copy of the categories; a null input to setCategories empties it.
     */
    private final List<Category> categories = new ArrayList<>();
    /**
     * May stay null, in which case taps are ignored. It is read at tap time, so it can be set
     * after binding.
     */
    private OnCategoryClickListener listener;

    public CyCatrgoryAdapter(Context context) {
        this.context = context;
    }

    public void setCategories(List<Category> data) {
        categories.clear();
        if (data != null) {
            categories.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSortViewOnClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.item_rank_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        Category category = categories.get(position);
        holder.nameView.setText(category.getName());
        // Only the label takes taps, not the whole row. The lambda captures the category bound
        // here, and rebinding a recycled holder replaces it.
        holder.nameView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCategoryClick(category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        CategoryHolder(@NonNull View itemView) {
            super(itemView);
            // The item_rank_category layout must hold a TextView with id txt_name, or binding
            // meets a null view.
            nameView = itemView.findViewById(R.id.txt_name);
        }
    }
}
