package com.draleren.expressnews.photo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Pages of a full-screen image preview (BelvonorImagePreviewAct, PhotoWallScanBigPreViewActivity):
 * one fitted picture a page, loaded from its URL or content Uri; a tap runs onTap when there is one.
 * Pages are rebuilt on notifyDataSetChanged, so no removed picture stays on screen.
 */
public class PreviewPagerAdapter extends PagerAdapter {

    private final List<?> images;
    private final View.OnClickListener onTap;

    public PreviewPagerAdapter(@NonNull List<?> images, @Nullable View.OnClickListener onTap) {
        this.images = images;
        this.onTap = onTap;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (onTap != null) {
            image.setOnClickListener(onTap);
        }
        Glide.with(container.getContext()).load(images.get(position)).into(image);
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
