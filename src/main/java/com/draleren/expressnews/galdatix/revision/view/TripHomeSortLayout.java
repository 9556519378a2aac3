/*
 * A horizontal row of sort titles built on MagicIndicator's CommonNavigator. The constructor
 * inflates the view and finds the indicator. bindTitles then installs a navigator whose adapter
 * creates one clickable title per string. setCurrentIndex needs bindTitles to have run first,
 * because it reads the navigator that bindTitles installed. currentIndex tracks the selection, and
 * a click updates the indicator, records the index and notifies the listener with the position and
 * a null item.
 */
package com.draleren.expressnews.galdatix.revision.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.widget.indicator.DmScalePagerTitleView;

import de.com.belvonor.android.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import app.util.MagicIndicatorHelper;
import app.util.DensityUtil;

public class TripHomeSortLayout extends LinearLayout {

    private MagicIndicator indicator;
    private BaseSubAdapter.OnItemClickListener itemClickListener;
    /**
     * Written by bindTitles, by title clicks and by setCurrentIndex; it is never checked against
     * the titles length.
     */
    private int currentIndex;

    public TripHomeSortLayout(Context context) {
        super(context);
        init(context, null);
    }

    public TripHomeSortLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TripHomeSortLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void bindTitles(String[] titles, int defaultPos) {
        CommonNavigator navigator = new CommonNavigator(getContext());
        // With adjust mode off, titles keep their own widths and the row scrolls instead of
        // splitting the width evenly.
        navigator.setAdjustMode(false);
        Resources resources = getResources();
        final int normalColor = resources.getColor(R.color.text_color_99);
        final int selectedColor = resources.getColor(R.color.text_color_33);
        // The adapter closes over the titles array, so getCount and the title text follow that
        // array.
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                DmScalePagerTitleView titleView = new DmScalePagerTitleView(context);
                titleView.setNormalColor(normalColor);
                titleView.setSelectedColor(selectedColor);
                titleView.setText(titles[position]);
                titleView.setBoldWhenSelected(true);
                titleView.setBoldWhenNormal(true);
                titleView.setTextSize(16f);
                titleView.setMinScale(0.875f);
                titleView.setOnClickListener(view -> selectIndex(position, navigator, view));
                titleView.setPadding(DensityUtil.dp2px(5f), 0, DensityUtil.dp2px(5f), DensityUtil.dp2px(5f));
                return titleView;
            }

            // The indicator is moved first and the navigator is then refreshed so the title views
            // redraw their states before the index is recorded. The listener fires even when the
            // tapped title is already selected.
            private void selectIndex(int position, CommonNavigator navigator, View view) {
                indicator.onPageSelected(position);
                navigator.notifyDataSetChanged();
                currentIndex = position;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, null);
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return MagicIndicatorHelper.createTitleListener(context, titles);
            }
        });
        indicator.setNavigator(navigator);
        // The default position is selected without notifying the click listener.
        indicator.onPageSelected(defaultPos);
        currentIndex = defaultPos;
    }

    protected void init(Context context, @Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.shopping_guide_trip_home_sort_layout, this);
        indicator = (MagicIndicator) findViewById(R.id.indicator);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        // Unlike a click, this never notifies the listener. It needs the navigator installed by
        // bindTitles.
        indicator.onPageSelected(currentIndex);
        indicator.getNavigator().notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseSubAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
