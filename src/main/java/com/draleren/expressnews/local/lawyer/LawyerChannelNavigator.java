/*
 * Builds a CommonNavigator tab strip from a titles list it shares with its owner. The adapter
 * reads the size and the entries from that list on every call, so the owner edits the list and
 * then calls notifyTitlesChanged to rebuild the tabs. Each title fades between grey and red as it
 * is selected, a red line marks the current tab, and taps go to the listener set through
 * setOnTabClick.
 */
package com.draleren.expressnews.local.lawyer;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import java.util.List;

/**
 * The section tabs of a local channel page: one title per entry of the given list (the page fills
 * that same list, then calls notifyTitlesChanged), the current one underlined. A tap on a tab goes
 * to the tab listener.
 */
public class LawyerChannelNavigator extends CommonNavigator {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /**
     * These are ARGB values with a full alpha byte, so both colours are opaque.
     */
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFFE62828;

    /**
     * The list is kept by reference and never copied, so the owner's later edits show up after
     * notifyTitlesChanged.
     */
    private final List<String> titles;
    private OnTabClickListener onTabClickListener;

    public LawyerChannelNavigator(Context context, List<String> titles) {
        super(context);
        this.titles = titles;
        setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return LawyerChannelNavigator.this.titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                // index is this tab's position in titles at the moment the view is built.
                title.setText(LawyerChannelNavigator.this.titles.get(index));
                title.setNormalColor(COLOR_NORMAL);
                title.setSelectedColor(COLOR_SELECTED);
                // The listener field is read at tap time, so a listener set after the tabs were
                // built still receives taps. With no listener, a tap does nothing here.
                title.setOnClickListener(v -> {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(index);
                    }
                });
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline uses the same colour as a selected title.
                indicator.setColors(COLOR_SELECTED);
                return indicator;
            }
        });
    }

    public void setOnTabClick(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    /** Redraws the tabs after the page changed the titles list. */
    public void notifyTitlesChanged() {
        // This makes the navigator call getCount and getTitleView again with the current titles.
        getAdapter().notifyDataSetChanged();
    }
}
