/*
 * Shows tabs as plain TextViews built in code, without a layout. The highlight comes from
 * comparing each tab with selectedTab by equals, and setSelectedTab redraws every tab so the old
 * highlight goes. A tap reports the position looked up when the tap happens.
 */
package com.draleren.expressnews.pribenex.compose.post.topicTag;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tag.TagItem;

/**
 * The tabs of a topic's content list in a horizontal strip; the selected tab is highlighted and a
 * tap reports the tab's position.
 */
public class PribeNexTagCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Text colors in ARGB form for the selected tab and for the others.
     */
    private static final int SELECTED_COLOR = 0xFFE5004F;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final Context context;
    /**
     * The caller's list is kept without a copy, so its later changes show after a notify.
     */
    private final List<TagItem> tabs;
    private TagItem selectedTab;
    private OnItemClickListener listener;

    public PribeNexTagCategoryAdapter(Context context, List<TagItem> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    public void setSelectedTab(TagItem tab) {
        selectedTab = tab;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // 10dp converted to pixels for this screen; the vertical padding is half of it.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TagItem tab = tabs.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(tab.getTitle());
        // TagItem.equals decides the highlight. While selectedTab is null, no tab is highlighted.
        view.setTextColor(tab.equals(selectedTab) ? SELECTED_COLOR : NORMAL_COLOR);
        view.setOnClickListener(v -> {
            // The position is read at tap time, so a tab that moved since binding reports where it
            // is now. NO_POSITION, meaning the row is being removed or not yet laid out, is
            // ignored.
            int pos = holder.getBindingAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no tabs.
        return tabs == null ? 0 : tabs.size();
    }
}
