/*
 * Feeds one grid section to a vlayout DelegateAdapter: the inner adapter reads the panel's items
 * and title, and the panel's GridLayoutHelper places the cells. setItems is the only call that
 * changes the data, and it refreshes the adapter. The title is read when row 0 is bound, so set it
 * before setItems for that refresh to show it. Row 0 of the section is the title; each later row
 * is the store at its position minus one.
 */
package qc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CategoryResponse;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import java.util.ArrayList;

import app.route.Navigator;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * A titled grid of related stores in a delegate list (hidden while it has none); a tapped store
 * opens its deals.
 */
public class RelatedPanel {

    private final Context context;
    private final ArrayList<CategoryResponse> items = new ArrayList<>();
    /**
     * The grid starts with three columns; setSpanCount can change that.
     */
    private final GridLayoutHelper layoutHelper = new GridLayoutHelper(3);
    private final Adapter adapter = new Adapter();
    private String title;

    public RelatedPanel(Context context) {
        this.context = context;
        // With auto-expand off, a short last row keeps single-column cells instead of stretching
        // across the width.
        layoutHelper.setAutoExpand(false);
        // The lookup compares positions with getStartPosition, the section's first position in the
        // whole list, so the title cell is found wherever the section sits.
        layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The title row spans the whole width.
                return position == getStartPosition() ? layoutHelper.getSpanCount() : 1;
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Gaps between cells, in dp. */
    public void setSpacing(int horizontalDp, int verticalDp) {
        // Converts dp to pixels. For example, 8 dp at density 2.75 gives 22 px, and 3 dp gives 8
        // px because the cast drops the 0.25.
        float density = context.getResources().getDisplayMetrics().density;
        layoutHelper.setHGap((int) (horizontalDp * density));
        layoutHelper.setVGap((int) (verticalDp * density));
    }

    public void setSpanCount(int spanCount) {
        layoutHelper.setSpanCount(spanCount);
    }

    public void setItems(ArrayList<CategoryResponse> stores) {
        // Copies the caller's list, so later changes to that list do not show here. Null just
        // empties the panel.
        items.clear();
        if (stores != null) {
            items.addAll(stores);
        }
        adapter.notifyDataSetChanged();
    }

    public DelegateAdapter.Adapter<RecyclerView.ViewHolder> getAdapter() {
        return adapter;
    }

    private class Adapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_TITLE = 0x7c01;
        private static final int TYPE_STORE = 0x7c02;

        @Override
        public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public int getItemCount() {
            // One title row plus one row per store: 5 stores give 6 rows. With no stores the count
            // is 0, so the title is hidden as well.
            return items.isEmpty() ? 0 : items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_TITLE : TYPE_STORE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layout = viewType == TYPE_TITLE ? R.layout.item_guide_list_section : R.layout.item_guide_related_store;
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; views are
            // looked up again on every bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                ((TextView) holder.itemView).setText(title);
                return;
            }
            // Shifts past the title row, so position 1 binds items[0].
            CategoryResponse store = items.get(position - 1);
            ImageView logo = holder.itemView.findViewById(R.id.store_logo);
            ImageLoader.loadImage(context, R.drawable.deal_placeholder, logo, store.logo);
            ((TextView) holder.itemView.findViewById(R.id.store_name)).setText(store.name);
            // Sends the store's id as text. The lambda captures this store, and each bind sets a
            // new listener, so a recycled holder opens the store it now shows.
            holder.itemView.setOnClickListener(v -> Navigator.openStoreDeals(context, store.name, String.valueOf(store.id)));
        }
    }
}
