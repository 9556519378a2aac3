package com.draleren.expressnews.local.main.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.widget.indicator.DmScalePagerTitleView;

import de.com.belvonor.android.R;

import density.DensityUtil;

import ui.pager.a_2;
import ui.pager.c_2;
import ui.pager.d_2;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class LocalHomeNavigator extends CommonNavigator {

    private String[] titles;

    private BaseSubAdapter.OnItemClickListener itemClickListener;

    private Context context;

    public LocalHomeNavigator(Context context) {
        super(context);
        this.context = context;
        setLeftPadding(DensityUtil.dpToPx(5.0F));
        setRightPadding(DensityUtil.dpToPx(5.0F));

    }

    public void setData(String[] titles) {
        this.titles = titles;

        setAdjustMode(false);
        final int normalColor = context.getResources().getColor(R.color.text_color_66);
        final int selectedColor = context.getResources().getColor(R.color.text_color_33);
        setAdapter(new a_2() {
            @Override
            public int a() {
                return LocalHomeNavigator.this.titles == null ? 0 : LocalHomeNavigator.this.titles.length;
            }

            @Override
            public c_2 b(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(0);
                return indicator;
            }

            @Override
            public d_2 c(Context context, int index) {
                DmScalePagerTitleView titleView = new DmScalePagerTitleView(context);
                titleView.setNormalColor(normalColor);
                titleView.setSelectedColor(selectedColor);
                titleView.setText(LocalHomeNavigator.this.titles[index]);
                titleView.setBoldWhenSelected(true);
                titleView.setBoldWhenNormal(true);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleView.setMinScale(5f/6f);
                titleView.setOnClickListener(v -> onTitleClick(index, v));
                titleView.setPadding(DensityUtil.dpToPx(10.0F), 0, DensityUtil.dpToPx(10.0F), 0);
                return titleView;
            }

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
