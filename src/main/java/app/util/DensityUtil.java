package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Field;

/**
 * dp to pixels with the system density (no context needed), bar heights, and the list helpers
 * the screens share: scrolling a RecyclerView to a position, its fling speed and set-up.
 */
public class DensityUtil {

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /** dp in pixels, rounded. */
    public static int dp2px(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, double dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dipToPx(Context context, double dp) {
        return dpToPx(context, (float) dp);
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    private static int systemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Jumps to position, putting it at the top where the layout manager allows. */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        scrollToPosition(recyclerView, position, 0);
    }

    public static void scrollToPosition(Context context, RecyclerView recyclerView, int position) {
        scrollToPosition(recyclerView, position, 0);
    }

    /** Jumps to position, offset pixels below the top. */
    public static void scrollToPosition(RecyclerView recyclerView, int position, int offset) {
        scrollToPositionWithOffset(recyclerView, position, offset);
    }

    public static void scrollToPositionWithOffset(RecyclerView recyclerView, int position, int offset) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, offset);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) manager).scrollToPositionWithOffset(position, offset);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    public static void scrollTo(RecyclerView recyclerView, int position) {
        scrollToPosition(recyclerView, Math.max(position, 0));
    }

    public static void resetScroll(RecyclerView recyclerView, int position) {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        scrollToPosition(recyclerView, position);
    }

    /** Scrolls smoothly until position is at the top. */
    public static void smoothScrollToPosition(Context context, RecyclerView recyclerView, int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        recyclerView.getLayoutManager().startSmoothScroll(scroller);
    }

    /** Caps how fast a fling may scroll the list (pixels per second). */
    public static void setMaxFlingVelocity(RecyclerView recyclerView, int velocity) {
        try {
            Field field = RecyclerView.class.getDeclaredField("mMaxFlingVelocity");
            field.setAccessible(true);
            field.setInt(recyclerView, velocity);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    /** A feed list: fixed size, no change animations, a larger view cache. */
    public static void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(10);
    }

    public static void configure(RecyclerView recyclerView) {
        setupRecyclerView(recyclerView);
    }

    public static void apply(RecyclerView recyclerView) {
        setupRecyclerView(recyclerView);
    }

    /** A list inside a scrolling page: it does not scroll by itself. */
    public static void adjust(RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
    }

    public static void clearItemDecorations(RecyclerView recyclerView) {
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }

    /** Lets go of the adapter so its views and data can be freed with the screen. */
    public static void releaseRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.setAdapter(null);
        }
    }

    /** Hides the keyboard when a touch goes down outside the focused text field. */
    public static void hideKeyboardIfTouchOutside(MotionEvent event, View focused, Activity activity) {
        if (event.getAction() != MotionEvent.ACTION_DOWN || !(focused instanceof EditText)) {
            return;
        }
        int[] location = new int[2];
        focused.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        boolean inside = x >= location[0] && x <= location[0] + focused.getWidth()
                && y >= location[1] && y <= location[1] + focused.getHeight();
        if (!inside) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
            focused.clearFocus();
        }
    }
}
