package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import stretch.StretchListener;

/**
 * The picture pager at the top of a business page, which can be pulled past its ends. The stretch
 * model is a set of bits: 1 lets the first page be pulled right, 16 the last page be pulled left.
 * While pulled, the pages follow the finger at half its distance and the pull view of that end
 * shows beside them; the listener hears the pull (distance in pixels), the release and the reset.
 */
public class BizHeaderViewPager extends ViewPager {
    public static final int MODEL_LEFT = 1;
    public static final int MODEL_RIGHT = 16;

    private int stretchModel;
    private int eventId;
    private View leftView;
    private View rightView;
    private StretchListener stretchListener;
    private float downX;
    private int pullingModel;
    private int distance;

    public BizHeaderViewPager(Context context) {
        super(context);
    }

    public BizHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStretchModel(int stretchModel) {
        this.stretchModel = stretchModel;
    }

    /** The stretch bits that let the pager keep a pull at its ends. */
    public int getRefreshModel() {
        return stretchModel;
    }

    /** The id of the page this pager belongs to, as its scroll events name it. */
    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    /** The views shown beside the first (left) and last (right) page while they are pulled. */
    public void setPullViews(View leftView, View rightView) {
        this.leftView = leftView;
        this.rightView = rightView;
        requestLayout();
    }

    public void setOnStretchListener(StretchListener listener) {
        this.stretchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
        if (leftView != null) {
            leftView.measure(widthSpec, heightSpec);
            leftView.layout(0, 0, leftView.getMeasuredWidth(), leftView.getMeasuredHeight());
        }
        if (rightView != null) {
            rightView.measure(widthSpec, heightSpec);
            rightView.layout(0, 0, rightView.getMeasuredWidth(), rightView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && pullModelFor(ev.getX() - downX) != 0) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                int model = pullingModel != 0 ? pullingModel : pullModelFor(dx);
                if (model != 0) {
                    pullingModel = model;
                    distance = (int) (dx / 2);
                    if ((model == MODEL_LEFT && distance < 0) || (model == MODEL_RIGHT && distance > 0)) {
                        distance = 0;
                    }
                    invalidate();
                    if (stretchListener != null) {
                        stretchListener.onStretch(model, distance);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullingModel != 0) {
                    int releasedModel = pullingModel;
                    int released = Math.abs(distance);
                    pullingModel = 0;
                    distance = 0;
                    invalidate();
                    if (stretchListener != null) {
                        stretchListener.onRelease(releasedModel, released);
                        stretchListener.onReset(releasedModel);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** The end being pulled by a drag of dx, or 0 when the drag scrolls the pages. */
    private int pullModelFor(float dx) {
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            return 0;
        }
        if (dx > 0 && getCurrentItem() == 0 && (stretchModel & MODEL_LEFT) != 0) {
            return MODEL_LEFT;
        }
        if (dx < 0 && getCurrentItem() == getAdapter().getCount() - 1 && (stretchModel & MODEL_RIGHT) != 0) {
            return MODEL_RIGHT;
        }
        return 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (pullingModel == 0 || distance == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        canvas.save();
        canvas.translate(distance, 0);
        super.dispatchDraw(canvas);
        canvas.restore();
        View pullView = pullingModel == MODEL_LEFT ? leftView : rightView;
        if (pullView != null) {
            canvas.save();
            float x = pullingModel == MODEL_LEFT ? getScrollX() + distance - pullView.getWidth()
                    : getScrollX() + getWidth() + distance;
            canvas.translate(x, 0);
            pullView.draw(canvas);
            canvas.restore();
        }
    }
}
