/*
 * Copies a channel's children into its own list and shows at most spanCount times rowCount of
 * them, each as a centred single-line TextView built in code. getSpanCount, getRowCount and
 * getDisplayRow let the caller size a grid for what is shown; the adapter sets no layout manager
 * itself. setData and setRowCount change state without notifying, so the caller must notify or
 * re-attach the adapter afterwards.
 */
package com.draleren.expressnews.galdatix.revision.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;

/**
 * The children of a guide channel as a grid of name chips, at most rowCount rows of spanCount
 * chips; a tapped chip goes to the listener with its child.
 */
public class RecommendChannelItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SPAN_COUNT = 4;

    private final Context context;
    /**
     * An owned copy: later changes to the list passed to setData do not show here.
     */
    private final List<GuideCategory.GaldaTixChild> children = new ArrayList<>();
    /**
     * Two rows by default, so up to 8 children at four per row.
     */
    private int rowCount = 2;
    private BaseSubAdapter.OnItemClickListener onItemClickListener;

    public RecommendChannelItemAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GuideCategory.GaldaTixChild> data) {
        children.clear();
        if (data != null) {
            children.addAll(data);
        }
    }

    public void setOnItemClickListener(BaseSubAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public int getSpanCount() {
        return SPAN_COUNT;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /** The rows the grid shows now. */
    public int getDisplayRow() {
        // Ceiling division: 5 children shown give (5 + 3) / 4 = 2 rows, 4 give 1, none give 0.
        return (getItemCount() + SPAN_COUNT - 1) / SPAN_COUNT;
    }

    @Override
    public int getItemCount() {
        // e.g. 11 children with 2 rows show 8; 3 children show all 3.
        return Math.min(children.size(), SPAN_COUNT * rowCount);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView chip = new TextView(context);
        chip.setGravity(Gravity.CENTER);
        chip.setSingleLine(true);
        // 6dp on every side, truncated to whole pixels: at a density of 2.75 that is 16 px.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        chip.setPadding(padding, padding, padding, padding);
        chip.setBackgroundResource(R.color.color_f7f7f7);
        chip.setTextColor(context.getResources().getColor(R.color.color_262626));
        // Matching the parent width lets each chip fill its grid cell.
        chip.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(chip) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GuideCategory.GaldaTixChild child = children.get(position);
        ((TextView) holder.itemView).setText(child.getName());
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time; with no listener set, the tap does nothing.
                onItemClickListener.onItemClick(holder.getAdapterPosition(), child);
            }
        });
    }
}
