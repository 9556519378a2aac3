/*
 * Draws one full-width grey bar 8dp high between sections. It shows the bar while the base class's
 * hidden flag is false and nothing while it is true.
 */
package com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

/**
 * A divider between two sections of the tag search: one thin grey row while visible.
 */
public class LineSubAdapter extends BaseSubAdapter<Object> {

    public LineSubAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @Override
    public int getItemCount() {
        // The data list is ignored here: the count is 1 or 0 from hidden alone.
        return hidden ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View line = new View(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        line.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        line.setBackgroundColor(0xFFF6F5F4);
        return new RecyclerView.ViewHolder(line) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Makes each bind show the bar, even if the recycled view's visibility was changed
        // elsewhere.
        holder.itemView.setVisibility(View.VISIBLE);
    }
}
