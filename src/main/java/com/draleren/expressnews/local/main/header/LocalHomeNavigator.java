/*
 * Shows a row of text tabs as a MagicIndicator CommonNavigator. setData stores the titles and
 * installs an adapter that builds one scaling title view per title, with a hidden line indicator.
 * Title clicks are sent to the listener set through setOnItemClickListener, with the tab index and
 * a null holder.
 */
package com.draleren.expressnews.local.main.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.widget.indicator.DmScalePagerTitleView;

import de.com.belvonor.android.R;

import app.util.DensityUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class LocalHomeNavigator extends CommonNavigator {

    private String[] titles;

    private BaseSubAdapter.OnItemClickListener itemClickListener;

    private Context context;

    public LocalHomeNavigator(Context context) {
        super(context);
        this.context = context;
        // Adds 5dp of padding at both ends of the tab row.
        setLeftPadding(DensityUtil.dpToPx(5.0F));
        setRightPadding(DensityUtil.dpToPx(5.0F));

    }

    public void setData(String[] titles) {
        this.titles = titles;

        // Titles keep their own width instead of being stretched across the bar.
        setAdjustMode(false);
        final int normalColor = context.getResources().getColor(R.color.text_color_66);
        final int selectedColor = context.getResources().getColor(R.color.text_color_33);
        setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null titles array gives no tabs.
                return LocalHomeNavigator.this.titles == null ? 0 : LocalHomeNavigator.this.titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // A line height of 0 hides the indicator, so only the title color and size show
                // the selection.
                indicator.setLineHeight(0);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                DmScalePagerTitleView titleView = new DmScalePagerTitleView(context);
                titleView.setNormalColor(normalColor);
                titleView.setSelectedColor(selectedColor);
                titleView.setText(LocalHomeNavigator.this.titles[index]);
                titleView.setBoldWhenSelected(true);
                // Titles are bold whether selected or not.
                titleView.setBoldWhenNormal(true);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // At 18sp, a minimum scale of 5/6 means an unselected title drawn at minimum scale
                // appears as 15sp.
                titleView.setMinScale(5f/6f);
                titleView.setOnClickListener(v -> onTitleClick(index, v));
                titleView.setPadding(DensityUtil.dpToPx(10.0F), 0, DensityUtil.dpToPx(10.0F), 0);
                return titleView;
            }

            // The listener is read at click time, so it may be set before or after setData.
            private void onTitleClick(int index, View v) {
                if (itemClickListener != null) {
                    // no view holder is passed to the listener
                    itemClickListener.onItemClick(index, null);
                }
            }

        });
    }

    public void setOnItemClickListener(BaseSubAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

}
