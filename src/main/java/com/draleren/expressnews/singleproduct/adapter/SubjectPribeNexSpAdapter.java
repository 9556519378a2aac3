/*
 * Binds TopicType items into HorizontalSPsAdapter's card holder, reusing its image and title views
 * and hiding its price. The mode sets card width only when a holder is created, so setMode must
 * come before the list lays out its cards; it sends no notify. A tap first reports the position to
 * the tracker listener and then opens the item's referUrl through Navigator.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.route.Navigator;
import de.com.belvonor.android.R;
import image.ImageLoader;
import product.TopicType;

/**
 * The users' picture posts of a product tag: cards with the picture and title, opening the post.
 * Mode 0 is a horizontal row of fixed-width cards; the default mode fills the list's width.
 */
public class SubjectPribeNexSpAdapter extends RecyclerView.Adapter<HorizontalSPsAdapter.ProductCardHolder> {

    /** Told the position of a tapped card, for tracking. */
    public interface TrackerListener {
        void onTrack(int position);
    }

    private final Context context;
    private List<TopicType> items;
    /**
     * Starts at -1, so any mode other than 0, the default included, gives full-width cards.
     */
    private int mode = -1;
    private String fromPage;
    private String fromObj;
    private TrackerListener trackerListener;

    public SubjectPribeNexSpAdapter(Context context, List<TopicType> items) {
        this.context = context;
        // A null list becomes empty, so getItemCount and binding never see null.
        this.items = items != null ? items : new ArrayList<>();
    }

    /**
     * No notify: holders that already exist keep their width, and only new ones follow the new
     * mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTrackInfo(String fromPage, String fromObj) {
        this.fromPage = fromPage;
        this.fromObj = fromObj;
    }

    public void setTrackerListener(TrackerListener trackerListener) {
        this.trackerListener = trackerListener;
    }

    /**
     * Same as setItems, which also turns null into an empty list and notifies.
     */
    public void setData(List<TopicType> data) {
        setItems(data);
    }

    public void setItems(List<TopicType> data) {
        items = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public HorizontalSPsAdapter.ProductCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sp_subject_product, parent, false);
        // Mode 0 keeps the width from item_sp_subject_product, and -1 or 1 widen to MATCH_PARENT.
        // getLayoutParams is not null because inflating against a parent without attaching still
        // sets params.
        if (mode != 0) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return new HorizontalSPsAdapter.ProductCardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalSPsAdapter.ProductCardHolder holder, int position) {
        TopicType item = items.get(position);
        ImageLoader.loadImage(context, R.drawable.deal_placeholder, holder.imageView, item.imgUrl);
        holder.titleView.setText(item.title);
        // The price view of the shared holder has nothing to show for a post, so it is hidden on
        // every bind.
        holder.priceView.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Tracking runs before navigation and is skipped when no listener is set; the card
            // opens either way.
            if (trackerListener != null) {
                trackerListener.onTrack(position);
            }
            Navigator.openUrl(context, item.referUrl);
        });
    }
}
