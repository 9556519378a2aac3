/*
 * Lists a post's deals as mention rows by giving MentionSectionAdapter each deal's image url,
 * title and titleEx as the row's image, title and subtitle.
 */
package com.draleren.expressnews.pribenex.detail;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.alibaba.android.vlayout.LayoutHelper;

/** The deals a post mentions. */
public class MentionDealListAdapter extends MentionSectionAdapter<Deal> {

    public MentionDealListAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @Override
    protected String[] describe(Deal deal) {
        return new String[]{deal.imgUrl, deal.title, deal.titleEx};
    }
}
