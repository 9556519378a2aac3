/*
 * A RecyclerView that sets itself to a horizontal layout and owns a private adapter that builds
 * one TextView chip per category. setCategoryList copies the given list and redraws. Binding reads
 * each item's name and, for app.product.Category items only, the selected flag that sets the
 * chip's selected state and text color. A tap reports the current adapter position and the element
 * at that position to the track listener.
 */
package com.draleren.expressnews.pribenex.main.explore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.ArrayList;
import java.util.List;

import app.product.Category;
import app.util.DensityUtil;

import de.com.belvonor.android.R;

/**
 * A horizontal strip of category chips. The selected chip follows Category.isSelected; the
 * owner marks it and refreshes the row through getAdapter(). A tap reports the position and
 * the category to the track listener.
 */
public class ExploreCategoryLayout extends RecyclerView {

    /** app.product.Category items, or the community's category.Category items (name only). */
    private final List<Object> categories = new ArrayList<>();
    /**
     * The listener type comes from BaseSubAdapter; it receives the position and the raw list
     * element, which can be either kind of Category.
     */
    private BaseSubAdapter.OnItemClickListener trackListener;

    public ExploreCategoryLayout(@NonNull Context context) {
        this(context, null);
    }

    public ExploreCategoryLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExploreCategoryLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setAdapter(new CategoryAdapter());
    }

    public void setTrackListener(BaseSubAdapter.OnItemClickListener trackListener) {
        this.trackListener = trackListener;
    }

    /**
     * Elements must be app.product.Category or category.Category; any other type fails with a
     * ClassCastException when the chip is bound.
     */
    public void setCategoryList(List<?> list) {
        categories.clear();
        if (list != null) {
            categories.addAll(list);
        }
        // Redraws every chip. After changing an item's selected flag, the owner refreshes the row
        // the same way through getAdapter().
        getAdapter().notifyDataSetChanged();
    }

    private class CategoryAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Chips are built in code rather than inflated, so their size, padding and background
            // are all set here.
            TextView chip = new TextView(parent.getContext());
            int padding = DensityUtil.dp2px(12);
            chip.setPadding(padding, 0, padding, 0);
            chip.setGravity(Gravity.CENTER);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            chip.setBackgroundResource(R.drawable.bg_explore_category_chip);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(30));
            // The height is fixed at 30dp with 4dp side margins and 8dp top and bottom margins, so
            // each chip takes 46dp of row height.
            params.setMargins(DensityUtil.dp2px(4), DensityUtil.dp2px(8), DensityUtil.dp2px(4), DensityUtil.dp2px(8));
            chip.setLayoutParams(params);
            return new ViewHolder(chip) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Object item = categories.get(position);
            // Only app.product.Category items are checked for the flag, so the other kind is
            // always shown unselected.
            boolean selected = item instanceof Category && ((Category) item).isSelected();
            TextView chip = (TextView) holder.itemView;
            chip.setText(item instanceof Category ? ((Category) item).getName() : ((category.Category) item).getName());
            chip.setSelected(selected);
            chip.setTextColor(getResources().getColor(selected
                    ? R.color.posts_feed_category_selected_text : R.color.posts_feed_category_text));
            chip.setOnClickListener(v -> {
                // The position is read at tap time so it matches categories after inserts or
                // removals. NO_POSITION means a tap while the holder is being removed, and that
                // tap is dropped.
                int pos = holder.getAdapterPosition();
                if (trackListener != null && pos != NO_POSITION) {
                    trackListener.onItemClick(pos, categories.get(pos));
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
