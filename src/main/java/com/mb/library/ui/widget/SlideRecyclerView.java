/*
 * Lets each row of a RecyclerView be dragged sideways by scrolling the row's own content with
 * scrollTo, which uncovers its last child. onInterceptTouchEvent records the down point and the
 * row under it, and it takes over the gesture once it sees a mainly horizontal move beyond the
 * touch slop. onTouchEvent then moves that row and, on release, settles it open or closed. openRow
 * remembers the open row, so a touch elsewhere closes it first.
 */
package com.mb.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows slide left to show a menu (a delete button): a row's last child is its menu,
 * laid out to the right of the content. A row slid past half the menu stays open, otherwise it
 * slides back; one row is open at a time.
 */
public class SlideRecyclerView extends RecyclerView {

    public interface OnSlideVListener {
        /** The row slid back and its menu is closed. */
        void onSlideBackComplete();

        /** The row at the position is being slid. */
        void onSliding(int position);
    }

    /**
     * The system's minimum travel, in pixels, before a move counts as a slide.
     */
    private final int touchSlop;
    private boolean canSlide = true;
    private OnSlideVListener slideListener;
    /**
     * Row under the last down event. It is null when the down landed between rows or outside them,
     * and then nothing slides.
     */
    private View touchedRow;
    private View openRow;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Set when the intercept takes over the gesture; onTouchEvent handles the slide only while it
     * is true.
     */
    private boolean sliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
        if (!canSlide) {
            // Turning sliding off also snaps any open row shut.
            closeMenu();
        }
    }

    public void setOnSlideVListener(OnSlideVListener listener) {
        slideListener = listener;
    }

    /** Slides the open row, if any, back. */
    public void closeMenu() {
        if (openRow != null) {
            // Snaps back without animation. The listener is told only when a row was actually
            // open.
            openRow.scrollTo(0, 0);
            openRow = null;
            if (slideListener != null) {
                slideListener.onSlideBackComplete();
            }
        }
    }

    public void closeOpenedItem() {
        closeMenu();
    }

    private static int menuWidth(View row) {
        // Only a ViewGroup with at least two children has a menu. A width of 0 means the row
        // cannot slide.
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!canSlide) {
            return super.onInterceptTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // lastX starts at the down point, so the first handled move also covers the travel
                // made while the slop was being passed.
                downX = lastX = e.getX();
                downY = e.getY();
                sliding = false;
                touchedRow = findChildViewUnder(e.getX(), e.getY());
                // A touch on another row or on empty space closes the open row. A touch on the
                // open row keeps it, so it can be slid back.
                if (openRow != null && openRow != touchedRow) {
                    closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                // With a slop of 16, dx -30 and dy 10 start a slide, while dx -30 and dy 40 are
                // left to vertical scrolling. Returning true sends the rest of the gesture to
                // onTouchEvent.
                if (touchedRow != null && menuWidth(touchedRow) > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding || touchedRow == null) {
            return super.onTouchEvent(e);
        }
        int menu = menuWidth(touchedRow);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX. With menu 120, scrollX 100 and the finger
                // 40 px further left, the raw value is 140 and the clamp below gives 120.
                int scroll = (int) (touchedRow.getScrollX() + lastX - e.getX());
                touchedRow.scrollTo(Math.max(0, Math.min(menu, scroll)), 0);
                lastX = e.getX();
                if (slideListener != null) {
                    slideListener.onSliding(getChildAdapterPosition(touchedRow));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                // Past half the menu the row opens fully: with menu 120, scrollX 61 opens it and
                // 60 closes it.
                if (touchedRow.getScrollX() > menu / 2) {
                    touchedRow.scrollTo(menu, 0);
                    openRow = touchedRow;
                } else {
                    // openRow is set first so that closeMenu resets this row and tells the
                    // listener.
                    openRow = touchedRow;
                    closeMenu();
                }
                return true;
            default:
                // Other actions during a slide are consumed, so the list does not react to them.
                return true;
        }
    }
}
