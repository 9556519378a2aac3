/*
 * Tab strip built on ExploreCategoryLayout that turns plain names into Category objects, marks one
 * as selected and reports selection changes to a listener. setCategoryNames rebuilds the tabs, and
 * visibility depends on both showCategory and a non-zero categoryCount. Taps arrive through the
 * track listener and go through setCurrentIndex, which updates the two affected rows.
 */
package com.draleren.expressnews.pribenex.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.mb.library.ui.adapter.BaseSubAdapter;
import com.draleren.expressnews.pribenex.main.explore.ExploreCategoryLayout;

import java.util.ArrayList;
import java.util.List;

import app.product.Category;

public class MentionListHeaderLayout extends ExploreCategoryLayout {
    private List<Category> categories = new ArrayList<>();
    /**
     * Stays 0 after an empty name list, which keeps the strip hidden even when showCategory is
     * true.
     */
    private int categoryCount;
    private boolean showCategory;
    private int currentIndex;
    private BaseSubAdapter.OnItemClickListener categoryClickListener;

    public MentionListHeaderLayout(Context context) {
        super(context);
        init(context, null);
    }

    public MentionListHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MentionListHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    protected void init(Context context, @Nullable AttributeSet attrs) {
        // Routes taps from the base layout into setCurrentIndex so selection and callbacks follow
        // one path.
        setTrackListener(this::onTrackSelected);
    }

    private void onTrackSelected(int index, Object object) {
        this.setCurrentIndex(index);
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void setCurrentIndex(int index) {
        // Tapping the tab that is already selected changes nothing and does not call the listener.
        if (index == currentIndex) {
            return;
        }

        // Only a non-negative index has a row to deselect; both the old and new rows are redrawn.
        if (currentIndex > -1) {
            this.categories.get(this.currentIndex).isSelected = false;
            getAdapter().notifyItemChanged(this.currentIndex);
        }

        Category category = this.categories.get(index);
        category.isSelected = true;
        getAdapter().notifyItemChanged(index);

        this.currentIndex = index;

        if (categoryClickListener != null) {
            categoryClickListener.onItemClick(index, category);
        }
    }

    public void setCategoryNames(List<String> names, int selectedIndex) {
        if (names == null || names.isEmpty()) {
            setVisibility(View.GONE);
            categoryCount = 0;
            return ;
        }

        // selectedIndex must be a valid position in names, or the get below throws. Ids are the
        // positions as strings: "0", "1", and so on.
        currentIndex = selectedIndex;
        categoryCount = names.size();

        categories.clear();

        int id = 0;
        Category category;
        for (String name : names) {
            category = new Category();
            category.setId(String.valueOf(id++));
            category.setName(name);
            categories.add(category);
        }

        categories.get(selectedIndex).isSelected = true;
        setCategoryList(categories);

        // Only ever shows the strip here; hiding is done by the empty-list branch or by
        // setShowCategory.
        if (showCategory) {
            setVisibility(View.VISIBLE);
        }
    }

    public void setShowCategory(boolean showCategory) {
        this.showCategory = showCategory;
        setVisibility(showCategory && categoryCount > 0 ? VISIBLE : GONE);
    }

    public void setCategoryClickListener(BaseSubAdapter.OnItemClickListener listener) {
        this.categoryClickListener = listener;
    }
}
