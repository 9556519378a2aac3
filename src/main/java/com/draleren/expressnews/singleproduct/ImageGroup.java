package com.draleren.expressnews.singleproduct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import de.com.belvonor.android.R;

/**
 * The last row of the product detail list while the recommendations are still loading: a
 * spinner, removed once they arrive (refreshAdapters).
 */
public class ImageGroup {
    private final View view;

    public ImageGroup(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_deal_list_loading_bar, null, false);
    }

    public View getView() {
        return view;
    }
}
