/*
 * Builds a horizontal strip of keyword chips in code, one TextView per HotKeyItem, and colours
 * each chip by whether its name equals the stored selected key. setSelectedKey and setSelectedName
 * only store that key, so the caller must notify the adapter before the highlight moves. A tap
 * passes the row's current adapter position to the DmItemClickListener, if one is set.
 */
package com.draleren.expressnews.search.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hotkey.HotKeyItem;
import listener.DmItemClickListener;

import java.util.List;

/**
 * A row of hot keywords to filter search results by; the selected one is highlighted. A tap
 * reports the keyword's position.
 */
public class SearchHotKeysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Text colours for the chip whose name matches selectedKey and for every other chip;
     * onBindViewHolder picks the chip backgrounds the same way.
     */
    private static final int COLOR_SELECTED = 0xFFE62828;
    private static final int COLOR_NORMAL = 0xFF333333;

    private final Context context;
    /**
     * The caller's list is kept by reference, not copied. getItemCount treats null as empty, but
     * the caller must notify after changing the list.
     */
    private final List<HotKeyItem> items;
    /**
     * Compared with TextUtils.equals, so a null key matches only an item whose name is also null.
     */
    private String selectedKey;
    private DmItemClickListener onDmItemClickListener;

    public SearchHotKeysAdapter(Context context, List<HotKeyItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Stores the key without notifying, so rows already bound keep their old colours until they
     * are bound again.
     */
    public void setSelectedKey(String key) {
        this.selectedKey = key;
    }

    public void setSelectedName(String name) {
        setSelectedKey(name);
    }

    public void setOnDmItemClickListener(DmItemClickListener listener) {
        this.onDmItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Converts the 12 and 5 dp padding to pixels; for example, density 2.0 gives 24 px
        // horizontal and 10 px vertical padding.
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        // RecyclerView.LayoutParams because the TextView is a direct child of the RecyclerView;
        // WRAP_CONTENT lets each chip size to its keyword.
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int h = Math.round(12 * density);
        int v = Math.round(5 * density);
        text.setPadding(h, v, h, v);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the bare
        // TextView.
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        String name = items.get(position).getName();
        boolean selected = TextUtils.equals(name, selectedKey);
        text.setText(name);
        text.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        // Each bind builds a new rounded background, so a recycled view never keeps the previous
        // item's chip colour. At density 3 the 14 dp radius is 42 px.
        GradientDrawable chip = new GradientDrawable();
        chip.setCornerRadius(14 * context.getResources().getDisplayMetrics().density);
        chip.setColor(selected ? 0xFFFDECEC : 0xFFF2F2F2);
        text.setBackground(chip);
        // The position is read when the tap happens, not when the row is bound, so a row that has
        // moved reports where it is now. A row that has been removed reports
        // RecyclerView.NO_POSITION (-1).
        text.setOnClickListener(view -> {
            if (onDmItemClickListener != null) {
                onDmItemClickListener.onDmItemClick(holder.getBindingAdapterPosition());
            }
        });
    }
}
