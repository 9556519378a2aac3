/*
 * Turns each NewSpData into one item_sp_detail_product_each row, made as an SpDetailItemViewHolder
 * with the slide-back listener and the type "type_third". Binding sets the title, hides view-all,
 * and hands the row's product list to the nested adapter.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import app.product.NewSpData;
import callback.AdapterCallbacks;
import de.com.belvonor.android.R;

/** The third-level categories of a category page: one titled horizontal row of products each. */
public class ThirdCategorySpsAdapter extends BaseSubAdapter<NewSpData> {

    /**
     * Passed into each holder's constructor, so it must be set before holders are created.
     */
    private AdapterCallbacks slideBackListener;

    public ThirdCategorySpsAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    public void setSlideBackListener(AdapterCallbacks listener) {
        this.slideBackListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpDetailItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sp_detail_product_each, parent, false),
                context, slideBackListener, "type_third");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpDetailItemViewHolder itemHolder = (SpDetailItemViewHolder) holder;
        NewSpData data = dataList.get(position);
        itemHolder.titleText.setText(data.getTitle());
        itemHolder.viewAllText.setVisibility(View.GONE);
        // The cast requires the nested list to carry a HorizontalSPsAdapter: another type throws
        // ClassCastException, and no adapter leads to a NullPointerException on the next line.
        HorizontalSPsAdapter adapter = (HorizontalSPsAdapter) itemHolder.recyclerView.getAdapter();
        adapter.setTrackInfo("spcategory", "thirdcategorysp");
        adapter.setType("type_third");
        // The data goes in last, after the tracking and type settings for this row are in place.
        adapter.setData(data.getSpList());
    }
}
