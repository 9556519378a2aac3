package com.mb.library.ui.widget.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/** Tab title of the app's own style: its colour blends from the normal to the selected colour as its page comes in. */
public class DmPagerTitleView extends ColorTransitionPagerTitleView {

    public DmPagerTitleView(Context context) {
        super(context);
    }
}
