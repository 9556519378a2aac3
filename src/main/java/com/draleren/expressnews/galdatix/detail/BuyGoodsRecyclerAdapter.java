/*
 * Binds SimpleProduct items into a grid through the base recycler adapter and adds an empty-list
 * state. When the list is empty and a reload listener is set, getItemCount reports one row,
 * getItemViewType marks it as the reload type, onCreateViewHolder inflates a row whose tap calls
 * the listener, and onBindViewHolder leaves it alone. Other positions go to the base adapter,
 * which inflates getLayoutId and calls bindItemViewHolder.
 */
package com.draleren.expressnews.galdatix.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.SimpleProduct;
import com.mb.library.ui.adapter.BaseRecyclerAdapter;

import java.util.List;

import image.ImageLoader;
import listener.DmItemClickListener;

import de.com.belvonor.android.R;

/**
 * Grid of the products and deals a post or guide mentions: image, title, store and price. A tap
 * goes to the tracker listener with the product's index; with no products a single row offers
 * to load again.
 */
public class BuyGoodsRecyclerAdapter extends BaseRecyclerAdapter<SimpleProduct> {

    /** Asked to load the list again. */
    public interface OnReloadListener {
        void onReload();
    }

    /**
     * Kept apart from the view types the base adapter returns for products.
     */
    private static final int TYPE_RELOAD = 9;

    private OnReloadListener reloadListener;

    public BuyGoodsRecyclerAdapter(Context context, List<SimpleProduct> products) {
        super(context, products);
    }

    /** The base adapter hands each tap on a product to this listener. */
    public void setTrackerListener(DmItemClickListener listener) {
        // Stores the listener through the base adapter's own click listener setter.
        setOnDmItemClickListener(listener);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.reloadListener = listener;
    }

    @Override
    public int getItemCount() {
        // The reload row exists only while the list is empty and a listener is set; otherwise the
        // base adapter's count is used.
        return dataList.isEmpty() && reloadListener != null ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the single position is always the reload row.
        return dataList.isEmpty() ? TYPE_RELOAD : super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_RELOAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_goods_reload, parent, false);
            // The click listener is attached once at creation; the reload row is only counted
            // while a listener is set.
            view.setOnClickListener(v -> reloadListener.onReload());
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The reload row has no data, so only product rows reach the base binding.
        if (getItemViewType(position) != TYPE_RELOAD) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_buy_goods;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes dataList directly; the reload row never gets here because
        // onBindViewHolder filters it out.
        SimpleProduct product = dataList.get(position);
        View itemView = holder.itemView;
        // The placeholder drawable shows until the product image is loaded.
        ImageLoader.display(context, R.drawable.deal_placeholder, (ImageView) itemView.findViewById(R.id.product_image),
                product.getImageUrl());
        ((TextView) itemView.findViewById(R.id.product_title)).setText(product.getTitle());
        ((TextView) itemView.findViewById(R.id.product_store)).setText(product.getStoreName());
        ((TextView) itemView.findViewById(R.id.product_price)).setText(product.getPrice());
    }
}
