package util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Jumps a list so that the given row stands at its top.
 */
public final class RecyclerViewUtil {

    private RecyclerViewUtil() {
    }

    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        scrollToPositionWithOffset(recyclerView, position, 0);
    }

    /**
     * Puts the row offset pixels below the list's top edge; the running fling stops first.
     */
    static void scrollToPositionWithOffset(RecyclerView recyclerView, int position, int offset) {
        if (recyclerView == null || position < 0) {
            return;
        }
        recyclerView.stopScroll();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
