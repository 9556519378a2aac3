/*
 * Shows a ranking list in a RecyclerView: when the rank data has at least three top products, rows
 * 0 to 2 show those products, row 3 is a "more" row with the ranking's name, and the deals follow.
 * Otherwise only the deal rows are shown. getItemCount and getItemViewType use the same
 * three-product check, and onBindViewHolder relies on both to map a row to a product, the "more"
 * row or a deal index. Taps on any row go to the listener set through setOnRankItemClickListener,
 * with the index of the product or deal in its own list.
 */
package com.draleren.expressnews.rank;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.belvonor.base.widget.FixedAspectRatioImageView;
import com.draleren.expressnews.singleproduct.adapter.AwardHelper;

import de.com.belvonor.android.R;

import app.feed.RankData;
import app.feed.Scheme;

import image.ImageLoader;
import image.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

import app.product.ProductDetail2;

public class RankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Deal rows, kept apart from the top products in rankData; a null list counts as no deals.
     */
    private List<Deal> items = new ArrayList<>();

    /**
     * Supplies the top products, the "more" row's name and its scheme; with fewer than three
     * products the top block and "more" row are left out entirely.
     */
    private RankData rankData;

    private OnRankItemClickListener clickListener;

    /**
     * The list is kept as given and the whole adapter is refreshed, so this is also the call that
     * makes a rankData set earlier show up.
     */
    public void setItems(List<Deal> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    public RankListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Example: five products and ten deals give 3 + 1 + 10 = 14 rows; products past the third
        // are never shown, and two products give 10.
        int itemCount = 0;

        if (rankData != null && rankData.getSpList() != null && rankData.getSpList().size() >= 3) {
            itemCount += 3 + 1;
        }

        if (items != null && items.size() > 0) {
            itemCount += items.size();
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {

        // Type 0 is a top product, 1 is the "more" row, 2 is a deal; with the top block present,
        // positions 0-2 are type 0, 3 is type 1, and from 4 on are deals.
        int dealsStartPosition = 0;

        if (rankData != null && rankData.getSpList() != null && rankData.getSpList().size() >= 3) {
            if (position < 3) {
                return 0;
            } else if (position == 3) {
                return 1;
            }

            dealsStartPosition += 3 + 1;
        }

        if (items != null && position >= dealsStartPosition && position < getItemCount()) {
            return 2;
        }

        // Only reached for a position outside the row count; onCreateViewHolder builds a deal
        // layout for any type other than 0 and 1.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0: {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Positions 0-2 match spList indices directly, because the top block starts the
                // list.
                ProductDetail2 item = rankData.getSpList().get(position);
                if(item == null) {
                    return;
                }

                bindSpItem(itemHolder, position, item);
            }
                break;

            case 1:
                MoreViewHolder moreHolder = (MoreViewHolder) holder;
                //more 使用自己的榜单名称
                moreHolder.moreText.setText(rankData.getNameCn());
                moreHolder.itemView.setOnClickListener(this::onMoreClick);
                break;

            case 2: {
                if (rankData != null && rankData.getSpList() != null && rankData.getSpList().size() >= 3) {
                    // Moves from adapter position to deal index, e.g. adapter position 6 becomes
                    // deal 2 when the four top rows come first.
                    position -= 3 + 1;
                }

                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                Deal item = items.get(position);
                if (item != null) {

                    // The lambda needs an effectively final copy, because position was reassigned
                    // above.
                    int finalPosition = position;

                    itemHolder.itemView.setOnClickListener(v -> onDealClick(finalPosition, item, v));

                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                    // Character range of the list price, struck through later; both stay -1 unless
                    // a price and a list price are appended.
                    int listStart = -1, listEnd = -1;

                    if (!TextUtils.isEmpty(item.titlePrefix)) {
                        spannableStringBuilder.append(item.titlePrefix);

                        //包含全角的冒号
                        boolean isContainColon = item.titlePrefix.lastIndexOf("：") == item.titlePrefix.length() - 1;
                        if (!isContainColon) {
                            spannableStringBuilder.append("：");
                        }
                    }

                    if (!TextUtils.isEmpty(item.titleEx)) {
                        //titleEx 不为空
                        // ${titlePrefix}${titleEx}${title}
                        spannableStringBuilder.append(item.titleEx);
                        if (!TextUtils.isEmpty(item.title)) {
                            spannableStringBuilder.append(" ");
                        }
                    } else {
                        //titleEx 是空的
                        if (!TextUtils.isEmpty(item.price)) {
                            spannableStringBuilder.append(item.price);
                            if (!TextUtils.isEmpty(item.listPrice)) {
                                // Starts one past the current length so the "、" separator is not
                                // struck through: for price "$10" and list price "$20", "$10" has
                                // length 3, listStart is 4, and the span 4..7 covers just "$20".
                                listStart = spannableStringBuilder.length() + 1;
                                spannableStringBuilder.append("、").append(item.listPrice);
                                listEnd = spannableStringBuilder.length();
                            }
                            if (!TextUtils.isEmpty(item.title)) {
                                spannableStringBuilder.append(" ");
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(item.title)) {
                        spannableStringBuilder.append(item.title);
                    }

                    if (listStart >= 0 && listEnd > 0) {
                        spannableStringBuilder.setSpan(new StrikethroughSpan(), listStart, listEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    itemHolder.titleText.setText(spannableStringBuilder);
                    itemHolder.storeText.setText(item.store);

                    String url = ImageUrlUtil.getSizedUrl(item.imgUrl, 320, ImageUrlUtil.MODE_FIT);
                    ImageLoader.loadImage(context, R.drawable.deal_placeholder, itemHolder.picImage, url);

                    // position is the deal index here, so ranks 1 to 10 use ic_sort_a and later
                    // ranks use ic_sort_b.
                    if (position <= 9) {
                        itemHolder.rankText.setBackgroundResource(R.drawable.ic_sort_a);
                    } else {
                        itemHolder.rankText.setBackgroundResource(R.drawable.ic_sort_b);
                    }
                    itemHolder.rankText.setText(String.valueOf(position + 1));

                }
            }
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_rank_list, parent, false);
                return new ItemViewHolder(view, 0);

            case 1:
                view = inflater.inflate(R.layout.item_rank_list_more, parent, false);
                return new MoreViewHolder(view);

            default:
                view = inflater.inflate(R.layout.item_rank_list, parent, false);
                return new ItemViewHolder(view, 2);
        }
    }

    private void onMoreClick(View v) {
        clickListener.onMoreClick(rankData.getScheme());
    }

    private void onDealClick(int position, Deal deal, View view) {
        clickListener.onDealClick(position, deal);
    }

    private void onSpClick(int position, ProductDetail2 product, View view) {
        clickListener.onSpClick(position, product);
    }

    /**
     * Holds one top-product or deal row. The constructor sets its visibility once per view type,
     * so binding only changes the price views that differ per product.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public FixedAspectRatioImageView picImage;
        public ImageView awardImage;
        public TextView titleText;
        public LinearLayout priceLayout;
        public TextView priceText;
        public TextView originalPriceText;
        public TextView storeText;
        public TextView rankText;

        public ItemViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            picImage = itemView.findViewById(R.id.imgPic);
            awardImage = itemView.findViewById(R.id.imgAward);
            priceLayout = itemView.findViewById(R.id.llPrice);
            priceText = itemView.findViewById(R.id.txtPrice);
            originalPriceText = itemView.findViewById(R.id.txtOriginalPrice);
            titleText = itemView.findViewById(R.id.txtTitle);
            storeText = itemView.findViewById(R.id.txtStore);
            rankText = itemView.findViewById(R.id.txt_rank);

            // Sets every part back to visible before hiding the parts of this type: top products
            // have no store or rank, and deal rows have no price block.
            priceLayout.setVisibility(View.VISIBLE);
            storeText.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.VISIBLE);
            if (viewType == 0) {
                storeText.setVisibility(View.GONE);
                rankText.setVisibility(View.GONE);
            } else if (2 == viewType) {
                priceLayout.setVisibility(View.GONE);
            }

        }
    }

    public List<Deal> getItems() {
        return items;
    }

    /**
     * Counts the three top products plus the "more" row, or just 1 when there is no top block, so
     * it can differ from the rows the adapter actually shows.
     */
    public int getSpItemCount() {
        return getSpTopItems().size() + 1;
    }

    private void bindSpItem(RankListAdapter.ItemViewHolder itemHolder, int position, ProductDetail2 product) {
        // Turned back on first, because a recycled holder may still have it hidden by an earlier
        // product without an original price.
        itemHolder.priceText.setVisibility(View.VISIBLE);
        String url = ImageUrlUtil.getSizedUrl(product.imgUrl, 300, ImageUrlUtil.MODE_FIT);
        ImageLoader.loadImage(context, R.drawable.deal_placeholder, itemHolder.picImage, url);
        AwardHelper.showAwards(itemHolder.awardImage, product.awards, context);
        // With a discount price, shows the discount price and the original price struck through.
        // Otherwise shows only the original price, or hides the price if that is empty too. Each
        // price is its currency type followed by its amount.
        if (!TextUtils.isEmpty(product.discountPrice)) {
            itemHolder.originalPriceText.setVisibility(View.VISIBLE);
            String discountPrice = product.discountCurrencyType + product.discountPrice;

            String originalPrice = product.originalCurrencyType + product.originalPrice;
            itemHolder.priceText.setText(discountPrice);

            itemHolder.originalPriceText.setText(originalPrice);
            itemHolder.originalPriceText.setPaintFlags(itemHolder.originalPriceText.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            itemHolder.originalPriceText.setVisibility(View.GONE);
            if (TextUtils.isEmpty(product.originalPrice)) {
                itemHolder.priceText.setVisibility(View.GONE);
            } else {
                String price = product.originalCurrencyType + product.originalPrice;

                itemHolder.priceText.setText(price);
            }
        }

        itemHolder.titleText.setText(product.getDisplayTitle());

        // Hands the listener the product's index in spList, which is the same as the adapter
        // position for rows 0-2.
        itemHolder.itemView.setOnClickListener(v -> onSpClick(position, product, v));
    }

    static class MoreViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView moreText;

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);
            moreText = itemView.findViewById(R.id.txtMore);
        }
    }

    /**
     * Returns a view of the first three products, not a copy, or a new empty list when the top
     * block is absent.
     */
    public List<ProductDetail2> getSpTopItems() {
        if (rankData != null && rankData.getSpList() != null && rankData.getSpList().size() >= 3) {
            return rankData.getSpList().subList(0, 3);
        }

        return new ArrayList<>();
    }

    /**
     * Does not refresh the adapter by itself; row counts and types change at the next notify, such
     * as the one in setItems.
     */
    public void setRankData(RankData rankData) {
        this.rankData = rankData;
    }

    public void setOnRankItemClickListener(OnRankItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnRankItemClickListener {
        void onSpClick(int position, ProductDetail2 product);

        void onDealClick(int position, Deal deal);

        void onMoreClick(Scheme scheme);
    }
}
