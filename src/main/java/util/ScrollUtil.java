package util;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Jumps a list to a row, optionally leaving room above it (for a pinned tab bar).
 */
public final class ScrollUtil {

    private ScrollUtil() {
    }

    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        RecyclerViewUtil.scrollToPosition(recyclerView, position);
    }

    /**
     * With keepOffset the row lands offset pixels below the top, otherwise at the top itself.
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position, int offset, boolean keepOffset) {
        RecyclerViewUtil.scrollToPositionWithOffset(recyclerView, position, keepOffset ? offset : 0);
    }
}
