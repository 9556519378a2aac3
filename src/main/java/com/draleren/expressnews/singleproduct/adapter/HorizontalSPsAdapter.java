/*
 * Binds a row of product cards plus an optional trailing card. Both kinds share the
 * item_sp_subject_product layout and ProductCardHolder, and only getItemViewType tells them apart.
 * Type, tracking info and listener may be set before or after setData, because they are read only
 * when a card is bound or tapped. A product tap opens the detail through Navigator with a 1-based
 * position first, then reports the 0-based position to the listener.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.product.ProductDetail2;
import app.route.Navigator;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * A horizontal row of product cards (hot, similar, seen, new...). A tap opens the product and is
 * reported to the listener; with 20 products or more a last "all" card opens the whole list.
 */
public class HorizontalSPsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Taps in the row: a product (its type, link and position) or the "all" card. */
    public interface OnItemMoreListener {
        void onMore(String type, String url, int pos);

        void onTypeClick(String type);
    }

    private static final int VIEW_TYPE_PRODUCT = 0;
    private static final int VIEW_TYPE_ALL = 1;
    /**
     * At this count one extra position follows the products for the "all" card: 19 products give
     * 19 items, while 20 give 21.
     */
    private static final int ALL_CARD_MIN_COUNT = 20;

    private final Context context;
    private final List<ProductDetail2> products = new ArrayList<>();
    /**
     * The section type passed back to the listener; null until setType is called.
     */
    private String type;
    private String fromPage;
    private String fromObj;
    private OnItemMoreListener listener;

    public HorizontalSPsAdapter(Context context) {
        this.context = context;
    }

    public void setTrackInfo(String fromPage, String fromObj) {
        this.fromPage = fromPage;
        this.fromObj = fromObj;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Copies the data. A null list leaves the row empty, with no "all" card since the count is
     * zero.
     */
    public void setData(List<ProductDetail2> data) {
        products.clear();
        if (data != null) {
            products.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemMoreListener(OnItemMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the one position past the last product can be the "all" card.
        return position < products.size() ? VIEW_TYPE_PRODUCT : VIEW_TYPE_ALL;
    }

    @Override
    public int getItemCount() {
        return products.size() + (products.size() >= ALL_CARD_MIN_COUNT ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sp_subject_product, parent, false);
        return new ProductCardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductCardHolder card = (ProductCardHolder) holder;
        // The "all" card clears the price and sets its own icon and listener. The return keeps the
        // product binding below from overwriting them.
        if (getItemViewType(position) == VIEW_TYPE_ALL) {
            card.imageView.setImageResource(R.drawable.ic_arrows_a);
            card.titleView.setText("查看全部");
            card.priceView.setText("");
            card.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTypeClick(type);
                }
            });
            return;
        }
        ProductDetail2 product = products.get(position);
        ImageLoader.loadImage(context, R.drawable.deal_placeholder, card.imageView, product.imgUrl);
        card.titleView.setText(product.getDisplayTitle());
        card.priceView.setText(SingleProductListAdapter.salePrice(product));
        card.itemView.setOnClickListener(v -> {
            // The position is sent 1-based as text: the third card, at position 2, sends "3".
            Navigator.openSpDetail(context, product.spId, fromPage, fromObj, String.valueOf(position + 1));
            if (listener != null) {
                // The listener gets the type set by setType and the 0-based position.
                listener.onMore(type, product.referUrl, position);
            }
        });
    }

    /** A product card of item_sp_subject_product: picture, title, price. */
    static class ProductCardHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;
        final TextView priceView;

        ProductCardHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sp_image);
            titleView = itemView.findViewById(R.id.sp_title);
            priceView = itemView.findViewById(R.id.sp_price);
        }
    }
}
