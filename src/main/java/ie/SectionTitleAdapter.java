/*
 * Holds a title and a visibility flag outside the list adapter and lazily builds one vlayout
 * delegate adapter that reads them. The adapter reports one row while visible and none otherwise,
 * and binds the current title into the inflated row. setTitle refreshes at once and setVisible
 * posts its refresh to the list; both refresh only after getAdapter has built the adapter.
 */
package ie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import de.com.belvonor.android.R;

/** A section title row in a delegate list, shown only while the section has content. */
public class SectionTitleAdapter {

    private final Context context;
    private final RecyclerView recyclerView;
    private String title;
    private boolean visible;
    private Adapter adapter;

    public SectionTitleAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public void setTitle(String title) {
        this.title = title;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (adapter != null) {
            // Posting defers the notify until the list's current pass ends, since RecyclerView
            // throws when notified while it computes a layout.
            recyclerView.post(adapter::notifyDataSetChanged);
        }
    }

    /** The row's adapter; viewType is the row's view type in the delegate list. */
    public DelegateAdapter.Adapter<RecyclerView.ViewHolder> getAdapter(int viewType) {
        // The first call's viewType stays; later calls return the same adapter whatever viewType
        // they pass.
        if (adapter == null) {
            adapter = new Adapter(viewType);
        }
        return adapter;
    }

    private class Adapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private final int viewType;

        Adapter(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
            return new SingleLayoutHelper();
        }

        @Override
        public int getItemCount() {
            // A count of 0 or 1 lets the delegate list drop the whole section just by toggling
            // visible.
            return visible ? 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            // The layout's root must be a TextView, because onBindViewHolder casts itemView to
            // one.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guide_list_section, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(title);
        }
    }
}
