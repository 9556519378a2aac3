package com.draleren.expressnews.pribenex.topic;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.draleren.expressnews.banner.BannerAdapter;

/** The banner section above the hot events grid: the discover banners, turning automatically. */
public class TopicBannerAdapter extends BannerAdapter {

    public TopicBannerAdapter(Context context, LayoutHelper layoutHelper, int count) {
        super(context, layoutHelper, count);
    }
}
