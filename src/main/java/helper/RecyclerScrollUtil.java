package helper;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import util.ScrollUtil;

/** Moves a list to a row, at once or by a smooth scroll. */
public final class RecyclerScrollUtil {

    private RecyclerScrollUtil() {
    }

    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        ScrollUtil.scrollToPosition(recyclerView, position);
    }

    /** Scrolls smoothly until the row stands offset pixels from the list's start edge. */
    public static void smoothScrollToPosition(RecyclerView recyclerView, int position, int offset) {
        RecyclerView.LayoutManager layoutManager = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (layoutManager == null || position < 0) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return boxStart + offset - viewStart;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }
}
