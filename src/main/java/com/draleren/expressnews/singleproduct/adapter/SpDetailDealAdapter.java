/*
 * Binds each ProductDetail2 in the base data list to an item_sp_detail_row row: picture, display
 * title, sale price and store name. A tap does not navigate here; it only passes the deal's dealId
 * and row position to the OnImageItemListener.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import app.product.ProductDetail2;
import de.com.belvonor.android.R;
import image.ImageLoader;

/** The product's other deals ("其他折扣"): one row each; a tap opens the deal. */
public class SpDetailDealAdapter extends BaseSubAdapter<ProductDetail2> {

    /** A deal row was tapped: the deal's id and its row position. */
    public interface OnImageItemListener {
        void onImageItem(String dealId, int position);
    }

    /**
     * May stay null; it is checked on each tap.
     */
    private OnImageItemListener imageItemListener;

    public SpDetailDealAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    public void setOnImageItemListener(OnImageItemListener listener) {
        this.imageItemListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpDetailRowHolder(LayoutInflater.from(context).inflate(R.layout.item_sp_detail_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpDetailRowHolder row = (SpDetailRowHolder) holder;
        // The click lambda below captures this bind-time position and deal.
        ProductDetail2 deal = dataList.get(position);
        ImageLoader.loadImage(context, R.drawable.deal_placeholder, row.imageView, deal.imgUrl);
        row.titleView.setText(deal.getDisplayTitle());
        // The sub-title line carries the price computed by SingleProductListAdapter.salePrice.
        row.subTitleView.setText(SingleProductListAdapter.salePrice(deal));
        // The action text shows the store name.
        row.actionView.setText(deal.storeName);
        row.itemView.setOnClickListener(v -> {
            if (imageItemListener != null) {
                imageItemListener.onImageItem(deal.dealId, position);
            }
        });
    }
}
