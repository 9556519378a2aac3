/*
 * Builds a wrapping set of text chips from a list and keeps at most one chip selected, tracked by
 * selectedIndex (-1 for none). setCharSequenceTags rebuilds all children and clears the selection.
 * Each chip's click passes its captured index to onChipClick, which changes the selection,
 * repaints every chip through updateChips, and then tells the listener.
 */
package com.draleren.expressnews.pribenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * Tags as chips that wrap onto new lines. A tap on a chip selects it (onTagClick with its index);
 * a tap on the selected chip clears the selection (onTagCancel).
 */
public class TagCloudLayout extends FlexboxLayout {

    public interface OnTagClickListener {
        void onTagClick(int index);

        void onTagCancel(int index);
    }

    private OnTagClickListener listener;
    /**
     * -1 means no chip is selected. Otherwise it is a child-view index, valid only until the next
     * setCharSequenceTags rebuild.
     */
    private int selectedIndex = -1;

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /** Shows these tags in order, none selected. */
    public void setCharSequenceTags(List<CharSequence> tags) {
        removeAllViews();
        // The reset comes before the null check, so a null list leaves an empty layout with no
        // leftover selection.
        selectedIndex = -1;
        if (tags == null) {
            return;
        }
        int padding = dp(10);
        for (int i = 0; i < tags.size(); i++) {
            TextView chip = new TextView(getContext());
            chip.setText(tags.get(i));
            chip.setPadding(padding, dp(5), padding, dp(5));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, dp(8), dp(8));
            // Each iteration captures its own copy, so each chip reports its own position; for
            // example, the third chip reports 2.
            final int index = i;
            chip.setOnClickListener(v -> onChipClick(index));
            addView(chip, lp);
        }
        // Paints all new chips in the unselected colors, since selectedIndex was just set to -1.
        updateChips();
    }

    private void onChipClick(int index) {
        // Example: with chip 1 selected, tapping chip 1 sets -1 and calls onTagCancel(1). Tapping
        // chip 2 instead sets 2 and calls onTagClick(2), and chip 1 loses its colors in the same
        // repaint without any cancel call.
        if (index == selectedIndex) {
            selectedIndex = -1;
            updateChips();
            if (listener != null) {
                listener.onTagCancel(index);
            }
        } else {
            selectedIndex = index;
            updateChips();
            if (listener != null) {
                listener.onTagClick(index);
            }
        }
    }

    private void updateChips() {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because setCharSequenceTags adds only TextViews; a child of another
            // type added elsewhere would throw ClassCastException here.
            TextView chip = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            chip.setBackgroundColor(selected ? 0xFFFFE0E6 : 0xFFF6F5F4);
            chip.setTextColor(selected ? 0xFFE5004F : 0xFF333333);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates; for example, 10 dp at density 1.5 gives 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
