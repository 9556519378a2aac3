package com.draleren.expressnews.search.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.List;

/**
 * Keyword suggestions under a search box, one row each; a tap goes to the OnItemClickListener
 * with the keyword. The section shows the list it is given (the screen's own list), so refilling
 * that list and notifying shows the new suggestions.
 */
public class SearchOnWordsSubAdapter extends BaseSubAdapter<String> {

    public SearchOnWordsSubAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @Override
    public void setData(List<String> data) {
        if (data == null) {
            super.setData(null);
            return;
        }
        dataList = data;
        items = data;
        notifyDataSetChanged();
    }

    /** Shows or hides the section; with notify it is always redrawn, as its list may have changed. */
    @Override
    public void setVisible(boolean visible, boolean notify) {
        hidden = !visible;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding * 2 / 3, padding, padding * 2 / 3);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextColor(0xFF333333);
        row.setBackgroundColor(0xFFFFFFFF);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String keyword = dataList.get(position);
        ((TextView) holder.itemView).setText(keyword);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, keyword);
            }
        });
    }
}
