package com.mb.library.ui.slideback;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a page's content and lets a rightward swipe close the page: the content follows the finger, the
 * listener hears the progress (0 at rest, 1 when the content has left) and, once the swipe is released past
 * a third of the width, the completion.
 */
public class SlideBackLayout extends FrameLayout {

    /** Told how far a swipe has gone and when it closes the page. */
    public interface OnSlideBackCompleteListener {
        void onSlideBackComplete();

        void onSlideProgress(float percent);
    }

    private OnSlideBackCompleteListener listener;
    private boolean enableSlide = true;
    private boolean edgeOnly;
    private boolean sliding;
    private float downX;
    private float downY;
    private final int touchSlop;

    public SlideBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideBackCompleteListener(OnSlideBackCompleteListener listener) {
        this.listener = listener;
    }

    public void setEnableSlide(boolean enableSlide) {
        this.enableSlide = enableSlide;
    }

    /** True: a swipe may start only at the left edge (a tenth of the width). */
    public void setEdgeOnly(boolean edgeOnly) {
        this.edgeOnly = edgeOnly;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableSlide || getChildCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                boolean fromEdge = !edgeOnly || downX < getWidth() / 10f;
                if (fromEdge && dx > touchSlop && dx > 2 * Math.abs(dy)) {
                    sliding = true;
                }
                break;
            default:
                break;
        }
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!sliding) {
            return super.onTouchEvent(ev);
        }
        View content = getChildAt(0);
        int width = getWidth();
        float offset = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(offset);
                notifyProgress(width > 0 ? offset / width : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && SlideBackAppCompatActivity.isSlideBackDistance(offset, width)) {
                    content.setTranslationX(width);
                    notifyProgress(1);
                    if (listener != null) {
                        listener.onSlideBackComplete();
                    }
                } else {
                    content.animate().translationX(0).setDuration(150).start();
                    notifyProgress(0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void notifyProgress(float percent) {
        if (listener != null) {
            listener.onSlideProgress(Math.min(1f, percent));
        }
    }
}
