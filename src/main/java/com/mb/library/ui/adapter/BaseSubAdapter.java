package com.mb.library.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a vlayout page (DmDelegateAdapter): a list of items laid out by its own
 * LayoutHelper, which the section can hide (it then counts no rows). Item taps go to the
 * section's OnItemClickListener.
 */
public abstract class BaseSubAdapter<T> extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /** A tap on an item: its position and the item. */
    public interface OnItemClickListener {
        void onItemClick(int position, Object item);
    }

    /** A tap on an item with the view that was tapped; implement either method. */
    public interface OnItemClick2Listener {
        default void onItemClick2(int position, Object item, View view) {
            onTagSearchClick(position, item, view);
        }

        default void onTagSearchClick(int position, Object item, View view) {
        }
    }

    /** A tap on a child of an item (an entry of a nested list). */
    public interface OnChildClickListener {
        void onChildClick(int position, Object item);
    }

    /** A tap on a section's sort order switch, with the view to anchor the order menu to. */
    public interface OnOrderClickListener {
        void onOrderClick(int position, Object tag, View anchor);
    }

    protected final Context context;
    protected final Context mContext;
    protected final LayoutHelper layoutHelper;
    protected List<T> dataList = new ArrayList<>();
    protected List<T> items = dataList;
    protected boolean hidden;
    protected OnItemClickListener onItemClickListener;

    public BaseSubAdapter(Context context, LayoutHelper layoutHelper) {
        this.context = context;
        this.mContext = context;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /** A row of a view type the section does not know: an empty view. */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    /** Shows the given list (null clears the items): callers add to it and redraw. */
    public void setData(List<T> data) {
        dataList = data != null ? data : new ArrayList<>();
        items = dataList;
        notifyDataSetChanged();
    }

    public void setItems(List<T> data) {
        setData(data);
    }

    public List<T> getData() {
        return dataList;
    }

    public void setDataList(List<T> data) {
        setData(data);
    }

    /** Redraws the section with its current items. */
    public void refreshData() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Hidden, the section shows no rows; shown again, its items come back. */
    public void hide() {
        hidden = true;
        notifyDataSetChanged();
    }

    public void show() {
        hidden = false;
        notifyDataSetChanged();
    }

    /** Shows or hides the section; with notify, it is redrawn when that changes anything. */
    public void setVisible(boolean visible, boolean notify) {
        boolean changed = hidden == visible;
        hidden = !visible;
        if (notify && changed) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return hidden || dataList == null ? 0 : dataList.size();
    }
}
