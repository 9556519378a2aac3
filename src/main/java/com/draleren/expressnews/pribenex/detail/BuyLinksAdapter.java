/*
 * Shows a post's linked products in a RecyclerView, one card per SimpleProduct with its image,
 * title, price and store name. setProducts replaces the list and setVerticalMode switches between
 * fixed-width cards and full-width rows, and both redraw every item. A tap sends the position the
 * holder has at that moment to the TrackerListener given by setTrackerListener.
 */
package com.draleren.expressnews.pribenex.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.SimpleProduct;

import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The products a post links to (page and source name the tracking place, postId the post): cards
 * in a horizontal strip, or full-width rows in vertical mode. A tap goes to the tracker listener.
 */
public class BuyLinksAdapter extends RecyclerView.Adapter<BuyLinksAdapter.ProductHolder> {

    /** Hears a tap on the product at this position. */
    public interface TrackerListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<SimpleProduct> products = new ArrayList<>();
    /**
     * Read only in onCreateViewHolder. A holder created before a change keeps the width of the
     * earlier mode when it is reused.
     */
    private boolean verticalMode;
    private TrackerListener trackerListener;

    public BuyLinksAdapter(Context context, String page, String source, String postId) {
        this.context = context;
    }

    public void setProducts(List<SimpleProduct> products) {
        // A null list becomes an empty one, so getItemCount never has to check. A non-null list is
        // kept as the same reference, so later changes by the caller appear on the next redraw.
        this.products = products == null ? new ArrayList<>() : products;
        notifyDataSetChanged();
    }

    public void setVerticalMode(boolean verticalMode) {
        this.verticalMode = verticalMode;
        notifyDataSetChanged();
    }

    public void setTrackerListener(TrackerListener trackerListener) {
        this.trackerListener = trackerListener;
    }

    @NonNull
    @Override
    public ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_deal_sp_product, parent, false);
        if (!verticalMode) {
            // In horizontal mode each card is fixed to the deal_detail_card_width dimension. In
            // vertical mode the card keeps the width of the inflated layout.
            view.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.deal_detail_card_width);
        }
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductHolder holder, int position) {
        SimpleProduct product = products.get(position);
        // An empty or null url is passed to the loader as null, so the image view is always given
        // to the loader and an old image is not left on a reused holder.
        if (!TextUtils.isEmpty(product.getImageUrl())) {
            ImageLoader.load(context, holder.image, product.getImageUrl());
        } else {
            ImageLoader.load(context, holder.image, null);
        }
        holder.title.setText(product.getTitle());
        holder.price.setText(product.getPrice());
        holder.extra.setText(product.getStoreName());
        // The buy button that comes with the product layout is always hidden, so the whole row is
        // the only tap target.
        holder.buyButton.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (trackerListener != null) {
                // The position is read at tap time rather than captured at bind, so it stays
                // correct after inserts or moves. It is NO_POSITION (-1) if the holder is no
                // longer bound.
                trackerListener.onItemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView price;
        final TextView extra;
        final View buyButton;

        ProductHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_sp);
            title = itemView.findViewById(R.id.txt_sp_title);
            price = itemView.findViewById(R.id.txt_sp_price);
            extra = itemView.findViewById(R.id.txt_sp_extra);
            buyButton = itemView.findViewById(R.id.btn_sp_buy);
        }
    }
}
