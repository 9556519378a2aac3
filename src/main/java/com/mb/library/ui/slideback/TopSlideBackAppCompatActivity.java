package com.mb.library.ui.slideback;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mb.library.ui.activity.BaseActivity;

import de.com.belvonor.android.R;

/**
 * A screen that comes up from the bottom and is closed by dragging it down: a downward drag that
 * starts while the scroll target (setScrollTarget) is at its top moves the page with the finger,
 * and letting go past a third of the height slides it out (slideBack); otherwise it springs back.
 * The subclass sets up its views in initView.
 */
public abstract class TopSlideBackAppCompatActivity extends BaseActivity {
    private View scrollTarget;
    private float downY;
    private boolean dragging;

    protected abstract void initView();

    /** The scrolling view whose top must be reached before a drag moves the page. */
    protected void setScrollTarget(View target) {
        scrollTarget = target;
    }

    /** Closes the screen, sliding it out to the bottom. */
    protected void finishActivity() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /** Slides the page down out of sight, then closes the screen. */
    protected void slideBack() {
        View content = findViewById(android.R.id.content);
        content.animate().translationY(content.getHeight()).setDuration(200).withEndAction(() -> {
            finish();
            overridePendingTransition(0, 0);
        }).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = findViewById(android.R.id.content);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                boolean atTop = scrollTarget == null || !scrollTarget.canScrollVertically(-1);
                if (!dragging && atTop && dy > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    content.setTranslationY(Math.max(0, dy));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (content.getTranslationY() > content.getHeight() / 3f) {
                        slideBack();
                    } else {
                        content.animate().translationY(0).setDuration(150).start();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
