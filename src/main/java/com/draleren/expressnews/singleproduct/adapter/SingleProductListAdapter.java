/*
 * Binds product cards for a vlayout grid through BaseSubAdapter, reading straight from dataList,
 * which is the list given at construction or later. Each bind sets the picture, title, sale price,
 * an optional struck-through list price, the info line chosen by aggregateInfo, and a rank badge
 * decided by sortType and displayType. The setters for those three fields redraw at once.
 * salePrice is also used by the other product adapters here.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.ArrayList;
import java.util.List;

import app.product.ProductDetail2;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * Two-column grid of single products (sp): picture, title, price with the list price struck
 * through, and a line chosen by the list's aggregate info (discount, award, countdown, posts,
 * fans; the store otherwise). Sorted by "hot", the first three cards carry their rank, unless the
 * display type is 99 (plain cards). A tap is first reported to the tracker listener, then to the
 * item click listener.
 */
public class SingleProductListAdapter extends BaseSubAdapter<ProductDetail2> {

    /** Told the position of a tapped card, for tracking. */
    public interface TrackerListener {
        void onTrack(int position);
    }

    public static final int DISPLAY_PLAIN = 99;
    /**
     * Only positions 0 to 2 may show a rank, shown as 1 to 3.
     */
    private static final int RANKED_COUNT = 3;

    private TrackerListener trackerListener;
    /**
     * setSortType turns null into empty text, so this is never null.
     */
    private String sortType = "";
    private int displayType;
    private String aggregateInfo;
    private String categoryId;
    private int tagType;
    private String pageName;

    public SingleProductListAdapter(Context context, List<ProductDetail2> products) {
        this(context, products, new GridLayoutHelper(2));
    }

    /** The list is kept, not copied: a caller that changes it and notifies sees the change. */
    public SingleProductListAdapter(Context context, List<ProductDetail2> products, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
        // A null list becomes a new empty one.
        dataList = products != null ? products : new ArrayList<>();
        items = dataList;
    }

    public List<ProductDetail2> getData() {
        return dataList;
    }

    public void setProducts(List<ProductDetail2> products) {
        setData(products);
    }

    public void setTrackerListener(TrackerListener trackerListener) {
        this.trackerListener = trackerListener;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType == null ? "" : sortType;
        notifyDataSetChanged();
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
        notifyDataSetChanged();
    }

    public void setItemStyle(int itemStyle) {
        setDisplayType(itemStyle);
    }

    public void setAggregateInfo(String aggregateInfo) {
        this.aggregateInfo = aggregateInfo;
        notifyDataSetChanged();
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_single_product_list, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ProductViewHolder holder = (ProductViewHolder) viewHolder;
        ProductDetail2 product = dataList.get(position);
        // A null entry is bound as a hidden card; the visibility call below makes a reused holder
        // visible again.
        if (product == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        ImageLoader.load(context, R.drawable.deal_placeholder, holder.imageView, product.imgUrl);
        holder.titleText.setText(product.getDisplayTitle());

        String price = salePrice(product);
        holder.priceText.setText(price);
        // The original currency and price joined, with nulls as empty text.
        String listPrice = nonNull(product.originalCurrencyType) + nonNull(product.originalPrice);
        // Shown only when there is an original price that differs from the sale price: "$10"
        // against "$10" is hidden, while "$12" against "$10" is shown.
        boolean showListPrice = !TextUtils.isEmpty(product.originalPrice) && !TextUtils.equals(listPrice, price);
        holder.listPriceText.setVisibility(showListPrice ? View.VISIBLE : View.GONE);
        holder.listPriceText.setText(listPrice);
        // OR-ing keeps the view's other paint flags. Repeating it on a reused holder changes
        // nothing, since the flag is already set.
        holder.listPriceText.setPaintFlags(holder.listPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        bindAggregateLine(holder, product);

        // Sorted by "hot" with displayType 0, positions 0, 1 and 2 show 1, 2 and 3; with
        // DISPLAY_PLAIN none of them do.
        boolean ranked = "hot".equals(sortType) && displayType != DISPLAY_PLAIN && position < RANKED_COUNT;
        holder.rankText.setVisibility(ranked ? View.VISIBLE : View.GONE);
        holder.rankText.setText(String.valueOf(position + 1));

        // Uses the holder's current adapter position, which follows inserts and removals. It falls
        // back to the bound position when that value is -1, meaning the holder is not bound.
        holder.itemView.setOnClickListener(v -> onCardClick(holder.getBindingAdapterPosition() >= 0
                ? holder.getBindingAdapterPosition() : position));
    }

    private void bindAggregateLine(ProductViewHolder holder, ProductDetail2 product) {
        // Hidden first so a holder reused from an award card does not keep its image; only the
        // award branch passes it to AwardHelper.
        holder.awardImage.setVisibility(View.GONE);
        String info;
        if (ProductDetail2.AGG_TYPE_DISCOUNT.equals(aggregateInfo)) {
            info = TextUtils.isEmpty(product.discountDescCn) ? product.discountDescEn : product.discountDescCn;
        } else if (ProductDetail2.AGG_TYPE_AWARD.equals(aggregateInfo)) {
            AwardHelper.showAwards(holder.awardImage, product.awards, context);
            info = null;
        } else if (ProductDetail2.AGG_TYPE_COUNTDOWN.equals(aggregateInfo) && product.countDown > 0) {
            // countDown is divided by 3600 as seconds, then split into days and hours: 90000 gives
            // 25 hours, shown as 1 day and 1 hour.
            long hours = product.countDown / 3600;
            info = context.getString(R.string.sp_list_countdown, hours / 24, hours % 24);
        } else if (ProductDetail2.AGG_TYPE_POST.equals(aggregateInfo)) {
            info = context.getString(R.string.sp_list_posts, product.commentNum);
        } else if (ProductDetail2.AGG_TYPE_USER.equals(aggregateInfo)) {
            info = context.getString(R.string.sp_list_fans, product.favoriteNum);
        } else {
            info = product.storeName;
        }
        // An empty or null info, as in the award branch, hides the line.
        holder.infoText.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        holder.infoText.setText(info);
    }

    private void onCardClick(int position) {
        if (trackerListener != null) {
            trackerListener.onTrack(position);
        }
        // The size check guards against a position past the end after the list shrank.
        if (onItemClickListener != null && position < dataList.size()) {
            onItemClickListener.onItemClick(position, dataList.get(position));
        }
    }

    /** The sale price: the final price after its code, else the discount price after its currency. */
    public static String salePrice(ProductDetail2 product) {
        // A final price of "12.5" with code "$" gives "$12.5". With no final price number, the
        // discount currency and price are joined instead, each missing part as empty text, so when
        // both are missing the result is empty text.
        return !TextUtils.isEmpty(product.getFinalPriceNum())
                ? nonNull(product.getFinalPriceCode()) + product.getFinalPriceNum()
                : nonNull(product.discountCurrencyType) + nonNull(product.discountPrice);
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView rankText;
        final TextView titleText;
        final TextView priceText;
        final TextView listPriceText;
        final TextView infoText;
        final ImageView awardImage;

        ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sp_image);
            rankText = itemView.findViewById(R.id.sp_rank);
            titleText = itemView.findViewById(R.id.sp_title);
            priceText = itemView.findViewById(R.id.sp_price);
            listPriceText = itemView.findViewById(R.id.sp_list_price);
            infoText = itemView.findViewById(R.id.sp_info);
            awardImage = itemView.findViewById(R.id.sp_award);
        }
    }
}
