/*
 * Binds a list of BrandIndexItem rows. A row that has a tag is drawn by BrandTagViewHolder.bind;
 * any other row shows only its name, with no image and no click. getPositionForLetter finds the
 * first row for a letter. Both setters replace the list by reference and notify.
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
import index.BrandIndexItem;

/**
 * The A-Z index of a brand/store/category group: one row per index item (the "#" header has no
 * tag and shows only its name).
 */
public class BrandStoreAdapter extends RecyclerView.Adapter<BrandTagViewHolder> {

    private final Context context;
    private List<BrandIndexItem> indexItems;
    private List<TagModels.ResTag> tags = new ArrayList<>();

    public BrandStoreAdapter(Context context, List<BrandIndexItem> indexItems) {
        this.context = context;
        this.indexItems = indexItems;
    }

    public void setIndexItems(List<BrandIndexItem> indexItems) {
        this.indexItems = indexItems;
        notifyDataSetChanged();
    }

    public void setTags(List<TagModels.ResTag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    /** The first row filed under the letter, or -1 when none is. */
    public int getPositionForLetter(char letter) {
        // A linear scan that compares only the first character, case-sensitively, and skips rows
        // whose letter is null or empty. For example, letters [#, A, A, B] with 'A' give 1.
        for (int i = 0; i < getItemCount(); i++) {
            String itemLetter = indexItems.get(i).getLetter();
            if (itemLetter != null && itemLetter.length() > 0 && itemLetter.charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public BrandTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandTagViewHolder(LayoutInflater.from(context).inflate(R.layout.item_brand_store_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BrandTagViewHolder holder, int position) {
        BrandIndexItem item = indexItems.get(position);
        if (item.getTag() != null) {
            holder.bind(context, item.getTag());
        } else {
            // Holders are recycled, so the image and click listener are cleared; otherwise a
            // name-only row would keep a previous tag's picture and tap action.
            holder.nameView.setText(item.getName());
            holder.imageView.setImageDrawable(null);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return indexItems == null ? 0 : indexItems.size();
    }
}
