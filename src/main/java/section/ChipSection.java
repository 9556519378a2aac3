/*
 * Keeps one item list per section and one adapter bound to it. setData copies the items into
 * chips, lets the subclass append extra entries through onDataSet, then refreshes the adapter
 * once. createView builds a new title-plus-strip layout on each call, and every layout gets the
 * same adapter, so all of them show the current chips. Each chip's click handler reads both
 * listener fields only when the tap happens.
 */
package section;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of the tag search shown as one view: a title and a horizontal strip of chips. A tap on
 * a chip goes to the OnItemClick2Listener (with the view) and then to the OnItemClickListener with
 * the chip's position and item. Subclasses give the title and the text of an item.
 */
abstract class ChipSection<T> {

    protected final Context context;
    /**
     * Typed as Object rather than T so that onDataSet can append entries of other types; textOf
     * and the click listeners receive these entries as well.
     */
    protected final List<Object> chips = new ArrayList<>();
    /**
     * One adapter per section: every strip built by createView shares it, so one setData refreshes
     * all of them.
     */
    private final ChipAdapter adapter = new ChipAdapter();
    private BaseSubAdapter.OnItemClickListener onItemClickListener;
    private BaseSubAdapter.OnItemClick2Listener onItemClick2Listener;

    ChipSection(Context context) {
        this.context = context;
    }

    protected abstract String title();

    protected abstract String textOf(Object item);

    public void setOnItemClickListener(BaseSubAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemClick2Listener(BaseSubAdapter.OnItemClick2Listener listener) {
        this.onItemClick2Listener = listener;
    }

    /** Replaces the chips; null clears them. */
    public void setData(List<T> list) {
        // Clearing before the null check means a null list leaves the section with no item chips.
        chips.clear();
        if (list != null) {
            chips.addAll(list);
        }
        // Runs after the items are copied and before the refresh, so chips a subclass appends are
        // counted in the same notifyDataSetChanged; it also runs when the list was null or empty.
        onDataSet();
        adapter.notifyDataSetChanged();
    }

    /** Lets a subclass add chips after the items. */
    protected void onDataSet() {
    }

    /** The section's view, to be shown in a single-view row of the list. */
    public View createView(ViewGroup parent) {
        // The same 15dp inset is used for the title and the strip, so the first chip lines up
        // under the title text.
        int padding = dp(15);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, dp(8), 0, dp(8));
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView titleView = new TextView(context);
        titleView.setText(title());
        titleView.setTextColor(0xFF999999);
        titleView.setPadding(padding, 0, padding, dp(6));
        layout.addView(titleView);
        RecyclerView strip = new RecyclerView(context);
        strip.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        strip.setPadding(padding, 0, padding, 0);
        // Without this the chips would be clipped at the 15dp inset while scrolling, instead of
        // sliding under the padding.
        strip.setClipToPadding(false);
        strip.setAdapter(adapter);
        layout.addView(strip);
        return layout;
    }

    protected int dp(int value) {
        // The cast truncates: at density 2.75, dp(15) is 41.25 and becomes 41 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private class ChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView chip = new TextView(context);
            chip.setPadding(dp(10), dp(5), dp(10), dp(5));
            chip.setBackgroundColor(0xFFF6F5F4);
            chip.setTextColor(0xFF333333);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dp(8);
            chip.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(chip) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The item and position are captured at bind time; notifyDataSetChanged in setData
            // rebinds every row, so the captured pair matches the current chips.
            Object item = chips.get(position);
            ((TextView) holder.itemView).setText(textOf(item));
            // Both listeners are read when the tap happens, so one set after the strip was bound
            // still receives taps; a null listener is skipped.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClick2Listener != null) {
                    onItemClick2Listener.onItemClick2(position, item, v);
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, item);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the chips appended by onDataSet as well as the items.
            return chips.size();
        }
    }
}
