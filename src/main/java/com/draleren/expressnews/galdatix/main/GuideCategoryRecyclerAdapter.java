/*
 * Binds each Category of the base adapter's list to one chip of the tag-item layout, styling the
 * chip from the category's own isSelected flag.
 */
package com.draleren.expressnews.galdatix.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.adapter.BaseRecyclerAdapter;

import java.util.List;

import app.product.Category;

import de.com.belvonor.android.R;

/**
 * A row of sub-category chips; the chip of the selected category (Category.isSelected) is
 * highlighted. A tap goes to the adapter's item click listener with the category's position.
 */
public class GuideCategoryRecyclerAdapter extends BaseRecyclerAdapter<Category> {

    public GuideCategoryRecyclerAdapter(Context context, List<Category> categories) {
        super(context, categories);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_tag_item;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Selection state lives on the Category objects, so whoever changes isSelected must also
        // notify the adapter before the chip repaints.
        Category category = items.get(position);
        TextView chip = holder.itemView.findViewById(R.id.item_tag);
        chip.setText(category.getName());
        // The selected state and the text colour below both follow isSelected, so they stay in
        // step on every rebind.
        chip.setSelected(category.isSelected());
        chip.setBackgroundResource(R.drawable.bg_explore_category_chip);
        chip.setTextColor(context.getResources().getColor(category.isSelected()
                ? R.color.posts_feed_category_selected_text : R.color.posts_feed_category_text));
    }
}
