/*
 * Draws each item as a chip TextView, either built by newTag or reused from convertView. A chip is
 * selected when isSameItem finds its item in selectedItems. A tap toggles the item in that list,
 * redraws the grid and gives the listener a copy of the selection in tap order.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;

/**
 * A grid of tag chips of the product filter; tapping a chip toggles it and hands the whole
 * selection to the listener. Subclasses say what a chip reads and when two items are the same.
 */
public abstract class SelectableTagAdapter<T> extends BaseAdapter {

    /** The selection changed; the list holds every selected item. */
    public interface OnItemClickListener<T> {
        void onSelectionChanged(ArrayList<T> selected);
    }

    protected final Context context;
    /**
     * Kept as given, not copied. A null list makes the grid empty.
     */
    private final List<T> items;
    private ArrayList<T> selectedItems = new ArrayList<>();
    private OnItemClickListener<T> listener;

    protected SelectableTagAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract String labelOf(T item);

    protected abstract boolean isSameItem(T a, T b);

    public void setSelectedItems(ArrayList<T> selected) {
        // Copied, so later taps do not change the caller's list. This does not redraw, so the
        // chips show the new selection the next time they are drawn.
        selectedItems = selected != null ? new ArrayList<>(selected) : new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    /**
     * A linear search using isSameItem rather than equals, so a different object with a matching
     * key counts as selected. Returns -1 when the item is absent.
     */
    private int indexOfSelected(T item) {
        for (int i = 0; i < selectedItems.size(); i++) {
            if (isSameItem(selectedItems.get(i), item)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView that is not a TextView is not reused; a fresh chip is built instead.
        TextView tag = convertView instanceof TextView ? (TextView) convertView : newTag(context);
        T item = items.get(position);
        tag.setText(labelOf(item));
        tag.setSelected(indexOfSelected(item) >= 0);
        tag.setOnClickListener(v -> {
            // Looked up again at tap time rather than bind time, so repeated taps alternate
            // between select and deselect.
            int index = indexOfSelected(item);
            if (index >= 0) {
                selectedItems.remove(index);
            } else {
                selectedItems.add(item);
            }
            notifyDataSetChanged();
            if (listener != null) {
                // A fresh copy each time, so the listener may keep or change it without touching
                // the adapter's selection.
                listener.onSelectionChanged(new ArrayList<>(selectedItems));
            }
        });
        return tag;
    }

    /** A one-line chip whose selected state is coloured. */
    static TextView newTag(Context context) {
        TextView tag = new TextView(context);
        // 8dp converted to pixels: with density 2.0 this is 16 px on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        tag.setPadding(padding, padding, padding, padding);
        tag.setGravity(Gravity.CENTER);
        tag.setSingleLine(true);
        tag.setTextSize(12);
        tag.setBackgroundResource(R.drawable.goods_tab_selector);
        tag.setTextColor(ContextCompat.getColorStateList(context, R.color.goods_tab_text));
        return tag;
    }
}
