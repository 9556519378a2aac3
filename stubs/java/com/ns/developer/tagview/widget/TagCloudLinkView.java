/*
 * Stand-in for TagCloudLinkView (com.ns.developer.tagview.widget, the tag cloud view of the "tagcloudview"
 * library, not served by the registry), in the form the app uses it: a wrapping row of selectable FilterTags.
 */
package com.ns.developer.tagview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tag.FilterTag;

/** Lays its tags out left to right, wrapping into rows, at most initMaxLines rows (all when negative). */
public class TagCloudLinkView extends ViewGroup {

    private static final int SELECTED_COLOR = Color.parseColor("#E4393C");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private final int spacing;
    private List<FilterTag> tags = new ArrayList<>();
    private OnTagSelectListener selectListener;
    private OnTagDeleteListener deleteListener;
    private int initMaxLines = -1;
    private boolean showFirstPadding = true;
    private int tagTextBackgroundRes;
    private int tagLayoutBackgroundRes;
    private int showTagCount;

    public TagCloudLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setTags(List<FilterTag> tags) {
        this.tags = tags != null ? tags : new ArrayList<>();
    }

    public List<FilterTag> getTags() {
        return tags;
    }

    public void add(FilterTag tag) {
        tags.add(tag);
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        selectListener = listener;
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        deleteListener = listener;
    }

    public void setInitMaxLines(int maxLines) {
        initMaxLines = maxLines;
    }

    public void setShowFirstPadding(boolean showFirstPadding) {
        this.showFirstPadding = showFirstPadding;
    }

    public void setmTagTextBackgroundRes(int resId) {
        tagTextBackgroundRes = resId;
    }

    public void setmTagLayoutBackgroundRes(int resId) {
        tagLayoutBackgroundRes = resId;
    }

    /** How many tags the last drawTags could show within initMaxLines. */
    public int getShowTagCount() {
        return showTagCount;
    }

    /**
     * Rebuilds one text view per tag; a tap selects the tag, or deletes it when a delete listener is set.
     * Answers whether some tags do not fit in initMaxLines rows (a "more" control is then worth showing).
     */
    public boolean drawTags() {
        removeAllViews();
        if (tagLayoutBackgroundRes != 0) {
            setBackgroundResource(tagLayoutBackgroundRes);
        }
        for (int i = 0; i < tags.size(); i++) {
            final FilterTag tag = tags.get(i);
            final int position = i;
            TextView view = new TextView(getContext());
            view.setText(tag.getName());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            view.setTextColor(tag.isSelected() ? SELECTED_COLOR : NORMAL_COLOR);
            view.setSelected(tag.isSelected());
            view.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            if (tagTextBackgroundRes != 0) {
                view.setBackgroundResource(tagTextBackgroundRes);
            }
            view.setOnClickListener(v -> onTagClicked(tag, position));
            addView(view);
        }
        if (getWidth() > 0 && initMaxLines >= 0) {
            // onMeasure counts the tags that fit in initMaxLines rows of the current width.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } else {
            showTagCount = tags.size();
        }
        requestLayout();
        return showTagCount < tags.size();
    }

    private void onTagClicked(FilterTag tag, int position) {
        if (deleteListener != null) {
            tags.remove(tag);
            drawTags();
            deleteListener.onTagDeleted(this, tag, position);
        } else if (selectListener != null) {
            selectListener.onTagSelected(this, tag, position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : width - getPaddingLeft() - getPaddingRight();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int line = 1;
        int x = showFirstPadding ? spacing : 0;
        int lineHeight = 0;
        int height = 0;
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(unspecified, unspecified);
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                line++;
                height += lineHeight + spacing;
                x = showFirstPadding ? spacing : 0;
                lineHeight = 0;
            }
            if (initMaxLines >= 0 && line > initMaxLines) {
                break;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            shown++;
        }
        showTagCount = shown;
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? x : width,
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int start = getPaddingLeft() + (showFirstPadding ? spacing : 0);
        int x = start;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i >= showTagCount) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            if (x > start && x + child.getMeasuredWidth() > getPaddingLeft() + available) {
                x = start;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    public interface OnTagSelectListener {
        void onTagSelected(TagCloudLinkView view, FilterTag tag, int position);
    }

    public interface OnTagDeleteListener {
        void onTagDeleted(TagCloudLinkView view, FilterTag tag, int position);
    }
}
