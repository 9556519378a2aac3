/*
 * Keeps its own copy of picture URLs and shows one full-size ImageView page per URL through a
 * private PagerAdapter that reads that copy. setImgUrls replaces the list and notifies the
 * adapter. Every page reports POSITION_NONE, so the pager then rebuilds all pages, which loads the
 * new URLs and keeps tap positions right. Taps go to the single listener, if one is set.
 */
package com.draleren.expressnews.dealdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;
import image.ImageLoader;

/** The swipeable pictures at the top of a detail page; a tap on a picture is reported with its position. */
public class DetailHeaderViewPager extends ViewPager {

    /** A picture was tapped. */
    public interface OnItemImgClickListener {
        void onItemImgClick(int position);
    }

    /**
     * Filled only by setImgUrls; the adapter's count and URLs come from this list, so changing it
     * without notifying the adapter would leave the pager out of step.
     */
    private final List<String> imgUrls = new ArrayList<>();
    private OnItemImgClickListener itemImgClickListener;

    public DetailHeaderViewPager(@NonNull Context context) {
        this(context, null);
    }

    public DetailHeaderViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set at construction so that getAdapter() in setImgUrls is never null.
        setAdapter(new ImagesAdapter());
    }

    /** Sets the pager's height in pixels. */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params yet, the height is not applied and nothing is kept for later.
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setImgUrls(List<String> urls) {
        imgUrls.clear();
        // A null list leaves the pager with no pages.
        if (urls != null) {
            imgUrls.addAll(urls);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setOnItemImgClickListener(OnItemImgClickListener listener) {
        this.itemImgClickListener = listener;
    }

    private class ImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.loadImage(container.getContext(), R.drawable.deal_placeholder, imageView, imgUrls.get(position));
            // The tap reports the position the page was built for; because every page is rebuilt
            // on each change, that position keeps matching imgUrls.
            imageView.setOnClickListener(v -> {
                if (itemImgClickListener != null) {
                    itemImgClickListener.onItemImgClick(position);
                }
            });
            container.addView(imageView);
            return imageView;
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
}
