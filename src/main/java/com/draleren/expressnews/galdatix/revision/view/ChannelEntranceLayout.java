/*
 * Lists guide channels as a four-column grid of names. setCategory, updateCategories and
 * setExpanded all end in refresh, which sets the expand button's visibility and label from the
 * current count and flag and redraws the grid. The inner adapter reads categories and expanded
 * directly, so its item count follows them. Tapping a name first reports it to the track listener,
 * if one is set, and then opens the channel page.
 */
package com.draleren.expressnews.galdatix.revision.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.draleren.expressnews.galdatix.revision.activity.GeneralChannelActivity;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;

/**
 * The guide channels as entrances: a grid of channel names, folded to two rows until expanded,
 * with a button to sort the channels. A tapped channel opens its page and is reported to the
 * track listener.
 */
public class ChannelEntranceLayout extends LinearLayout {

    /**
     * Columns of the grid; with FOLDED_ROWS it gives the folded limit of 4 × 2 = 8 names.
     */
    private static final int SPAN_COUNT = 4;
    private static final int FOLDED_ROWS = 2;

    /**
     * A copy of the caller's list, so later changes to that list don't show until setCategory is
     * called again.
     */
    private final List<GuideCategory> categories = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private final TextView expandView;
    /**
     * Kept across setCategory; only setExpanded, the button or updateCategories with fold change
     * it.
     */
    private boolean expanded;
    private BaseSubAdapter.OnItemClickListener clickTrackListener;

    public ChannelEntranceLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.guides_channel_entrance_layout, this);
        RecyclerView grid = findViewById(R.id.channel_entrance_grid);
        grid.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        adapter = new EntranceAdapter();
        grid.setAdapter(adapter);
        expandView = findViewById(R.id.channel_entrance_expand);
        expandView.setOnClickListener(v -> setExpanded(!expanded));
    }

    public void setCategory(List<GuideCategory> list) {
        categories.clear();
        if (list != null) {
            categories.addAll(list);
        }
        refresh();
    }

    /** New channels; with fold, the grid goes back to its folded rows. */
    public void updateCategories(List<GuideCategory> list, boolean fold) {
        // Without fold, the grid stays expanded or folded as it was.
        if (fold) {
            expanded = false;
        }
        setCategory(list);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        refresh();
    }

    public void setSettingClickListener(View.OnClickListener listener) {
        findViewById(R.id.channel_entrance_setting).setOnClickListener(listener);
    }

    public void setClickTrackListener(BaseSubAdapter.OnItemClickListener listener) {
        this.clickTrackListener = listener;
    }

    private void refresh() {
        // Only lists longer than the folded limit get the button: 11 channels show it, but 8 do
        // not, since all 8 already fit.
        boolean foldable = categories.size() > SPAN_COUNT * FOLDED_ROWS;
        expandView.setVisibility(foldable ? VISIBLE : GONE);
        // The label names what the next tap will do.
        expandView.setText(expanded ? R.string.guides_fold : R.string.guides_expand);
        adapter.notifyDataSetChanged();
    }

    private class EntranceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // Folded, 11 channels show the first 8; expanded, all 11 show.
            return expanded ? categories.size() : Math.min(categories.size(), SPAN_COUNT * FOLDED_ROWS);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            // Converts 10dp to pixels: at density 3 this gives 30px above and below.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            name.setPadding(0, padding, 0, padding);
            name.setTextColor(getResources().getColor(R.color.color_262626));
            name.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(name) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GuideCategory category = categories.get(position);
            ((TextView) holder.itemView).setText(category.getName());
            holder.itemView.setOnClickListener(v -> {
                if (clickTrackListener != null) {
                    // getAdapterPosition is read at tap time, so the reported index is current
                    // even if items moved after binding; the category itself was captured at bind.
                    clickTrackListener.onItemClick(holder.getAdapterPosition(), category);
                }
                // The channel page opens whether or not a listener is set.
                GeneralChannelActivity.launch(getContext(), category, 0L);
            });
        }
    }
}
