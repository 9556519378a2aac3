/*
 * Builds a vertical drawer in code: a title, a scrolling list of check boxes for each subcategory
 * followed by its tags, and reset and confirm buttons. The checked state lives in the
 * GuideCategory.GaldaTixChild objects themselves: each check box writes to its item, and
 * refreshList rebuilds every box from the items. setCategories loads the list and copies the bar's
 * checked states. confirm then reports the checked subcategories to the listener and asks it to
 * close the drawer.
 */
package com.draleren.expressnews.local.medical;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;

/**
 * The drawer of a channel page with every subcategory of the channel and its tags, each to check.
 * "确定" hands the checked subcategories (with their tags) to onChildrenSelected and closes the
 * drawer; "重置" unchecks everything.
 */
public class LocalAllCategoryLayout extends LinearLayout {
    private final TextView nameText;
    private final LinearLayout listLayout;
    private final ArrayList<GuideCategory.GaldaTixChild> children = new ArrayList<>();
    private CategoryListener categoryListener;
    private String type;

    public LocalAllCategoryLayout(Context context) {
        this(context, null);
    }

    public LocalAllCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = DensityUtil.dpToPx(12.0F);
        nameText = new TextView(context);
        nameText.setTextSize(16);
        nameText.setTextColor(Color.parseColor("#333333"));
        nameText.setPadding(padding, padding, padding, padding);
        addView(nameText);

        ScrollView scrollView = new ScrollView(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(VERTICAL);
        listLayout.setPadding(padding, 0, padding, 0);
        scrollView.addView(listLayout);
        // Height 0 with weight 1 gives the list all the space left after the title and buttons,
        // keeping the buttons at the bottom however long the list is.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        Button resetButton = new Button(context);
        resetButton.setText("重置");
        resetButton.setOnClickListener(v -> reset());
        Button confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(v -> confirm());
        // Equal weights split the row evenly between the two buttons.
        buttons.addView(resetButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCategoryListener(CategoryListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    /** The title of the drawer ("city·category"). */
    public void setTextName(String name) {
        nameText.setText(name);
    }

    /**
     * Lists the subcategories of the channel, checked as on the bar (selected: the bar's
     * subcategories, whose checked state is copied).
     */
    public void setCategories(List<GuideCategory.GaldaTixChild> all, List<GuideCategory.GaldaTixChild> selected) {
        // The list keeps references to the caller's objects, so checking a box here changes those
        // same objects.
        children.clear();
        if (all != null) {
            children.addAll(all);
        }
        if (selected != null) {
            for (GuideCategory.GaldaTixChild child : children) {
                for (GuideCategory.GaldaTixChild barChild : selected) {
                    // Matching is by id, and the very same instance is skipped since it already
                    // holds its own state. Subcategories with no match keep whatever state they
                    // had.
                    if (barChild.getId() == child.getId() && barChild != child) {
                        child.setChecked(barChild.isChecked());
                        if (child.getChildren() != null && barChild.getChildren() != null) {
                            for (GuideCategory.GaldaTixChild tag : child.getChildren()) {
                                for (GuideCategory.GaldaTixChild barTag : barChild.getChildren()) {
                                    // Tags are matched by id only within the matched subcategory:
                                    // tag 7 under bar subcategory 3 updates tag 7 of drawer
                                    // subcategory 3.
                                    if (barTag.getId() == tag.getId()) {
                                        tag.setChecked(barTag.isChecked());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        refreshList();
    }

    private void refreshList() {
        listLayout.removeAllViews();
        for (GuideCategory.GaldaTixChild child : children) {
            listLayout.addView(createCheck(child, 16, 0));
            if (child.getChildren() != null) {
                for (GuideCategory.GaldaTixChild tag : child.getChildren()) {
                    // Tags are drawn smaller and indented 20 dp under their subcategory.
                    listLayout.addView(createCheck(tag, 14, DensityUtil.dpToPx(20.0F)));
                }
            }
        }
    }

    private CheckBox createCheck(GuideCategory.GaldaTixChild item, int textSize, int indent) {
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setText(item.getName());
        checkBox.setTextSize(textSize);
        // The box is filled before the listener is attached, so setting its initial state does not
        // write back to the item.
        checkBox.setChecked(item.isChecked());
        checkBox.setPadding(indent, 0, 0, 0);
        checkBox.setOnCheckedChangeListener((button, checked) -> item.setChecked(checked));
        return checkBox;
    }

    private void reset() {
        for (GuideCategory.GaldaTixChild child : children) {
            child.setChecked(false);
            if (child.getChildren() != null) {
                for (GuideCategory.GaldaTixChild tag : child.getChildren()) {
                    tag.setChecked(false);
                }
            }
        }
        // The boxes are not bound to the items, so they are rebuilt to show the cleared state.
        refreshList();
    }

    private void confirm() {
        ArrayList<GuideCategory.GaldaTixChild> chosen = new ArrayList<>();
        for (GuideCategory.GaldaTixChild child : children) {
            // Only subcategories are filtered; each one passed on still carries all its tags,
            // checked or not, so the receiver reads the tag states itself. An empty list is passed
            // when nothing is checked.
            if (child.isChecked()) {
                chosen.add(child);
            }
        }
        // Without a listener, confirm does nothing and the drawer stays open.
        if (categoryListener != null) {
            categoryListener.onChildrenSelected(chosen);
            categoryListener.onCloseAllCategories();
        }
    }
}
