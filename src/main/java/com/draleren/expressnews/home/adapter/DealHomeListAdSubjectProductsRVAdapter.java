/*
 * Adds a closing "more" card after the products held by the base class. The count is the number of
 * products plus one, or 0 when there are none. Both card kinds use one layout and ProductHolder,
 * so binding sets the visibility of the picture and the price for each kind. A product card shows
 * the product's picture, its display title and the price from SingleProductListAdapter.salePrice.
 */
package com.draleren.expressnews.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.home.viewholder.BaseSpSubjectItemAdapter;
import com.draleren.expressnews.singleproduct.adapter.SingleProductListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.feed.FeedObject;
import app.product.ProductDetail2;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The sideways list of products of a product subject row: one card per product (picture, title,
 * price) and a closing "more" card. A card tap goes to the listener's onResult with the card's
 * position and its FeedObject; the "more" card calls onDone.
 */
public class DealHomeListAdSubjectProductsRVAdapter extends BaseSpSubjectItemAdapter {

    /**
     * TYPE_MORE marks the last position and TYPE_PRODUCT marks all the others; both inflate the
     * same layout.
     */
    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_MORE = 1;

    private final Context context;
    /** The row this list sits in and its kind, and the page it is on. */
    private int rowPosition;
    private String rowType;
    private String source;

    public DealHomeListAdSubjectProductsRVAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<FeedObject> data) {
        // Copies into a new ArrayList because the base setData takes an ArrayList. A null argument
        // passes through and clears the list.
        setData(data == null ? null : new ArrayList<>(data));
    }

    public void setPositionInfo(int rowPosition, String rowType) {
        this.rowPosition = rowPosition;
        this.rowType = rowType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int getItemCount() {
        // For example, 4 products give 5 items: positions 0 to 3 are products and position 4 is
        // "more". An empty list gives no cards at all, not even "more".
        return items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last product is the "more" card.
        return position < items.size() ? TYPE_PRODUCT : TYPE_MORE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used, because both kinds share this layout and holder.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sp_subject_product, parent, false);
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ProductHolder holder = (ProductHolder) viewHolder;
        if (getItemViewType(position) == TYPE_MORE) {
            // The "more" card hides the picture and the price, so that only its label shows.
            holder.imageView.setVisibility(View.GONE);
            holder.priceText.setVisibility(View.GONE);
            holder.titleText.setText(R.string.sp_subject_more);
            holder.itemView.setOnClickListener(v -> {
                if (onDealSpClickListener != null) {
                    onDealSpClickListener.onDone();
                }
            });
            return;
        }
        FeedObject item = items.get(position);
        ProductDetail2 product = item.spEntity;
        // Visibility is set explicitly, so every product card shows its picture and price whatever
        // state the holder was last left in.
        holder.imageView.setVisibility(View.VISIBLE);
        holder.priceText.setVisibility(View.VISIBLE);
        ImageLoader.load(context, R.drawable.deal_placeholder, holder.imageView, product != null ? product.imgUrl : null);
        // Without a product, the title falls back to the FeedObject's own title and the price is
        // empty.
        holder.titleText.setText(product != null ? product.getDisplayTitle() : item.title);
        String price = product == null ? "" : SingleProductListAdapter.salePrice(product);
        holder.priceText.setText(price);
        holder.itemView.setOnClickListener(v -> {
            if (onDealSpClickListener != null) {
                // The position is read at tap time. For a product card it matches the item's index
                // in items, and it can be NO_POSITION if the holder is no longer bound.
                onDealSpClickListener.onResult(holder.getBindingAdapterPosition(), item);
            }
        });
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleText;
        final TextView priceText;

        ProductHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sp_image);
            titleText = itemView.findViewById(R.id.sp_title);
            priceText = itemView.findViewById(R.id.sp_price);
        }
    }
}
