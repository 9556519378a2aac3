/*
 * A horizontal RecyclerView with its own adapter that shows one entrance per EntranceItem, made of
 * an icon and its keyword. setData copies the list and redraws. The icon comes from the item's
 * first image, which is either a Drawable set directly or any other object loaded by its string
 * form. A tap reports the current position and the entrance to the track listener.
 */
package com.draleren.expressnews.pribenex.main.explore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.ArrayList;
import java.util.List;

import entrance.EntranceItem;
import image.ImageLoader;

import de.com.belvonor.android.R;

/**
 * A horizontal row of entrances (hot activities, and "more") at the top of the discover feed:
 * an icon and a keyword each. A tap reports the position and the entrance to the track listener.
 */
public class ExploreEntranceLayout extends RecyclerView {

    /**
     * The adapter owns this copy, which setData clears and refills, so a caller's list can change
     * without affecting the rows.
     */
    private final List<EntranceItem> items = new ArrayList<>();
    private BaseSubAdapter.OnItemClickListener trackListener;

    public ExploreEntranceLayout(@NonNull Context context) {
        this(context, null);
    }

    public ExploreEntranceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setAdapter(new EntranceAdapter());
    }

    public void setTrackListener(BaseSubAdapter.OnItemClickListener trackListener) {
        this.trackListener = trackListener;
    }

    public void setData(List<EntranceItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        getAdapter().notifyDataSetChanged();
    }

    private class EntranceAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explore_entrance, parent, false);
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            EntranceItem item = items.get(position);
            ImageView icon = holder.itemView.findViewById(R.id.entrance_icon);
            // Only the first image is used. A null or empty image list gives null.
            Object image = item.images != null && !item.images.isEmpty() ? item.images.get(0) : null;
            // A Drawable is set straight on the view without going through the loader.
            if (image instanceof Drawable) {
                icon.setImageDrawable((Drawable) image);
            } else {
                // Any other object is loaded by its toString(), such as a url String. A null image
                // passes null to the loader, with deal_placeholder as the placeholder.
                ImageLoader.display(getContext(), R.drawable.deal_placeholder, icon, image == null ? null : image.toString());
            }
            ((TextView) holder.itemView.findViewById(R.id.entrance_keyword)).setText(item.keyword);
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time and skipped when it is NO_POSITION, so a tap
                // during removal is not reported.
                int pos = holder.getAdapterPosition();
                if (trackListener != null && pos != NO_POSITION) {
                    trackListener.onItemClick(pos, items.get(pos));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
