/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a JitPack-only library not served by the
 * registry): a tab strip that follows a ViewPager. Written from the app's calls.
 */
package net.lucode.hackware.magicindicator;

import android.util.SparseBooleanArray;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns a pager's scroll events into tab events: which tab is entered or left by how much, and which is selected.
 */
public class NavigatorHelper {

    private final SparseBooleanArray deselectedItems = new SparseBooleanArray();
    private int totalCount;
    private int currentIndex;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private float lastPositionOffsetSum;
    private OnNavigatorScrollListener navigatorScrollListener;

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float currentPositionOffsetSum = position + positionOffset;
        boolean leftToRight = currentPositionOffsetSum >= lastPositionOffsetSum;
        // Enter and leave events fire here only while the pager is dragging or settling.
        // MagicIndicator's NavigatorHelper, once the pager is idle, also marks every other tab as
        // fully left and deselected, and the current tab as fully entered and selected. This stub
        // leaves that work to onPageSelected.
        if (scrollState != ViewPager.SCROLL_STATE_IDLE && totalCount > 0) {
            int nextPosition = Math.min(totalCount - 1, position + 1);
            if (leftToRight) {
                dispatchLeave(position, positionOffset, true);
                dispatchEnter(nextPosition, positionOffset, true);
            } else {
                dispatchLeave(nextPosition, 1.0f - positionOffset, false);
                dispatchEnter(position, 1.0f - positionOffset, false);
            }
        }
        lastPositionOffsetSum = currentPositionOffsetSum;
    }

    public void onPageSelected(int position) {
        int previous = currentIndex;
        currentIndex = position;
        if (navigatorScrollListener == null) {
            return;
        }
        navigatorScrollListener.onSelected(currentIndex, totalCount);
        deselectedItems.put(currentIndex, false);
        for (int i = 0; i < totalCount; i++) {
            if (i != currentIndex && (i == previous || !deselectedItems.get(i))) {
                navigatorScrollListener.onDeselected(i, totalCount);
                deselectedItems.put(i, true);
            }
        }
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    private void dispatchEnter(int index, float enterPercent, boolean leftToRight) {
        if (navigatorScrollListener != null && index >= 0 && index < totalCount) {
            navigatorScrollListener.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    private void dispatchLeave(int index, float leavePercent, boolean leftToRight) {
        if (navigatorScrollListener != null && index >= 0 && index < totalCount) {
            navigatorScrollListener.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        deselectedItems.clear();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setNavigatorScrollListener(OnNavigatorScrollListener navigatorScrollListener) {
        this.navigatorScrollListener = navigatorScrollListener;
    }

    public interface OnNavigatorScrollListener {
        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);
    }
}
