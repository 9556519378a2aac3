/*
 * Fills SelectableTagAdapter's chip grid with categories. Each chip reads the category's name, and
 * two categories count as the same selection when their ids match, so a copy with an equal id
 * stays selected.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.product.Category;

/** The subcategories of the product filter as a grid of tags. */
public class CategoryTagAdapter extends SelectableTagAdapter<Category> {

    public CategoryTagAdapter(Context context, ArrayList<Category> categories) {
        super(context, categories);
    }

    @Override
    protected String labelOf(Category category) {
        return category.getName();
    }

    @Override
    protected boolean isSameItem(Category a, Category b) {
        return TextUtils.equals(a.getId(), b.getId());
    }
}
