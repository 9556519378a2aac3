/*
 * Builds a horizontal bar in code: a scrolling row of chips, one per subcategory of the channel's
 * category, and a fixed "全部" chip that asks the listener to open the drawer. The checked state is
 * kept on the GuideCategory.GaldaTixChild objects. A chip tap flips that state, rebuilds the row
 * and calls onCategoryChanged, after which the page can read getSelectedMedicalCategory.
 * getChildList exposes the live list, and setSelectedChildren applies the drawer's confirmed
 * choice back to it.
 */
package com.draleren.expressnews.local.medical;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixCategoryFilter;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;

/**
 * The category bar of a channel page: the subcategories of the channel's category in a row, a tap
 * checking or unchecking one (onCategoryChanged), and an "全部" entry that opens the drawer with
 * every subcategory and tag. The checked subcategories, with their checked tags, make the filter
 * of the list.
 */
public class LocalChannelCategoryLayout extends LinearLayout {
    private final LinearLayout chipRow;
    private final ArrayList<GuideCategory.GaldaTixChild> children = new ArrayList<>();
    private CategoryListener categoryListener;
    private String type;

    public LocalChannelCategoryLayout(Context context) {
        this(context, null);
    }

    public LocalChannelCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        chipRow = new LinearLayout(context);
        chipRow.setOrientation(HORIZONTAL);
        scrollView.addView(chipRow);
        // Width 0 with weight 1 lets the chip row scroll in the space left, keeping "全部" pinned at
        // the end.
        addView(scrollView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView allText = createChip("全部");
        allText.setOnClickListener(v -> {
            if (categoryListener != null) {
                categoryListener.onOpenAllCategories();
            }
        });
        addView(allText);
    }

    /** The channel type the bar filters. */
    public void setType(String type) {
        this.type = type;
    }

    public void setCategoryListener(CategoryListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    /** Shows the subcategories of the category (none while it is null). */
    public void setCategory(GuideCategory category) {
        children.clear();
        if (category != null && category.getChildren() != null) {
            // References are kept, so state set here is set on the category's own child objects.
            children.addAll(category.getChildren());
        }
        refreshChips();
    }

    public List<GuideCategory.GaldaTixChild> getChildList() {
        // This is the live list, not a copy; changes made through it show on the next
        // refreshChips.
        return children;
    }

    /** Checks exactly the given subcategories (as chosen in the drawer). */
    public void setSelectedChildren(List<GuideCategory.GaldaTixChild> list) {
        for (GuideCategory.GaldaTixChild child : children) {
            GuideCategory.GaldaTixChild chosen = find(list, child.getId());
            // A subcategory is checked only when its id appears in the list; every other one is
            // unchecked, even if it was checked before.
            child.setChecked(chosen != null);
            // Tags are copied only from a different object with the same id; when the drawer
            // handed back these same objects, their tags already hold the chosen state. Tags of an
            // unchosen subcategory keep their state.
            if (chosen != null && chosen != child && child.getChildren() != null) {
                for (GuideCategory.GaldaTixChild tag : child.getChildren()) {
                    GuideCategory.GaldaTixChild chosenTag = find(chosen.getChildren(), tag.getId());
                    // A tag absent from the chosen subcategory is unchecked.
                    tag.setChecked(chosenTag != null && chosenTag.isChecked());
                }
            }
        }
        refreshChips();
    }

    /** The filter of the checked subcategories with their checked tags, or null when none is checked. */
    public GaldaTixCategoryFilter getSelectedMedicalCategory() {
        // The filter starts empty; null is returned instead of a filter with no subcategories, so
        // callers can tell that there is no filter.
        GaldaTixCategoryFilter filter = new GaldaTixCategoryFilter(null, null);
        for (GuideCategory.GaldaTixChild child : children) {
            if (!child.isChecked()) {
                continue;
            }
            GaldaTixCategoryFilter.GaldaTixFilterItem item = new GaldaTixCategoryFilter.GaldaTixFilterItem();
            item.id = child.getId();
            if (child.getChildren() != null) {
                for (GuideCategory.GaldaTixChild tag : child.getChildren()) {
                    if (tag.isChecked()) {
                        // Example: checked subcategory 5, with tag 7 checked and tag 8 not, yields
                        // an item with id 5 and tags [7]. A checked subcategory with no checked
                        // tags yields an item with empty tags.
                        item.tags.add(tag.getId());
                    }
                }
            }
            filter.subCategories.add(item);
        }
        return filter.subCategories.isEmpty() ? null : filter;
    }

    private static GuideCategory.GaldaTixChild find(List<GuideCategory.GaldaTixChild> list, long id) {
        if (list != null) {
            for (GuideCategory.GaldaTixChild child : list) {
                // Returns the first match by id; a null list finds nothing.
                if (child.getId() == id) {
                    return child;
                }
            }
        }
        return null;
    }

    private void refreshChips() {
        chipRow.removeAllViews();
        for (GuideCategory.GaldaTixChild child : children) {
            TextView chip = createChip(child.getName());
            chip.setSelected(child.isChecked());
            // Checked chips are marked selected and take one text colour, unchecked ones another.
            chip.setTextColor(child.isChecked() ? Color.parseColor("#F04848") : Color.parseColor("#333333"));
            chip.setOnClickListener(v -> {
                child.setChecked(!child.isChecked());
                // The state is flipped and the row redrawn before the listener is notified, so the
                // listener reads the new state.
                refreshChips();
                if (categoryListener != null) {
                    categoryListener.onCategoryChanged();
                }
            });
            chipRow.addView(chip);
        }
    }

    private TextView createChip(String text) {
        TextView chip = new TextView(getContext());
        int padding = DensityUtil.dpToPx(10.0F);
        chip.setPadding(padding, padding / 2, padding, padding / 2);
        chip.setText(text);
        chip.setTextSize(14);
        return chip;
    }
}
