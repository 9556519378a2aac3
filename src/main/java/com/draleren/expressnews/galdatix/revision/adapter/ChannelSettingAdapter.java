/*
 * Shows a list of GuideCategory rows and reorders that same list in place when a row's up or down
 * button swaps it with its neighbour. The list object belongs to the caller, so the caller sees
 * every move without a copy. Each move refreshes the two rows involved and then tells the optional
 * listener.
 */
package com.draleren.expressnews.galdatix.revision.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;

import java.util.Collections;
import java.util.List;

import de.com.belvonor.android.R;

/**
 * The guide channels in the user's order. Each row has up and down buttons that move the channel;
 * the listener hears each move. With showDescription the rows also show what each channel holds.
 */
public class ChannelSettingAdapter extends RecyclerView.Adapter<ChannelSettingAdapter.ChannelHolder> {

    /**
     * Called after the swap with the indexes before and after; for the buttons of this adapter
     * they differ by one.
     */
    public interface OnChannelMoveListener {
        void onChannelMoved(int fromIndex, int toIndex);
    }

    private final Context context;
    private final List<GuideCategory> channels;
    private final OnChannelMoveListener moveListener;
    private final boolean showDescription;

    public ChannelSettingAdapter(Context context, List<GuideCategory> channels, OnChannelMoveListener moveListener,
                                 boolean showDescription) {
        this.context = context;
        // Kept by reference, not copied; the caller's list is the one that gets reordered.
        this.channels = channels;
        this.moveListener = moveListener;
        this.showDescription = showDescription;
    }

    /** The channels in their current order. */
    public List<GuideCategory> getChannels() {
        return channels;
    }

    private void move(int from, int to) {
        // getAdapterPosition can be -1 while a row is being laid out or removed, and an index can
        // step past either end; such moves end here without change.
        if (from < 0 || to < 0 || from >= channels.size() || to >= channels.size()) {
            return;
        }
        // A neighbour swap is a one-step move, e.g. swap(2, 1) on [A, B, C] gives [A, C, B].
        Collections.swap(channels, from, to);
        notifyItemMoved(from, to);
        // Arrow visibility depends on position, so both rows are rebound; without this, a row
        // moved to the top would keep its up arrow.
        notifyItemChanged(from);
        notifyItemChanged(to);
        if (moveListener != null) {
            moveListener.onChannelMoved(from, to);
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelHolder(LayoutInflater.from(context).inflate(R.layout.item_guide_channel_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
        GuideCategory channel = channels.get(position);
        holder.name.setText(channel.getName());
        holder.description.setText(channel.getDescription());
        holder.description.setVisibility(showDescription ? View.VISIBLE : View.GONE);
        // The first row has no up arrow and the last no down arrow; INVISIBLE keeps their space in
        // the layout.
        holder.up.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.down.setVisibility(position < channels.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        // The position is read at click time rather than captured from position, since a moved row
        // keeps its holder and the bound position would be stale.
        holder.up.setOnClickListener(v -> move(holder.getAdapterPosition(), holder.getAdapterPosition() - 1));
        holder.down.setOnClickListener(v -> move(holder.getAdapterPosition(), holder.getAdapterPosition() + 1));
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView description;
        final View up;
        final View down;

        ChannelHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.channel_name);
            description = itemView.findViewById(R.id.channel_description);
            up = itemView.findViewById(R.id.channel_up);
            down = itemView.findViewById(R.id.channel_down);
        }
    }
}
