package com.draleren.expressnews.pribenex.compose.post;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.ArrayList;
import java.util.List;

import searchapi.FilterTag;

/**
 * The filter options of the deal picker's drawer (categories or stores) as chips laid out by the
 * given layout manager; the chosen ones are highlighted. A tap goes to the OnItemClickListener
 * with the option.
 */
public class FilterTagAdapter extends BaseSubAdapter<FilterTag> {

    private final RecyclerView.LayoutManager layoutManager;
    private final List<String> selectedIds = new ArrayList<>();

    public FilterTagAdapter(Context context, LayoutHelper layoutHelper, RecyclerView.LayoutManager layoutManager) {
        super(context, layoutHelper);
        this.layoutManager = layoutManager;
    }

    /** The options shown, in order. */
    public void setTags(List<FilterTag> tags) {
        setData(tags);
    }

    /** The ids of the chosen options; redraw with notifyDataSetChanged. */
    public void setSelectedIds(List<String> ids) {
        selectedIds.clear();
        if (ids != null) {
            selectedIds.addAll(ids);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView chip = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        chip.setPadding(padding, padding / 2, padding, padding / 2);
        chip.setLayoutParams(layoutManager.generateDefaultLayoutParams());
        return new RecyclerView.ViewHolder(chip) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterTag tag = dataList.get(position);
        TextView chip = (TextView) holder.itemView;
        boolean selected = selectedIds.contains(tag.id);
        chip.setText(tag.getKeyword());
        chip.setBackgroundColor(selected ? 0xFFFFE0E6 : 0xFFF6F5F4);
        chip.setTextColor(selected ? 0xFFE5004F : 0xFF333333);
        chip.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, tag);
            }
        });
    }
}
