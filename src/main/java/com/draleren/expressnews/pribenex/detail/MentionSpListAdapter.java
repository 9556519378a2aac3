/*
 * Shows products as one section of a delegate adapter, with an optional title row above them. When
 * a header is set, adapter positions are one ahead of data indices, and an empty list yields no
 * rows at all, header included. Binding picks what price to show: a final price when present,
 * otherwise discount and original prices for products flagged isDmSp. Clicks go to the registered
 * listener, or open the product page when none is set.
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

import com.mb.library.app.App;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.draleren.expressnews.pribenex.compose.post.geoAddress.SearchAddressAdapter;

import de.com.belvonor.android.R;

import app.feed.HeaderItem;
import feed.ActivityEvent;

import app.product.ProductDetail2;

import image.ImageLoader;
import image.ImageUrlUtil;

import app.route.Navigator;

public class MentionSpListAdapter extends BaseSubAdapter<ProductDetail2> {
    private HeaderItem header;

    public MentionSpListAdapter(Context context, com.alibaba.android.vlayout.LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    public void setHeader(HeaderItem header) {
        this.header = header;
    }

    // 24: header, 40: product item
    @Override
    public int getItemViewType(int position) {
        // Type 24 is the title row and appears only at position 0 with a header; every other row
        // is type 40.
        if (position == 0 && header != null) {
            return 24;
        }

        return 40;
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // No products means no rows, so the title never shows on its own.
        if (count == 0) {
            return 0;
        }

        if (header != null) {
            count++;
        }

        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case 24:
                holder = new SearchAddressAdapter.TitleViewHolder(context, parent);

                // Margins are given in dp and scaled by App.density; at density 3, top is 48px,
                // left and right 45px, and bottom 42px.
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.topMargin = (int) (16 * App.density);
                    marginLayoutParams.leftMargin = (int) (15 * App.density);
                    marginLayoutParams.rightMargin = (int) (15 * App.density);
                    marginLayoutParams.bottomMargin = (int) (14 * App.density);
                    holder.itemView.setLayoutParams(marginLayoutParams);
                }
                break;

            case 40:
                holder = new SpViewHolder(context, parent);
                break;

            default:
                holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Types are recomputed from the position so each holder is cast to the class
        // onCreateViewHolder made for it.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 24:
                bindHeader(holder);
                break;
            case 40:
                bindSpItem((SpViewHolder) holder, position);
                break;
        }
    }

    private void bindHeader(RecyclerView.ViewHolder holder) {
        SearchAddressAdapter.TitleViewHolder titleHolder = (SearchAddressAdapter.TitleViewHolder) holder;
        if (header != null) {
            // The icon is shown only for a positive drawable resource id.
            if (header.resId > 0) {
                titleHolder.iconView.setVisibility(View.VISIBLE);
                titleHolder.iconView.setImageResource(header.resId);
            } else {
                titleHolder.iconView.setVisibility(View.GONE);
            }

            titleHolder.titleView.setText(header.text);
        } else {
            titleHolder.titleView.setCompoundDrawables(null, null, null, null);
            titleHolder.titleView.setText("");
        }
    }

    private void bindSpItem(SpViewHolder holder, int position) {
        int pos = position;
        if (header != null) {
            // Removes the title row from the count; with a header, position 1 reads dataList index
            // 0.
            pos = position - 1;
        }
        ProductDetail2 product = dataList.get(pos);
        // The listener receives the adapter position, header row included, not the data index.
        holder.itemView.setOnClickListener(v -> onItemClick(position, product, v));

        String imgUrl = product.imgUrl;
        imgUrl = ImageUrlUtil.resize(imgUrl, 300, ImageUrlUtil.MODE_FIT);
        ImageLoader.load(context, R.drawable.deal_placeholder, holder.coverImage, imgUrl);

        // For example, with no final price and isDmSp true, discountPrice "9.99" with currency "$"
        // and originalPrice "19.99" show "$9.99" as the sale price and "$19.99" as the list price.
        // A final price instead gives only a sale price, prefixed by the converted price code.
        String finalText = product.getFinalPriceNum();
        String priceText = null, originalPriceText = null;
        if (TextUtils.isEmpty(finalText)) {
            // A null isDmSp counts as false, so neither price text is set.
            if (Boolean.TRUE.equals(product.isDmSp)) {
                String originalPrice = product.originalPrice;
                String discountPrice = product.discountPrice;

                if (!TextUtils.isEmpty(discountPrice)) {
                    priceText = product.discountCurrencyType + discountPrice;
                    if (!TextUtils.isEmpty(originalPrice)) {
                        originalPriceText = product.originalCurrencyType + originalPrice;
                    }
                } else if (!TextUtils.isEmpty(originalPrice)) {
                    priceText = product.originalCurrencyType + originalPrice;
                }
            }
        } else {
            originalPriceText = null;
            priceText = ActivityEvent.transformPrice(product.getFinalPriceCode()) + finalText;
        }

        // The hint appears only when the final-price branch was taken.
        holder.finalPriceHintText.setVisibility(TextUtils.isEmpty(finalText) ? View.GONE : View.VISIBLE);

        setPriceText(holder.salePriceText, priceText);
        setPriceText(holder.listPriceText, originalPriceText);

        holder.titleText.setText(product.getDisplayTitle());
        holder.storeNameText.setText(product.storeName);
    }

    private void onItemClick(int position, ProductDetail2 product, View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, product);
        } else {
            // Used when no listener is registered: opens the product by spId.
            Navigator.openSp(context, product.spId);
        }
    }

    /**
     * Null or empty text hides the view, so missing prices leave no blank space.
     */
    private void setPriceText(TextView tv, String text) {
        tv.setText(text);
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Holds the views of one product row, looked up once when the row layout is inflated.
     */
    private static class SpViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final TextView salePriceText;
        private final TextView listPriceText;
        private final TextView titleText;
        private final TextView finalPriceHintText;
        private final TextView storeNameText;

        public SpViewHolder(Context context, ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(R.layout.meniton_sp_list_iteml_layout, parent, false));
        }

        public SpViewHolder(@NonNull View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.product_cover);
            salePriceText = itemView.findViewById(R.id.sp_price);
            listPriceText = itemView.findViewById(R.id.list_price);
            titleText = itemView.findViewById(androidx.media.R.id.title);
            finalPriceHintText = itemView.findViewById(R.id.final_price_hint);
            storeNameText = itemView.findViewById(R.id.store_name);
        }
    }
}
