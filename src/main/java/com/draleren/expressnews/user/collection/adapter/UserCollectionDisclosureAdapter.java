/*
 * Binds each entry of the base adapter's dataList to a grid cell showing its disclosure's title
 * and first image. Edit mode and the selected set live in UserCollectionBaseAdapter, and every
 * bind and click reads them there. A tap in edit mode flips the entry's selection and redraws only
 * that cell; outside edit mode it opens the disclosure's URL. A long press outside edit mode hands
 * the entry's request item to the long-click listener.
 */
package com.draleren.expressnews.user.collection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.draleren.expressnews.dataengine.user.model.CollectionItem;
import com.draleren.expressnews.dataengine.user.model.CollectionRequestItem;

import app.route.Navigator;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The disclosures (爆料) of a user's collection as a grid: cover and title; in edit mode a tap
 * selects, otherwise it opens the disclosure.
 */
public class UserCollectionDisclosureAdapter extends UserCollectionBaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;

    public UserCollectionDisclosureAdapter(Context context, OnItemLongClickListener longClickListener, SelectionListener selectionListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.collectionType = 2;
        this.longClickListener = longClickListener;
        this.selectionListener = selectionListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridHolder(inflater.inflate(R.layout.item_user_collection_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        GridHolder holder = (GridHolder) viewHolder;
        CollectionItem entry = dataList.get(position);
        // A null entry, or one without a disclosure, returns before any view of the holder is set.
        GaldaTixItem disclosure = entry == null ? null : entry.getDisclosures();
        if (disclosure == null) {
            return;
        }
        holder.titleText.setText(disclosure.getTitle());
        // The first image is the cover. A null or empty image list passes a null URL, with the
        // rectangle placeholder given to the loader.
        String image = disclosure.getImages() != null && !disclosure.getImages().isEmpty() ? disclosure.getImages().get(0).getUrl() : null;
        ImageLoader.load(context, R.drawable.deal_placeholder_rectangle, holder.imageView, image);
        // The request item's data type and collection id are the key the base adapter tracks
        // selection by. The click handler asks isItemSelected again on each tap rather than using
        // the state read at bind time.
        CollectionRequestItem item = toRequestItem(entry);
        holder.selectMark.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        holder.selectMark.setSelected(isItemSelected(item.getDataType(), item.getCollectionId()));
        holder.itemView.setOnClickListener(v -> {
            if (isEditMode) {
                if (isItemSelected(item.getDataType(), item.getCollectionId())) {
                    unselectCollection(entry);
                } else {
                    selectCollection(entry);
                }
                // Uses the holder's current position, not the bind-time position, so the right
                // cell redraws its mark even after rows have shifted.
                notifyItemChanged(holder.getBindingAdapterPosition());
            } else {
                Navigator.openUrl(context, disclosure.getUrl());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // In edit mode the long press returns false and is not consumed, and the listener is
            // not called.
            if (longClickListener != null && !isEditMode) {
                longClickListener.onItemLongClick(item);
                return true;
            }
            return false;
        });
    }

    static class GridHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleText;
        final ImageView selectMark;

        GridHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image);
            titleText = itemView.findViewById(R.id.item_title);
            selectMark = itemView.findViewById(R.id.select_indicator);
        }
    }
}
