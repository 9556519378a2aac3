package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.product.NamedItem;

/** The hot stores (type 0) or brands (type 1) of the product filter as a grid of tags. */
public class FilterTagAdapter extends SelectableTagAdapter<NamedItem> {

    /** type tells the two grids apart (0 stores, 1 brands); both show their items' names. */
    public FilterTagAdapter(Context context, int type, ArrayList<NamedItem> items) {
        super(context, items);
    }

    @Override
    protected String labelOf(NamedItem item) {
        return item.name;
    }

    @Override
    protected boolean isSameItem(NamedItem a, NamedItem b) {
        return TextUtils.equals(a.id, b.id);
    }
}
