/*
 * Stretches a header view when the user drags down while the scroll view is at its top, and
 * animates it back to its resting height on release. The header is looked up by id on demand and
 * cached. Its resting height is captured on the first move event that does not zoom, so zooming
 * can only start after such a move. Every height change goes through setHeaderHeight, which
 * reports the stretch beyond resting height to the listener; scroll positions are passed on
 * separately.
 */
package com.mb.library.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A scroll view whose header (a descendant named by setZoomHeader) grows when the content is
 * pulled down at the top, and springs back on release, while zoomable. The listener hears the
 * zoom and every scroll. The gap height is how far the content below the header, the title and
 * the location block starts.
 */
public class PullToZoomView extends ScrollView {

    public interface ScrollListener {
        void onZoomChanged(int l, int t);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Cap on the stretch: a header resting at 200 px grows to at most 300 px.
     */
    private static final float MAX_ZOOM = 1.5f;

    private int zoomHeaderId = View.NO_ID;
    private View zoomHeader;
    /**
     * Resting height of the header. It stays 0 until the first move event records it, and while it
     * is 0 neither zooming nor spring-back happen.
     */
    private int headerHeight;
    private boolean zoomable;
    /**
     * Y of the previous move event. -1 means no move has been seen since the last up or cancel, so
     * the first move of a gesture gives dy 0.
     */
    private float lastY = -1;
    private int localHeight;
    private int titleHeight;
    private ScrollListener scrollListener;

    public PullToZoomView(Context context) {
        super(context);
    }

    public PullToZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomHeader(int id) {
        zoomHeaderId = id;
        // Drops the cached view so that the next header() call looks up the new id.
        zoomHeader = null;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setLocalHeight(int localHeight) {
        this.localHeight = localHeight;
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    public int getGapHeight() {
        View header = header();
        // Uses the header's current height, including any stretch; a missing header counts as 0.
        return (header != null ? header.getHeight() : 0) + titleHeight + localHeight;
    }

    private View header() {
        // While the id finds no view, the lookup is retried on each call.
        if (zoomHeader == null && zoomHeaderId != View.NO_ID) {
            zoomHeader = findViewById(zoomHeaderId);
        }
        return zoomHeader;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View header = header();
        if (!zoomable || header == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getY();
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Zooms only at the top of the scroll, and when pulling down or when the header is
                // already stretched, so pushing up shrinks it before the content scrolls.
                // Returning true keeps the ScrollView from scrolling during the zoom.
                if (getScrollY() == 0 && (dy > 0 || header.getLayoutParams().height > headerHeight) && headerHeight > 0) {
                    // Adds half the finger travel, clamped between resting height and 1.5 times
                    // it: resting 200, current 200, dy 40 gives 220; current 290, dy 40 gives
                    // min(300, 310) = 300.
                    setHeaderHeight(header, (int) Math.min(headerHeight * MAX_ZOOM,
                            Math.max(headerHeight, header.getLayoutParams().height + dy / 2)));
                    return true;
                }
                if (headerHeight == 0) {
                    headerHeight = header.getHeight();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                springBack(header);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(View header, int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
        if (scrollListener != null) {
            // The zoom is reported as the extra height over the resting height, which is 0 once it
            // is back at rest.
            scrollListener.onZoomChanged(0, height - headerHeight);
        }
    }

    private void springBack(View header) {
        // Animates only when the header is stretched beyond a known resting height.
        if (headerHeight <= 0 || header.getLayoutParams().height <= headerHeight) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(header.getLayoutParams().height, headerHeight);
        animator.setDuration(200);
        // Each frame goes through setHeaderHeight, so the listener sees the zoom shrink back to 0.
        animator.addUpdateListener(a -> setHeaderHeight(header, (Integer) a.getAnimatedValue()));
        animator.start();
    }
}
