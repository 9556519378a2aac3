package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.List;

import app.product.ProductDetail2;
import app.product.SubjectInfo;
import callback.AdapterCallbacks;
import de.com.belvonor.android.R;
import image.ImageLoader;
import product.SubjectItem;

/**
 * The groups of a product subject: each group's head (view type 31, the full width) followed by
 * its products (type 32, two to a row). A tap on a product hands it to the item click listener.
 */
public class SingleProductSubjectsAdapter extends BaseSubAdapter<SubjectItem> {

    private static final int TYPE_GROUP = 31;
    private static final int TYPE_PRODUCT = 32;

    private AdapterCallbacks dragCallback;
    private boolean adMode;

    public SingleProductSubjectsAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    /** Keeps the caller's list, so a later notifyDataSetChanged shows what it has put in since. */
    @Override
    public void setData(List<SubjectItem> data) {
        dataList = data;
        items = data;
        notifyDataSetChanged();
    }

    /** Told when a group's horizontal row starts and ends a drag, so the screen can hold its own swipe. */
    public void setDragCallback(AdapterCallbacks dragCallback) {
        this.dragCallback = dragCallback;
    }

    /** In an ad subject the group heads show no subtitle. */
    public void setAdMode(boolean adMode) {
        this.adMode = adMode;
    }

    /** The position among the products (heads not counted) of the row at position. */
    public int getProductIndex(int position) {
        int index = 0;
        for (int i = 0; i < position && i < dataList.size(); i++) {
            if (dataList.get(i).getDataType() == 2) {
                index++;
            }
        }
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getDataType() == 2 ? TYPE_PRODUCT : TYPE_GROUP;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_PRODUCT) {
            return new SingleProductListAdapter.ProductViewHolder(inflater.inflate(R.layout.item_single_product_list, parent, false));
        }
        return new SpDetailItemViewHolder(inflater.inflate(R.layout.item_sp_detail_product_each, parent, false), context, dragCallback, "type_subject_group");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SubjectItem item = dataList.get(position);
        if (holder instanceof SingleProductListAdapter.ProductViewHolder) {
            SingleProductListAdapter.ProductViewHolder card = (SingleProductListAdapter.ProductViewHolder) holder;
            ProductDetail2 product = item.getSpDetail();
            ImageLoader.load(context, R.drawable.deal_placeholder, card.imageView, product.imgUrl);
            card.titleText.setText(product.getDisplayTitle());
            card.priceText.setText(SingleProductListAdapter.salePrice(product));
            card.listPriceText.setVisibility(View.GONE);
            card.rankText.setVisibility(View.GONE);
            card.awardImage.setVisibility(View.GONE);
            card.infoText.setText(product.storeName);
            card.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, product);
                }
            });
            return;
        }
        SpDetailItemViewHolder group = (SpDetailItemViewHolder) holder;
        SubjectInfo info = item.getSubjectInfo();
        group.gapView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        group.titleText.setText(info != null ? info.title : "");
        group.subTitleText.setVisibility(adMode || info == null ? View.GONE : View.VISIBLE);
        group.subTitleText.setText(info != null ? info.subTitle : "");
        group.viewAllText.setVisibility(View.GONE);
        group.recyclerView.setVisibility(View.GONE);
    }
}
