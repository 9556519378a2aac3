/*
 * A FlexboxLayout set to wrap that rebuilds all its children on every setTags call. Each item gets
 * a freshly inflated item_belvonor_tag view that the bind listener fills, plus a click handler
 * that reports the item's list index. The bind listener is only read while views are built, so it
 * must be set before setTags. The click listener is read at tap time and can be set later.
 */
package me.next.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import de.com.belvonor.android.R;

/**
 * Tags laid out in wrapping rows: one tag view per item, filled by the bind listener (which gets
 * the tag's view and its item) and reporting taps by index to the click listener.
 */
public class BelvonorTagView<T> extends FlexboxLayout {

    public interface OnBindViewDataListener<T> {
        void onBind(View view, T data);
    }

    public interface OnTagClickListener {
        void onTagClick(int index);
    }

    private OnBindViewDataListener<T> onBindViewDataListener;
    private OnTagClickListener onTagClickListener;

    public BelvonorTagView(Context context) {
        this(context, null);
    }

    public BelvonorTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setOnBindViewDataListener(OnBindViewDataListener<T> listener) {
        onBindViewDataListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setTags(List<T> tags) {
        // Old tags are always removed first, so a null list leaves the layout empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            // The tag view is inflated against this layout for its layout params but not attached;
            // addView attaches it below.
            View tagView = LayoutInflater.from(getContext()).inflate(R.layout.item_belvonor_tag, this, false);
            if (onBindViewDataListener != null) {
                onBindViewDataListener.onBind(tagView, tags.get(i));
            }
            // A copy of i is needed because the lambda can only capture an effectively final
            // value.
            int index = i;
            tagView.setOnClickListener(v -> {
                // The listener is read when the tag is tapped, not when it is built.
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(index);
                }
            });
            addView(tagView);
        }
    }
}
