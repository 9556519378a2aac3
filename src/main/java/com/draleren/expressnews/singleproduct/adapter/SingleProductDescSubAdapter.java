/*
 * Shows each SubjectDetail as a vertical block with a title and a description, built in code
 * rather than from a layout. Binding finds the two TextViews by child order, so onCreateViewHolder
 * must keep adding the title first.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.List;

import app.product.SubjectDetail;

/** The head of a product subject (专题): its title and description. */
public class SingleProductDescSubAdapter extends BaseSubAdapter<SubjectDetail> {

    public SingleProductDescSubAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    /** Keeps the caller's list, so a later notifyDataSetChanged shows what it has put in since. */
    @Override
    public void setData(List<SubjectDetail> data) {
        // dataList, which binding reads, and items both point to the caller's list.
        dataList = data;
        items = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 15dp in pixels, for example 45 at density 3.0. The description's top gap is half of
        // this, 22 by integer division.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.parseColor("#333333"));
        TextView description = new TextView(context);
        description.setTextSize(14);
        description.setTextColor(Color.parseColor("#666666"));
        description.setPadding(0, padding / 2, 0, 0);
        layout.addView(title);
        layout.addView(description);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SubjectDetail subject = dataList.get(position);
        // Child 0 is the title and child 1 the description, in the order onCreateViewHolder added
        // them.
        LinearLayout layout = (LinearLayout) holder.itemView;
        ((TextView) layout.getChildAt(0)).setText(subject.getTitle());
        ((TextView) layout.getChildAt(1)).setText(subject.getDescription());
    }
}
