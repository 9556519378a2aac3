/*
 * Shows tags as rows, each bound and made tappable by BrandTagViewHolder. The adapter keeps its
 * own copy of the tags, and updateData replaces that copy as a whole.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.product.TagModels;
import de.com.belvonor.android.R;

/** The hot brands, stores or categories of an aggregate, one row each. */
public class BrandStoreCategoryListAdapter extends RecyclerView.Adapter<BrandTagViewHolder> {

    private final Context context;
    /**
     * The adapter's own list. The constructor and updateData copy into it, so later changes to a
     * caller's list are not shown.
     */
    private final List<TagModels.ResTag> tags = new ArrayList<>();

    public BrandStoreCategoryListAdapter(Context context, List<TagModels.ResTag> tags) {
        this.context = context;
        // A null list leaves the adapter empty.
        if (tags != null) {
            this.tags.addAll(tags);
        }
    }

    /** Shows the given tags in place of the current ones. */
    public void updateData(List<TagModels.ResTag> data) {
        tags.clear();
        if (data != null) {
            tags.addAll(data);
        }
        // Redraws everything, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BrandTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandTagViewHolder(LayoutInflater.from(context).inflate(R.layout.item_brand_store_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BrandTagViewHolder holder, int position) {
        holder.bind(context, tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
