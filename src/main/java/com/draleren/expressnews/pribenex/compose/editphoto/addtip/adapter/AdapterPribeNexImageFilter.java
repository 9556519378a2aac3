/*
 * Builds each strip cell in code as a 64dp square TextView, colored by whether its position equals
 * selectedIndex, and forwards clicks to a single ClickListener. The static createFilter maps the
 * same indexes, 0 to 7, to GPUImage filters, so a caller can turn a reported index into a filter.
 * NAMES and that switch must therefore keep the same length and order. setSelectedIndex only
 * stores the index; the caller must notify the adapter for the marks to repaint.
 */
package com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The filter strip of the photo edit screen. Index 0 is the original image; the selected filter
 * is marked, and a click reports its index.
 */
public class AdapterPribeNexImageFilter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ClickListener {
        void onClick(int position, Object view);
    }

    /**
     * One label per strip cell; its length is the item count, and its order must match the cases
     * of createFilter.
     */
    private static final String[] NAMES = {"原图", "鲜艳", "明亮", "清晰", "暖阳", "复古", "暗角", "黑白"};

    private final Context context;
    /**
     * Starts at 0, the original image, until setSelectedIndex is called.
     */
    private int selectedIndex;
    private ClickListener clickListener;

    public AdapterPribeNexImageFilter(Context context) {
        this.context = context;
    }

    /** The filter for an index of the strip, or null for an index out of it. */
    public static GPUImageFilter createFilter(int index, Context context) {
        switch (index) {
            case 0:
                // A plain GPUImageFilter passes the image through unchanged, so index 0 shows the
                // original.
                return new GPUImageFilter();
            case 1:
                return new GPUImageSaturationFilter(1.4f);
            case 2:
                return new GPUImageBrightnessFilter(0.12f);
            case 3:
                return new GPUImageContrastFilter(1.3f);
            case 4:
                // The arguments are the library's temperature and tint; the tint is left at 0.
                return new GPUImageWhiteBalanceFilter(6200.0f, 0.0f);
            case 5:
                return new GPUImageSepiaToneFilter(0.8f);
            case 6:
                return new GPUImageVignetteFilter();
            case 7:
                return new GPUImageGrayscaleFilter();
            // Callers must handle null for any index outside 0 to 7.
            default:
                return null;
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return NAMES.length;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView name = new TextView(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, context.getResources().getDisplayMetrics());
        name.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return new RecyclerView.ViewHolder(name) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView name = (TextView) holder.itemView;
        // Compared on every bind, so after the selection changes, a refresh of the adapter moves
        // the mark.
        boolean selected = position == selectedIndex;
        name.setText(NAMES[position]);
        name.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
        name.setBackgroundColor(selected ? Color.parseColor("#F25A69") : Color.parseColor("#F2F2F2"));
        name.setOnClickListener(v -> {
            if (clickListener != null) {
                // The position is read at click time rather than taken from the bind, so a row
                // that has moved since then still reports its current index.
                clickListener.onClick(holder.getAdapterPosition(), v);
            }
        });
    }
}
