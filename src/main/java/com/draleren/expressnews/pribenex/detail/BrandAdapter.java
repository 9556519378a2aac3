/*
 * Lists a post's brands as mention rows by handing MentionSectionAdapter each brand's logo url,
 * English title and Chinese title; the base class builds the header and the rows.
 */
package com.draleren.expressnews.pribenex.detail;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;

import brandmodel.BrandItem;

/** The brands a post mentions. */
public class BrandAdapter extends MentionSectionAdapter<BrandItem> {

    public BrandAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @Override
    protected String[] describe(BrandItem brand) {
        return new String[]{brand.getLogoUrl(), brand.getTitleEn(), brand.getTitleCn()};
    }
}
