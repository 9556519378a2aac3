package com.draleren.expressnews.banner;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.RecyclablePagerAdapter;
import com.bumptech.glide.Glide;

import app.feed.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a banner: one image per banner. Page holders come from the banner adapter and
 * return to the list's view pool when a page is removed. A tap on a page reports its position and
 * banner.
 */
public class VLPagerAdapter extends RecyclablePagerAdapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, Object item);
    }

    private final Context context;
    private final List<Banner> banners = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public VLPagerAdapter(Context context, BannerAdapter adapter, RecyclerView.RecycledViewPool pool) {
        super(adapter, pool);
        this.context = context;
    }

    public void setData(List<Banner> data) {
        banners.clear();
        if (data != null) {
            banners.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<Banner> items) {
        setData(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** The first banner's height over its width, or 0 when it gives no size. */
    float getRatio() {
        if (banners.isEmpty()) {
            return 0;
        }
        Banner first = banners.get(0);
        return first.imageWidth > 0 && first.imageHeight > 0 ? (float) first.imageHeight / first.imageWidth : 0;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public int getItemViewType(int position) {
        return BannerAdapter.TYPE_PAGE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Banner banner = banners.get(position);
        ImageView image = (ImageView) holder.itemView;
        if (!TextUtils.isEmpty(banner.image)) {
            Glide.with(context).load(banner.image).into(image);
        } else {
            image.setImageDrawable(null);
        }
        image.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, banner);
            }
        });
    }

    /** Pages are rebuilt on every data change, so a changed list is never shown stale. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
