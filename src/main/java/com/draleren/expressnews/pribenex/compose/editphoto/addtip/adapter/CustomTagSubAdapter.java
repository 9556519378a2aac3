/*
 * Shows each BrotherTag in the base adapter's data list as one row built in code: blue 14sp text
 * in a full-width TextView, with the tag title after a create-tag prefix. Binding hooks the row's
 * click to the two listeners, and each listener may be unset.
 */
package com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import tag.BrotherTag;

/**
 * The typed keyword offered as a tag of its own when the search finds nothing: one row per custom
 * tag, "创建标签：name". A tap goes to the OnItemClick2Listener (with the view) and then to the
 * OnItemClickListener.
 */
public class CustomTagSubAdapter extends BaseSubAdapter<BrotherTag> {

    /**
     * Optional. While it is null, a tap reaches only the base class's OnItemClickListener.
     */
    private OnItemClick2Listener onItemClick2Listener;

    public CustomTagSubAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    public void setOnItemClick2Listener(OnItemClick2Listener listener) {
        this.onItemClick2Listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // The 15dp padding is converted to pixels for the screen density. At density 2.0 that is
        // 30px left and right, and 30 * 2 / 3 = 20px top and bottom (integer division).
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding * 2 / 3, padding, padding * 2 / 3);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setTextColor(0xFF2092EA);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the plain
        // TextView.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BrotherTag tag = dataList.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText("创建标签：" + tag.getTitle());
        // The click reports the position and tag captured when the row was bound. Listeners are
        // read at tap time, so setting one after binding still takes effect.
        row.setOnClickListener(v -> {
            if (onItemClick2Listener != null) {
                onItemClick2Listener.onItemClick2(position, tag, v);
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, tag);
            }
        });
    }
}
