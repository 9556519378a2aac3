/*
 * Builds one TextView tab per adapter page inside a LinearLayout held by the scroll view, and
 * keeps the tabs in step with the ViewPager through one internal page listener. When a page is
 * selected by a swipe or after a tap, setCurrentItem marks and centers its tab, and then the event
 * goes to the two host listeners; scroll events are passed on unchanged. No tabs appear until
 * setViewPager has been called. Each style setter rebuilds the tabs.
 */
package com.mb.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable row of tabs, one per page of a ViewPager (its page titles). Tapping a tab shows its
 * page; tapping the tab of the page already shown goes to the OnTabReselectedListener. The
 * selected tab is drawn selected and scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /** Tab selected by a swipe (onTabSelect) or by a tap (onTabClick). */
    public interface TabSelectListener {
        void onTabSelect(int position);

        void onTabClick(int position);
    }

    /** The shown page changed (by a swipe or a tab). */
    public interface OnPageChangedListener {
        void onPageChanged(int position);
    }

    /**
     * The scroll view's only child. It holds the tabs in page order, so a child's index is its
     * page index.
     */
    private final LinearLayout tabLayout;
    private OnPageChangedListener pageChangedListener;
    private ViewPager viewPager;
    /**
     * The host's own pager listener. It gets all three callbacks through pagerListener, not
     * directly from the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener reselectedListener;
    private boolean needLast = true;
    private boolean localTab;

    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The tab is marked first, so both host listeners run with the new tab already
            // selected.
            setCurrentItem(position);
            if (pageChangedListener != null) {
                pageChangedListener.onPageChanged(position);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(@NonNull ViewPager pager) {
        if (viewPager != null) {
            // Detaches from the previous pager so it no longer drives these tabs.
            viewPager.removeOnPageChangeListener(pagerListener);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pagerListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    /** False leaves out the tab of the last page (a page reached another way). */
    public void setIsNeedLast(boolean needLast) {
        this.needLast = needLast;
        notifyDataSetChanged();
    }

    /** True spreads the tabs evenly over the width (the local-services style). */
    public void setIsLocalTab(boolean localTab) {
        this.localTab = localTab;
        // fillViewport stretches the tab row to the full width, so the weight-1 tabs share it.
        setFillViewport(localTab);
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's pages. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // The last page is dropped only when there are at least two pages: 5 pages give tabs for
        // pages 0 to 3, and a single page keeps its tab.
        if (!needLast && count > 1) {
            count--;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title != null ? title : "");
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            final int index = i;
            tab.setOnClickListener(v -> onTabClicked(index));
            LinearLayout.LayoutParams params = localTab
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tabLayout.addView(tab, params);
        }
        // Marks the current page again after the rebuild. If that page is the dropped last one,
        // its index equals the tab count, so no tab is selected and nothing scrolls.
        setCurrentItem(viewPager.getCurrentItem());
    }

    private void onTabClicked(int index) {
        // Compared before the pager moves, so it sees the page that was shown when the tab was
        // tapped.
        if (viewPager.getCurrentItem() == index && reselectedListener != null) {
            reselectedListener.onTabReselected(index);
        }
        viewPager.setCurrentItem(index);
    }

    /** Draws the tab of the given page selected and scrolls it into view. */
    public void setCurrentItem(int index) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // Every tab except the one at index is deselected; an index out of range leaves all
            // tabs deselected.
            tabLayout.getChildAt(i).setSelected(i == index);
        }
        if (index >= 0 && index < tabLayout.getChildCount()) {
            View tab = tabLayout.getChildAt(index);
            // Centers the tab: in a 360 px view, a 100 px tab at left 500 gives a scroll of 370,
            // which puts the tab at 130 to 230. The call is posted so it runs after layout, when
            // new tabs have a position.
            post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
        }
    }
}
