package com.draleren.expressnews.pribenex.compose.post;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import category.CategoryConfig;
import draft.ArticleDraft;

/**
 * The disclosure section of the post composer: a check box that also posts the deal as a
 * disclosure, the deal's link, its category (chosen from the categories the composer loads) and a
 * line telling the state: 0 nothing added, 1 added, 2 already submitted. With no categories
 * loaded yet, checking the box asks the composer to load them again.
 */
public class PribeNexAddDisclosureLayout extends LinearLayout {

    private final CheckBox checkBox;
    private final TextView stateText;
    private final EditText linkEdit;
    private final LinearLayout categoryContainer;
    private final HorizontalScrollView categoryScroll;
    private final List<CategoryConfig> categories = new ArrayList<>();
    private CategoryConfig selectedCategory;
    private ArticleDraft editDisclosure;
    private CompoundButton.OnCheckedChangeListener checkListener;
    private Runnable reloadCategoryListener;
    private Activity activity;

    public PribeNexAddDisclosureLayout(Context context) {
        this(context, null);
    }

    public PribeNexAddDisclosureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        checkBox = new CheckBox(context);
        checkBox.setText("同时发布爆料");
        checkBox.setOnCheckedChangeListener(this::onChecked);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateText = new TextView(context);
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linkEdit = new EditText(context);
        linkEdit.setHint("折扣链接");
        linkEdit.setSingleLine(true);
        addView(linkEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        categoryScroll = new HorizontalScrollView(context);
        categoryScroll.setHorizontalScrollBarEnabled(false);
        categoryContainer = new LinearLayout(context);
        categoryContainer.setOrientation(HORIZONTAL);
        categoryScroll.addView(categoryContainer);
        addView(categoryScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setTextStateChange(0);
        updateFields();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setReloadCategoryListener(Runnable listener) {
        this.reloadCategoryListener = listener;
    }

    public void setCheckBoxListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkListener = listener;
    }

    /** The section is in use while it is shown. */
    public boolean isDisclosureOn() {
        return getVisibility() == VISIBLE;
    }

    public boolean isItemChecked() {
        return checkBox.isChecked();
    }

    public void setCheckBoxChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public String getLink() {
        return linkEdit.getText().toString().trim();
    }

    public void setLink(String link) {
        linkEdit.setText(link);
    }

    public CategoryConfig getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(CategoryConfig category) {
        selectedCategory = category;
        updateCategories();
    }

    public void setDisclosureCategories(List<CategoryConfig> list) {
        categories.clear();
        if (list != null) {
            categories.addAll(list);
        }
        updateCategories();
    }

    /** The disclosure of the post being edited: refresh() shows its link and category. */
    public void setEditDisclosure(ArticleDraft draft) {
        this.editDisclosure = draft;
    }

    public void refresh() {
        if (editDisclosure != null) {
            if (TextUtils.isEmpty(getLink()) && !TextUtils.isEmpty(editDisclosure.getOriginalUrl())) {
                linkEdit.setText(editDisclosure.getOriginalUrl());
            }
            if (selectedCategory == null && editDisclosure.getDisCategory() != null) {
                selectedCategory = editDisclosure.getDisCategory();
            }
        }
        updateFields();
        updateCategories();
    }

    /** 0 nothing added, 1 added, 2 already submitted (link and category can no longer change). */
    public void setTextStateChange(int state) {
        switch (state) {
            case 1:
                stateText.setText("已添加爆料");
                break;
            case 2:
                stateText.setText("爆料已提交");
                break;
            default:
                stateText.setText("添加折扣链接，一起发布爆料");
                break;
        }
        boolean editable = state != 2;
        linkEdit.setEnabled(editable);
        categoryContainer.setEnabled(editable);
    }

    private void onChecked(CompoundButton button, boolean checked) {
        if (checked && categories.isEmpty() && reloadCategoryListener != null) {
            reloadCategoryListener.run();
        }
        updateFields();
        if (checkListener != null) {
            checkListener.onCheckedChanged(button, checked);
        }
    }

    private void updateFields() {
        int visibility = checkBox.isChecked() ? VISIBLE : GONE;
        linkEdit.setVisibility(visibility);
        categoryScroll.setVisibility(visibility);
    }

    private void updateCategories() {
        categoryContainer.removeAllViews();
        for (CategoryConfig category : categories) {
            TextView item = new TextView(getContext());
            item.setText(category.getShowNameByLan(getContext()));
            item.setPadding(dp(10), dp(4), dp(10), dp(4));
            boolean chosen = selectedCategory != null && TextUtils.equals(selectedCategory.getId(), category.getId());
            item.setBackgroundColor(chosen ? 0xFFFFE0E6 : 0xFFF6F5F4);
            item.setOnClickListener(v -> {
                if (linkEdit.isEnabled()) {
                    setSelectedCategory(category);
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dp(8);
            categoryContainer.addView(item, lp);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
