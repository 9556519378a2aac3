/*
 * Builds the header shown above a nearby list: a location title, a category strip and a sort radio
 * group, all inflated from one layout. It keeps its own copies of the categories, each with a
 * selection flag. Taps on the strip go through setCurrentIndex, which moves the flag, redraws the
 * old and new rows and reports a fresh copy to the category click listener. Location taps go to
 * the change-location listener. Sort changes reach the SortOrderListener as the string "new" or
 * "totalLike". The strip shows only when setShowCategory(true) has been called and the last
 * category list was non-empty.
 */
package com.draleren.expressnews.pribenex.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.draleren.expressnews.pribenex.main.explore.ExploreCategoryLayout;

import de.com.belvonor.android.R;


import java.util.ArrayList;
import java.util.List;

import app.product.Category;

public class NearbyHeaderLayout extends LinearLayout {
    private ExploreCategoryLayout categoryLayout;
    private TextView locationTitleView;
    private RadioGroup sortGroup;

    private SortOrderListener sortOrderListener;
    private GeoAddress location;
    private List<Category> categories = new ArrayList<>();
    /**
     * Position of the selected entry in categories; setCurrentIndex treats a negative value as no
     * current selection.
     */
    private int currentIndex;
    private BaseSubAdapter.OnItemClickListener categoryClickListener;
    /**
     * Size of the last non-empty list, or zero after a null or empty one; together with
     * showCategory it decides whether the strip is visible.
     */
    private int categoryCount;
    private boolean showCategory;
    private OnClickListener changeLocListener;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public GeoAddress getLocation() {
        return location;
    }

    public void setCategoryClickListener(BaseSubAdapter.OnItemClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    public void setChangeLocListener(OnClickListener changeLocListener) {
        this.changeLocListener = changeLocListener;
    }

    public interface SortOrderListener {
        void onSortOrderChanged(String sortBy);
    }

    public NearbyHeaderLayout(Context context) {
        super(context);

        initView(context, null);
    }

    public NearbyHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public NearbyHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    /**
     * All three constructors end here, so the listeners are wired whichever one inflates the view;
     * the layout must be inflated before any findViewById call.
     */
    protected void initView(Context context, @Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);
        LinearLayout.inflate(context, R.layout.nearby_header_layout, this);

        categoryLayout = findViewById(R.id.category);
        locationTitleView = findViewById(R.id.location_title);
        findViewById(R.id.location_title_layout).setOnClickListener(this::onLocationTitleClick);
        categoryLayout.setTrackListener(this::onCategorySelected);

        sortGroup = findViewById(R.id.sort_guide);
        sortGroup.setOnCheckedChangeListener(this::onSortChecked);
    }

    private void onLocationTitleClick(View view) {
        if (changeLocListener != null) changeLocListener.onClick(view);
    }

    public void setLocation(GeoAddress location) {
        this.location = location;
        // A null location shows a fixed prompt text instead of an address name.
        locationTitleView.setText(location != null? location.getDisplayName() : "切换位置");
    }

    /**
     * Copies only id and name into new Category objects, so the selection flags set here never
     * touch the caller's list; position must be a valid index or get throws. A null or empty list
     * hides the strip and zeroes the count but keeps the earlier items and index.
     */
    public void setCategories(List<Category> categories, int position) {
        if (categories == null || categories.isEmpty()) {
            categoryLayout.setVisibility(GONE);
            this.categoryCount = 0;
            return;
        }

        currentIndex = position;
        categoryCount = categories.size();
        this.categories.clear();
        for (Category category : categories) {
            Category item = new Category();
            item.setId(category.getId());
            item.setName(category.getName());
            this.categories.add(item);
        }
        this.categories.get(position).isSelected = true;
        categoryLayout.setCategoryList(this.categories);
        // If setShowCategory(true) comes later, it reveals the strip then through categoryCount.
        if (showCategory) categoryLayout.setVisibility(VISIBLE);
    }

    /**
     * Re-selecting the current position returns early, so the listener does not fire again.
     * Example: current 2, tap 0 clears and redraws row 2, flags and redraws row 0, stores 0, then
     * passes a copy of item 0 to the listener.
     */
    public void setCurrentIndex(int position) {
        if (position == currentIndex) return;

        if (currentIndex > -1) {
            categories.get(currentIndex).isSelected = false;
            categoryLayout.getAdapter().notifyItemChanged(currentIndex);
        }

        Category category = categories.get(position);
        category.isSelected = true;
        categoryLayout.getAdapter().notifyItemChanged(position);
        currentIndex = position;

        if (categoryClickListener != null) {
            // The listener gets a separate object, so any change it makes does not reach the list
            // the strip draws.
            Category categoryCopy = new Category();
            categoryCopy.setId(category.getId());
            categoryCopy.setName(category.getName());
            categoryClickListener.onItemClick(position, categoryCopy);
        }
    }

    private void onCategorySelected(int position, Object item) {
        setCurrentIndex(position);
    }

    public void setShowCategory(boolean showCategory) {
        this.showCategory = showCategory;
        categoryLayout.setVisibility(showCategory && categoryCount > 0 ? VISIBLE : GONE);
    }

    public void setSortOrder(String sortOrder) {
        // Any sort string containing "new" checks the newest button, anything else the hot one. If
        // the checked button changes, the RadioGroup also calls onSortChecked, which notifies the
        // listener.
        sortGroup.check(sortOrder.contains("new") ? R.id.sort_new : R.id.sort_hot);
    }

    public void setSortOrderChangeListener(SortOrderListener sortOrderListener) {
        this.sortOrderListener = sortOrderListener;
    }

    private void onSortChecked(RadioGroup radioGroup, int id) {
        if (sortOrderListener != null) {
            // Maps back so a round trip holds: "totalLike" does not contain "new", so it checks
            // sort_hot again.
            sortOrderListener.onSortOrderChanged(id == R.id.sort_new? "new" : "totalLike");
        }
    }
}
