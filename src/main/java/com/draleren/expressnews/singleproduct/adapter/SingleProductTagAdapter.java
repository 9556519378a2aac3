/*
 * Shows a tag list as one wrapping flexbox item: getItemCount reports a single item whenever there
 * is a tag, and each bind clears the box and adds one chip per tag. The row therefore reflects the
 * list last passed to setTags. Chips come from SelectableTagAdapter.newTag, and each looks up the
 * listener only when it is tapped.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.ArrayList;
import java.util.List;

import app.product.Tag;

/** The tags of a product subject, as one wrapping row of chips; a tap hands the tag to the listener. */
public class SingleProductTagAdapter extends BaseSubAdapter<Tag> {

    /** A tag was tapped. */
    public interface OnTagsItemClickListener {
        void onTagClick(Tag tag);
    }

    /**
     * Never null, because setTags swaps null for an empty list; getItemCount and the bind loop
     * rely on that.
     */
    private List<Tag> tags = new ArrayList<>();
    /**
     * Read at tap time, so a listener set after binding still receives taps.
     */
    private OnTagsItemClickListener tagsItemClickListener;

    public SingleProductTagAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    public void setTags(List<Tag> tags) {
        // Keeps the caller's list itself, so later changes to it show after the next notify.
        this.tags = tags != null ? tags : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnTagsItemClickListener(OnTagsItemClickListener listener) {
        this.tagsItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Zero or one item: 5 tags give 1 item holding 5 chips, and no tags give 0, so the section
        // takes no space.
        return tags.isEmpty() ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FlexboxLayout flexbox = new FlexboxLayout(context);
        flexbox.setFlexWrap(FlexWrap.WRAP);
        // 15dp in pixels; at density 2.0 this is 30px, and the cast truncates any fraction.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        flexbox.setPadding(padding, padding, padding, padding);
        flexbox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, so an empty anonymous subclass wraps the flexbox.
        return new RecyclerView.ViewHolder(flexbox) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FlexboxLayout flexbox = (FlexboxLayout) holder.itemView;
        // A reused holder still holds chips from an earlier bind; without this they would pile up.
        flexbox.removeAllViews();
        int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (Tag tag : tags) {
            TextView chip = SelectableTagAdapter.newTag(context);
            chip.setText(tag.getName());
            chip.setOnClickListener(v -> {
                if (tagsItemClickListener != null) {
                    tagsItemClickListener.onTagClick(tag);
                }
            });
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right and bottom margins only, which leave gaps between chips and between wrapped
            // lines.
            params.setMargins(0, 0, margin, margin);
            flexbox.addView(chip, params);
        }
    }
}
