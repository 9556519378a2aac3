/*
 * Builds one TextView tab per page of the attached ViewPager's adapter inside a horizontal strip,
 * and keeps the marked tab and the pager in step both ways. A tap calls the pager's
 * setCurrentItem, and the pager's onPageSelected calls back into setCurrentItem, which recolours
 * the tabs and scrolls the strip to centre the chosen one. The field selected stops the two from
 * calling each other in a loop. setViewPager must come first; until then, or while the pager has
 * no adapter, the strip stays empty.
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

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.com.belvonor.android.R;

/**
 * A scrolling row of tabs, one per page of its ViewPager, titled by the pager adapter: a tap shows
 * the page, the page shown is marked, and the first tab can carry a count of new items.
 */
public class CompatTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabs;
    private ViewPager viewPager;
    private int selected;
    private int badgeCount;

    public CompatTabPageIndicator(Context context) {
        this(context, null);
    }

    public CompatTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // The old pager stops reporting here, so its page changes no longer move these tabs.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager adapter's pages. */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter == null) {
            return;
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // The count is appended to the first title only when it is above zero; for example, a
            // title News with count 3 reads News 3.
            tab.setText(i == 0 && badgeCount > 0 ? title + " " + badgeCount : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            final int index = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(index));
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        // Stored before the pager is moved, so the onPageSelected that follows sees the same
        // position and does not run this again.
        selected = item;
        if (viewPager != null && viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item);
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == item);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == item ? R.color.dm_main : R.color.black));
        }
        // An index with no tab gives null here, and the strip then does not scroll.
        View tab = tabs.getChildAt(item);
        if (tab != null) {
            // Centres the tab: a tab with left 300 and width 100 in a 400-wide strip scrolls to
            // 300 - 150 = 150.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /** Count of new items shown on the first tab; 0 hides it. */
    public void setBadgeCount(int count) {
        badgeCount = count;
        // Rebuilds every tab, since the count is part of the first tab's text.
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position != selected) {
            setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
