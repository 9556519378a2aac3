/*
 * Feeds a vlayout DelegateAdapter section, using the layout helper given at construction, with one
 * folder row per element of data. Each bind looks up the row's views, loads or clears the cover,
 * fills the title and summary, and marks the check view selected by isInAlbum. The click handler
 * reads the listener at tap time.
 */
package com.draleren.expressnews.user.collection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The user's favourites folders in the folder picker: cover, title and summary, checked when the
 * content is in the folder. It shows the caller's list itself, so changes to that list show after
 * a notify; a tap goes to the item click listener with the folder.
 */
public class ManagerCollectionAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutHelper layoutHelper;
    /**
     * This is the caller's list itself, not a copy, and it is never null after setData. Changes
     * the caller makes appear only after a notify.
     */
    private List<FavoriteCollection> data = new ArrayList<>();
    private BaseSubAdapter.OnItemClickListener onItemClickListener;

    public ManagerCollectionAdapter(Context context, LayoutHelper layoutHelper) {
        this.context = context;
        this.layoutHelper = layoutHelper;
    }

    public void setData(List<FavoriteCollection> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseSubAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. It needs no
        // cached fields because bind looks up the views every time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manager_collection, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FavoriteCollection collection = data.get(position);
        View view = holder.itemView;
        ImageView cover = view.findViewById(R.id.img_collection);
        if (!TextUtils.isEmpty(collection.getImageUrl())) {
            ImageLoader.load(context, cover, collection.getImageUrl());
        } else {
            // Clearing the drawable stops a recycled row from showing the cover of the folder it
            // held before.
            cover.setImageDrawable(null);
        }
        ((TextView) view.findViewById(R.id.txt_collection_title)).setText(collection.getTitle());
        ((TextView) view.findViewById(R.id.txt_collection_summary)).setText(collection.getSummary());
        view.findViewById(R.id.img_collection_check).setSelected(collection.isInAlbum());
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at click time because the row may have moved since the
                // bind. The folder passed is the one captured when the row was bound.
                onItemClickListener.onItemClick(holder.getBindingAdapterPosition(), collection);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
