/*
 * Copies the given picture URLs into its own list and shows each one as a cell whose height is the
 * parent's width divided by its column count. setMaxCount caps how many cells getCount reports and
 * refreshes the grid.
 */
package grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;
import image.ImageLoader;

/** The pictures of a feed entry in a grid of square cells, at most maxCount of them when a limit is set. */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final int placeholderRes;
    private final List<String> images = new ArrayList<>();
    /**
     * No limit applies until setMaxCount is called.
     */
    private int maxCount = Integer.MAX_VALUE;

    /** placeholderRes is shown while a picture loads; 0 uses the deal placeholder. */
    public ImageGridAdapter(Context context, int placeholderRes, List<String> images) {
        this.context = context;
        this.placeholderRes = placeholderRes != 0 ? placeholderRes : R.drawable.deal_placeholder;
        if (images != null) {
            this.images.addAll(images);
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 5 pictures and a limit of 3, the grid shows the first 3.
        return Math.min(images.size(), maxCount);
    }

    @Override
    public String getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled ImageView when there is one, otherwise builds a new one.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Outside a GridView three columns are assumed; the max keeps a column count below 1 from
        // being used as a divisor.
        int columns = parent instanceof android.widget.GridView ? Math.max(1, ((android.widget.GridView) parent).getNumColumns()) : 3;
        // In a 300px-wide GridView with 3 columns, each cell is 100px high. Before layout the
        // width is 0, so the height falls back to wrapping the content.
        int size = parent.getWidth() > 0 ? parent.getWidth() / columns : AbsListView.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        // Centre-crop fills the cell and cuts off whatever overflows.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(context, placeholderRes, view, getItem(position));
        return view;
    }
}
