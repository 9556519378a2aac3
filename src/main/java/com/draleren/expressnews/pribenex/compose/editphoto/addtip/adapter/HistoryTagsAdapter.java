/*
 * Shows a strip of chips for any objects passed to setData. It copies them into its own list, so
 * later edits to the caller's list do not appear until setData is called again. MoonShowItem
 * entries show their title, and any other object shows its String.valueOf text.
 */
package com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import label.MoonShowItem;

/**
 * The recently used tags as a strip of chips; a tap reports the chip's position, tag and view.
 */
public class HistoryTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTagClickListener {
        void onTagClick(int position, Object tag, View view);
    }

    private final Context context;
    /**
     * Holds untyped entries, so binding decides per item how to label it.
     */
    private final List<Object> tags = new ArrayList<>();
    private OnTagClickListener listener;

    public HistoryTagsAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list empties the strip. Every call redraws all chips.
     */
    public void setData(List<?> list) {
        tags.clear();
        if (list != null) {
            tags.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView chip = new TextView(context);
        // The 8dp base is used for the horizontal padding, half of it for the vertical padding,
        // and all of it again as the right margin between chips. At density 3.0 that is 24px, 12px
        // and 24px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        chip.setPadding(padding, padding / 2, padding, padding / 2);
        chip.setBackgroundColor(0xFFF6F5F4);
        chip.setTextColor(0xFF333333);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = padding;
        chip.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(chip) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object tag = tags.get(position);
        ((TextView) holder.itemView).setText(tag instanceof MoonShowItem ? ((MoonShowItem) tag).getTitle() : String.valueOf(tag));
        holder.itemView.setOnClickListener(v -> {
            // The listener is looked up at tap time. The position passed is the one captured at
            // bind.
            if (listener != null) {
                listener.onTagClick(position, tag, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
