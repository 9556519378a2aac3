/*
 * Backs a grid of picked image paths and builds a new 60 dp square cell for every position.
 * Picture cells load through ImageLoader and carry a small remove key in the top-end corner. One
 * trailing add cell appears only while fewer than maxCount pictures are picked. Callbacks get the
 * position and the path. The adapter never changes the list itself, so the caller edits it (or
 * calls setImages) and then calls notifyDataSetChanged.
 */
package com.draleren.expressnews.comment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The pictures picked for a comment: one cell per picture with a remove key, then an "add" cell
 * while fewer than maxCount are picked. Taps go to the callback.
 */
public class ImageGridAdapter extends BaseAdapter {

    public interface Callback {
        void onPreview(int position, Object item);

        void onAddImage();

        void onRemoveImage(int position, Object item);
    }

    private final Context context;
    private final int placeholderRes;
    private final int maxCount;
    /**
     * Held by reference; getImages returns this same list.
     */
    private List<String> images;
    private Callback callback;

    /** placeholderRes is shown while a picture loads; 0 uses the deal placeholder. */
    public ImageGridAdapter(Context context, int placeholderRes, int maxCount, List<String> images) {
        this.context = context;
        // 0 falls back to the deal placeholder.
        this.placeholderRes = placeholderRes != 0 ? placeholderRes : R.drawable.deal_placeholder;
        this.maxCount = maxCount;
        this.images = images != null ? images : new ArrayList<>();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images != null ? images : new ArrayList<>();
    }

    @Override
    public int getCount() {
        // maxCount 9 with 3 pictures gives 4 cells, the last one the add cell; with 9 pictures it
        // gives 9 cells and no add cell.
        return images.size() < maxCount ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        // null marks the add cell past the last picture.
        return position < images.size() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 60 dp in pixels: density 3 gives 180 px. convertView is not reused, so each call builds
        // a new cell.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final Object item = getItem(position);
        if (item == null) {
            imageView.setImageResource(android.R.drawable.ic_input_add);
            cell.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onAddImage();
                }
            });
            return cell;
        }
        ImageLoader.load(context, placeholderRes, imageView, (String) item);
        cell.setOnClickListener(v -> {
            if (callback != null) {
                callback.onPreview(position, item);
            }
        });
        ImageView removeKey = new ImageView(context);
        removeKey.setImageResource(android.R.drawable.ic_delete);
        // The remove key's own click listener takes its taps, so they don't reach the cell's
        // preview listener.
        removeKey.setOnClickListener(v -> {
            if (callback != null) {
                callback.onRemoveImage(position, item);
            }
        });
        // The key is a third of the cell: 60 px on a 180 px cell.
        cell.addView(removeKey, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.TOP | Gravity.END));
        return cell;
    }
}
