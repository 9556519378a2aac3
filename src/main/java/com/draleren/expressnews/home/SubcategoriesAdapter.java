/*
 * Builds its entries once, in the constructor: the parent category at index 0, followed by its
 * subcategories in their given order. Binding labels index 0 "All" (or its Chinese form) and every
 * other row by its name in the chosen language. A row is marked when its category_id equals that
 * of the selected category. The selection starts at the parent, and setSelectedItem moves it and
 * redraws every row.
 */
package com.draleren.expressnews.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.more.set.SettingsUtil;
import com.mb.library.ui.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import category.CategoryConfig;
import de.com.belvonor.android.R;

/** The subcategory strip of a home category: the whole category first ("All"), then its subcategories; the selected one is marked. */
public class SubcategoriesAdapter extends BaseRecyclerAdapter<CategoryConfig> {
    /**
     * Matched by category_id rather than by identity, so another object with the same id still
     * marks its row. A null value marks no row.
     */
    private CategoryConfig selected;

    public SubcategoriesAdapter(Context context, CategoryConfig category) {
        super(context, entries(category));
        selected = category;
    }

    /**
     * A null category gives an empty list with no "All" entry. A category with null subcategories
     * gives only the "All" entry. For example, a parent with 3 subcategories gives 4 entries.
     */
    private static List<CategoryConfig> entries(CategoryConfig category) {
        List<CategoryConfig> list = new ArrayList<>();
        if (category != null) {
            list.add(category);
            if (category.getSubcategories() != null) {
                list.addAll(category.getSubcategories());
            }
        }
        return list;
    }

    /** Marks the entry of this category (the whole category or one subcategory). */
    public void setSelectedItem(CategoryConfig config) {
        selected = config;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_deal_list_text_entry;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(View itemView) {
        return new EntryHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        EntryHolder entry = (EntryHolder) holder;
        CategoryConfig item = dataList.get(position);
        boolean chinese = SettingsUtil.isComNewsChEnabledForContext(context);
        // Index 0 always holds the parent category, because entries puts it first, so it gets the
        // fixed label instead of its own name.
        if (position == 0) {
            entry.title.setText(chinese ? "全部" : "All");
        } else {
            entry.title.setText(chinese ? item.getName_ch() : item.getName_en());
        }
        // TextUtils.equals counts two null ids as equal, so a selected category and a row that
        // both lack an id still mark that row.
        entry.title.setSelected(selected != null && TextUtils.equals(selected.getCategory_id(), item.getCategory_id()));
    }
}
