/*
 * A ViewPager backed by its own inner adapter that reads the images list. setPicData replaces that
 * list in place, notifies, jumps to the first page and reports the count. The page listener added
 * in the constructor reports every later swipe. Tap reports come from each page view and depend on
 * canClick and the listener at the moment of the tap.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.HeadImage;

import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The pictures at the top of a business or lawyer page, swiped through one at a time. The listener
 * hears which picture shows (with the count) and, when taps are on (setCanClick), which one was
 * tapped. The stretch model says whether a pull on the pictures stretches them (0: it doesn't).
 */
public class BizHeaderPicView extends ViewPager {

    /**
     * onPicSelected reports a tapped picture. onPicChanged reports which picture is showing and
     * the total.
     */
    public interface OnPicStatusChangeListener {
        void onPicSelected(int position);

        void onPicChanged(int position, int totalPic);
    }

    /**
     * The only list the adapter reads. setPicData clears it and refills it rather than swapping it
     * for another.
     */
    private final ArrayList<HeadImage> images = new ArrayList<>();
    private OnPicStatusChangeListener listener;
    /**
     * Taps are reported by default until setCanClick(false).
     */
    private boolean canClick = true;
    private int stretchModel;

    public BizHeaderPicView(Context context) {
        this(context, null);
    }

    public BizHeaderPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PicAdapter());
        // Each swipe reports the new position and count: landing on the second of five pictures
        // gives (1, 5).
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPicChanged(position, images.size());
                }
            }
        });
    }

    public void setStretchModel(int stretchModel) {
        this.stretchModel = stretchModel;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setOnPicStatusChange(OnPicStatusChangeListener listener) {
        this.listener = listener;
    }

    /** The pictures of the business (whose pictures they are); the first one shows. */
    public void setPicData(List<HeadImage> pics, DealVenue venue) {
        images.clear();
        if (pics != null) {
            images.addAll(pics);
        }
        // The adapter is notified before setCurrentItem, so the pager knows the new count before
        // it moves.
        getAdapter().notifyDataSetChanged();
        setCurrentItem(0, false);
        // The first picture is reported directly too, since the page listener may not fire when
        // the pager is already on page 0. An empty list reports (0, 0).
        if (listener != null) {
            listener.onPicChanged(0, images.size());
        }
    }

    private class PicAdapter extends PagerAdapter {
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a new ImageView. destroyItem removes it again.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.display(container.getContext(), R.drawable.deal_placeholder, imageView, images.get(position).getImageUrl());
            // The position is fixed when the page is created. canClick and listener are read at
            // tap time, so later changes to them apply.
            imageView.setOnClickListener(v -> {
                if (canClick && listener != null) {
                    listener.onPicSelected(position);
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
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged; otherwise
            // pages created for old pictures would stay.
            return POSITION_NONE;
        }
    }
}
