/*
 * Shows each tab of a review collection as a chip whose text joins the name, an optional score and
 * the count. A tap starts MeasureCollectionDetailActivity with the tab's id and the store, page
 * and type set by setCollectionInfo. These fields are read at tap time, so values set after
 * binding still apply.
 */
package com.draleren.expressnews.comment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.pribenex.measure.MeasureCollectionDetailActivity;

import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;
import model.CommentCollection;

/**
 * The measures of one store's review collection as chips ("Quality 4.5 (12)"); a tap opens the
 * collection's page on that measure.
 */
public class CommentMeasureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Holds the caller's list itself, not a copy.
     */
    private List<CommentCollection.Tab> tabs = new ArrayList<>();
    private String storeId;
    private String source;
    private String collectionType;

    public CommentMeasureAdapter(Context context) {
        this.context = context;
    }

    /** The store the collection belongs to, the page it is shown on, and the collection's type. */
    public void setCollectionInfo(String storeId, String source, String collectionType, String storeName) {
        this.storeId = storeId;
        this.source = source;
        this.collectionType = collectionType;
    }

    public void setTabs(List<CommentCollection.Tab> tabs) {
        // null becomes an empty list, so getItemCount and get never meet null.
        this.tabs = tabs == null ? new ArrayList<>() : tabs;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a TextView, since binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tag_cloud_chip, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommentCollection.Tab tab = tabs.get(position);
        // Name "Quality", score "4.5", num 12 gives "Quality 4.5 (12)"; with an empty score it
        // gives "Quality (12)".
        String text = tab.name + (TextUtils.isEmpty(tab.score) ? "" : " " + tab.score) + " (" + tab.num + ")";
        ((TextView) holder.itemView).setText(text);
        // The listener is set again on each bind, so a recycled chip opens its current tab.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, MeasureCollectionDetailActivity.class);
            intent.putExtra("id", tab.id);
            intent.putExtra("storeId", storeId);
            // The tab id goes out both as "id" and as "resId".
            intent.putExtra("resId", tab.id);
            intent.putExtra("collectionType", collectionType);
            intent.putExtra("fromPage", source);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }
}
