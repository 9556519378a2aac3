/*
 * Shows each BizRegion of the list held by BaseSubAdapter as one row whose text is the region's
 * title. The LayoutHelper passed to the constructor decides how the rows are placed in their
 * section.
 */
package com.draleren.expressnews.local.lawyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import de.com.belvonor.android.R;
import region.BizRegion;

/** The business regions of a lawyer or estate channel, a titled row each (each is also a tab). */
public class LawyerCategoryAdapter extends BaseSubAdapter<BizRegion> {

    public LawyerCategoryAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row. The
        // row layout's root must be a TextView, because onBindViewHolder casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lawyer_region, parent, false)) {
        };
    }

    /**
     * position indexes dataList directly, because this adapter adds no header row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(dataList.get(position).title);
    }
}
