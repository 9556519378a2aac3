package com.draleren.expressnews.pribenex.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text shown folded to COLLAPSED_LINES lines; a tap unfolds or folds it and tells the
 * OnExpandedClickListener the new state.
 */
public class ExpandableTextView extends AppCompatTextView {

    public interface OnExpandedClickListener {
        void onExpandedClick(boolean expanded);
    }

    private static final int COLLAPSED_LINES = 3;

    private boolean expanded;
    private OnExpandedClickListener expandedClickListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(v -> {
            if (getLineEndIndex() == -1) {
                return;
            }
            expanded = !expanded;
            setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            if (expandedClickListener != null) {
                expandedClickListener.onExpandedClick(expanded);
            }
        });
    }

    public void setOnExpandedClickListener(OnExpandedClickListener listener) {
        this.expandedClickListener = listener;
    }

    /** Folds the text again, as for a new text. */
    public void resetExpandState() {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
    }

    /**
     * Where the folded text ends (the index after the last character shown), or -1 when the whole
     * text fits in the folded lines or is not laid out yet.
     */
    public int getLineEndIndex() {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() <= COLLAPSED_LINES) {
            return -1;
        }
        return layout.getLineEnd(COLLAPSED_LINES - 1);
    }
}
