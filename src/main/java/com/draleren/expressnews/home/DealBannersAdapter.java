/*
 * A pager adapter that makes one centre-cropped ImageView per AdItem. The view itself is the page
 * object: instantiateItem adds it to the container and destroyItem removes it. A tap opens the
 * banner's scheme with extras naming the source page and the category.
 */
package com.draleren.expressnews.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import app.feed.AdItem;
import app.route.Navigator;
import category.CategoryConfig;
import de.com.belvonor.android.R;
import image.ImageLoader;

/** The banners at the top of a home category: one picture per banner; a tap opens the banner's link. */
public class DealBannersAdapter extends PagerAdapter {
    private final Context context;
    private final CategoryConfig category;
    /**
     * The adapter's own list; setData replaces its contents.
     */
    private final ArrayList<AdItem> banners = new ArrayList<>();

    public DealBannersAdapter(Context context, CategoryConfig category) {
        this.context = context;
        this.category = category;
    }

    public void setData(ArrayList<AdItem> data) {
        banners.clear();
        if (data != null) {
            banners.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // new banners show even at positions that already existed.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // True only for the ImageView that instantiateItem returned.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        AdItem banner = banners.get(position);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(context, R.drawable.default_banner, view, banner.image);
        view.setOnClickListener(v -> {
            Bundle extras = new Bundle();
            extras.putString("fromPage", "home_list");
            // Without a category, the extra is put as null rather than left out.
            extras.putString("category_value", category != null ? category.getCategory_id() : null);
            Navigator.openScheme(context, banner.schemeUrl, extras);
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
