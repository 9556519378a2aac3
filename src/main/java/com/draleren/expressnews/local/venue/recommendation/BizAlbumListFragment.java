/*
 * Holds one album tab's images in a list that the grid adapter reads directly. Callers set the
 * venue, images and optional image id, then the fragment is shown, and onCreateView builds a
 * three-column grid and scrolls once to the start position. Sort and business id travel in the
 * arguments bundle, so they are restored with the fragment, while venue, images and image id live
 * only in fields. Subclasses fill the same list and override positionToOpen.
 */
package com.draleren.expressnews.local.venue.recommendation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.HeadImage;

import java.util.ArrayList;
import java.util.List;

import common.AdCacheManager;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * One album tab of a business's pictures (environment, menu...), three to a row, opened at the
 * picture given by setImageId. A video plays when tapped.
 */
public class BizAlbumListFragment extends Fragment {
    protected final ArrayList<HeadImage> images = new ArrayList<>();
    protected DealVenue venue;
    protected String sort;
    protected String businessId;
    protected int imageId;
    private RecyclerView recyclerView;

    public static BizAlbumListFragment newInstance(String sort, String businessId) {
        BizAlbumListFragment fragment = new BizAlbumListFragment();
        fragment.setArguments(arguments(sort, businessId));
        return fragment;
    }

    /**
     * Shared with subclasses so every tab stores its sort and business id under the same keys that
     * onCreate reads.
     */
    static Bundle arguments(String sort, String businessId) {
        Bundle args = new Bundle();
        args.putString("sort", sort);
        args.putString("businessId", businessId);
        return args;
    }

    public void setVenue(DealVenue venue) {
        this.venue = venue;
    }

    /**
     * The grid reads this list directly and is not notified here, so set it before onCreateView.
     */
    public void setData(List<HeadImage> data) {
        images.clear();
        if (data != null) {
            images.addAll(data);
        }
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    /** The pager left this tab. */
    public void onPageLeave() {
        if (getContext() != null && venue != null) {
            // The event name carries the tab's sort: sort "menu" gives "leave-biz-album-menu".
            // Nothing is sent before the fragment is attached or before a venue is set.
            AdCacheManager.trackEvent(getContext(), "leave-biz-album-" + sort, venue, "");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sort = getArguments().getString("sort");
            businessId = getArguments().getString("businessId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        recyclerView.setAdapter(new ImageAdapter());
        int position = positionToOpen();
        // Position 0 is already at the top, so only a later position needs a scroll.
        if (position > 0) {
            recyclerView.scrollToPosition(position);
        }
        return recyclerView;
    }

    /** The position of the picture to open at, or 0. */
    protected int positionToOpen() {
        // An image id of 0 or less never matches and leaves position 0; when several images share
        // the id, the first one wins.
        for (int i = 0; i < images.size(); i++) {
            if (imageId > 0 && images.get(i).getId() == imageId) {
                return i;
            }
        }
        return 0;
    }

    private void onImageClicked(HeadImage image) {
        // Only videos with a URL react to taps; plain pictures do nothing.
        if (TextUtils.equals(image.getMediaType(), "video") && !TextUtils.isEmpty(image.getVideoUrl())) {
            AdCacheManager.playVideo(getContext(), image.getVideoUrl(), image.isOriginal());
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Row height is a third of the grid's measured width, so 1080 px gives square 360 px
            // cells; before the grid is measured the width is 0 and 300 px is used.
            int size = parent.getMeasuredWidth() / 3;
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 300));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            HeadImage image = images.get(position);
            ImageLoader.display(holder.itemView.getContext(), R.drawable.deal_placeholder,
                    (ImageView) holder.itemView, image.getImageUrl());
            // The listener is set again on every bind so that a recycled cell acts on the image
            // now at its position.
            holder.itemView.setOnClickListener(v -> onImageClicked(image));
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
