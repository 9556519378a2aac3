/*
 * Pages the shared ImageEditInfo list, which is held by reference and not copied. Each page is an
 * AddTipImageView set up with the filter from the info's filter index and the watermark flag
 * current at creation. A gesture detector on each page turns a single tap inside the image's
 * display area into an onTipLocation call. getItemPosition lets notifyDataSetChanged rebuild only
 * pages whose info changed or left the list. destroyItem frees each page's GPU image.
 */
package com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.draleren.expressnews.pribenex.compose.editphoto.addtip.ActivityPribeNexAddTip.ImageEditInfo;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.view.AddTipImageView;

import java.util.List;

/**
 * Pages of the photo edit screen, one AddTipImageView per image, tagged with its ImageEditInfo so
 * the screen can find it with findViewWithTag. A tap on the image reports where a tip goes.
 */
public class PribeNexAddTipImageAdapter extends PagerAdapter {

    public interface OnTipLocationListener {
        /** x and y in the page's coordinates (the page fills the tip container). */
        void onTipLocation(float x, float y);
    }

    private final Context context;
    private final List<ImageEditInfo> infos;
    /**
     * Read only in instantiateItem. Pages already built keep the visibility they were given.
     */
    private boolean showWatermark;
    private OnTipLocationListener listener;

    public PribeNexAddTipImageAdapter(Context context, List<ImageEditInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    public void setShowWatermark(boolean showWatermark) {
        this.showWatermark = showWatermark;
    }

    public void setListener(OnTipLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is the view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageEditInfo info = infos.get(position);
        AddTipImageView view = new AddTipImageView(context);
        // setImageEditInfo clears the info's mImageChanged flag, so the page survives later
        // notifies until the flag is set again.
        view.setImageEditInfo(info, AdapterPribeNexImageFilter.createFilter(info.mFilterIndex, context));
        view.setWatermarkVisible(showWatermark);
        bindTap(view, info);
        container.addView(view);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindTap(View view, ImageEditInfo info) {
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is needed so the detector keeps receiving the
                // gesture. Without it, onSingleTapUp would not fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The copy keeps the info's own rect unchanged by the offset. Shifting by the
                // container's top-left corner puts the rect in page coordinates. Example: display
                // (100,300)-(900,1100) in a container at (0,200) becomes (100,100)-(900,900), so a
                // tap at (50,150) is ignored.
                Rect display = new Rect(info.mDisplayRect);
                display.offset(-info.mParentContainerRect.left, -info.mParentContainerRect.top);
                if (listener != null && display.contains((int) e.getX(), (int) e.getY())) {
                    listener.onTipLocation(e.getX(), e.getY());
                }
                return true;
            }
        });
        view.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        AddTipImageView view = (AddTipImageView) object;
        container.removeView(view);
        // The view is removed before its GPU image is freed.
        view.release();
    }

    /** Pages whose image changed (crop, refresh) are rebuilt on notifyDataSetChanged. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        AddTipImageView view = (AddTipImageView) object;
        ImageEditInfo info = view.getImageEditInfo();
        // POSITION_NONE makes the pager destroy the page and call instantiateItem again. Otherwise
        // the page keeps its current index in the list.
        if (info == null || info.mImageChanged || !infos.contains(info)) {
            return POSITION_NONE;
        }
        return infos.indexOf(info);
    }
}
