/*
 * Lists a user's collected single products as cards, with edit-mode selection, status label,
 * prices, discount text, interest count and awards. Binding reads each row's product into a
 * SingleProductListViewHolder. Clicks either toggle selection through the base adapter or open the
 * product page, and long presses forward a request item to the listener. The discount line is
 * decided per pair of positions, and a field carries that decision from one bind call to the next,
 * so the result depends on the order in which rows are bound.
 */
package com.draleren.expressnews.user.collection.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.dataengine.user.model.CollectionItem;
import com.draleren.expressnews.dataengine.user.model.CollectionRequestItem;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.singleproduct.adapter.AwardHelper;
import com.draleren.expressnews.singleproduct.adapter.SingleProductListViewHolder;

import de.com.belvonor.android.R;

import image.ImageLoader;
import image.ImageUrlUtil;
import app.product.ProductDetail2;
import app.route.Navigator;

public class UserCollectionSkuAdapter extends UserCollectionBaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;

    /**
     * Set when an even position decides that its pair shows the discount line. The next bind call
     * consumes the flag and resets it.
     */
    boolean discountShown = false;
    /**
     * Read once from settings when the adapter is built; an interest count must exceed it to be
     * shown.
     */
    private final int viewThreshold;

    public UserCollectionSkuAdapter(Context context, OnItemLongClickListener l, SelectionListener selectionListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.collectionType = 3;
        this.longClickListener = l;
        this.selectionListener = selectionListener;
        this.viewThreshold = SettingsUtil.getInterestNumShowThreshold(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null rows and rows without a product are skipped, so their holder keeps whatever it last
        // showed.
        CollectionItem item = dataList.get(position);
        if (item != null && item.getSp() != null) {
            ProductDetail2 product = item.getSp();

            if (holder instanceof SingleProductListViewHolder) {
                SingleProductListViewHolder h = (SingleProductListViewHolder) holder;
                // Here the mask goes on itemView. It is cleared first because holders are
                // recycled, and setForeground needs API 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    h.itemView.setForeground(null);
                }

                if (isEditMode) {
                    h.selectView.setVisibility(View.VISIBLE);
                    // Selection is looked up under the "sp" key with the product's spId.
                    if (isItemSelected("sp", product.spId)) {
                        h.selectView.setSelected(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.mask_common_grid_item, null);
                            h.itemView.setForeground(drawable);
                        }
                    } else {
                        h.selectView.setSelected(false);
                    }
                } else {
                    h.selectView.setVisibility(View.GONE);
                }

                h.contentLayout.setVisibility(View.VISIBLE);
                // Taps are taken on the content area and long presses on the whole item.
                h.contentLayout.setOnClickListener(v -> onSkuItemClick(h, item, product, v));
                h.itemView.setOnLongClickListener(v -> onSkuItemLongClick(item, v));

                String imgUrl = ImageUrlUtil.scaleUrl(product.imgUrl, 480, ImageUrlUtil.MODE_FIT);
                ImageLoader.load(context, R.drawable.image_placeholder_f6f5f4, h.imageView, imgUrl);

                h.discountDescView.setText(product.discountDescCn);
                h.statusView.setVisibility(View.GONE);
                // A hidden product shows the invalid label even if its deal has also expired.
                // Otherwise an expired deal shows the expired label, and any other case leaves the
                // label hidden.
                if (TextUtils.equals(product.status, "hidden")) {
                    h.statusView.setVisibility(View.VISIBLE);
                    h.statusView.setText(context.getString(R.string.single_product_invalid));
                } else if (product.dealExpire) {
                    h.statusView.setVisibility(View.VISIBLE);
                    h.statusView.setText(context.getString(R.string.single_product_deal_expired));
                }

                String originalPrice = product.originalPrice;
                String discountPrice = product.discountPrice;
                // With no discount price, priceView shows the currency prefix plus the original
                // price, e.g. "$" and "20" give "$20". It stays INVISIBLE, keeping its space, when
                // both prices are empty. With a discount price, that price is shown, and the
                // original price goes in originalPriceView when present.
                if (TextUtils.isEmpty(discountPrice)) {
                    h.originalPriceView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(originalPrice)) {
                        h.priceView.setVisibility(View.VISIBLE);
                        String price = product.originalCurrencyType + originalPrice;
                        h.priceView.setText(price);
                    } else {
                        h.priceView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    h.priceView.setVisibility(View.VISIBLE);
                    String price = product.discountCurrencyType + discountPrice;
                    h.priceView.setText(price); //现价

                    if (!TextUtils.isEmpty(originalPrice)) {
                        h.originalPriceView.setVisibility(View.VISIBLE);
                        String oldPrice = product.originalCurrencyType + originalPrice;
                        h.originalPriceView.setText(oldPrice); //原价
                    } else {
                        h.originalPriceView.setVisibility(View.INVISIBLE);
                    }
                }

                h.titleView.setText(product.getDisplayTitle());
                h.storeView.setText(product.storeName);
                h.titleView.setTextSize(16);
                h.hintView.setVisibility(View.GONE);
                h.interestView.setVisibility(View.GONE);
                h.labelView.setVisibility(View.GONE);
                h.tagView.setVisibility(View.GONE);
                h.badgeView.setVisibility(View.GONE);
                h.rankView.setVisibility(View.GONE);
                // Hidden first so updateDiscountVisibility only has to turn it on. The last item
                // at an even position with no flag pending matches none of its branches and stays
                // hidden.
                h.discountDescView.setVisibility(View.GONE);
                updateDiscountVisibility(h.discountDescView, position, product.discountDescCn);

                h.storeView.setVisibility(View.VISIBLE);
                // Strictly greater, e.g. with threshold 100 a count of 100 is hidden and 101 is
                // shown.
                if (product.viewNum > viewThreshold) {
                    h.interestView.setVisibility(View.VISIBLE);
                    String viewNum = formatViewCount(product.viewNum) + "人感兴趣";
                    h.interestView.setText(viewNum);
                } else {
                    h.interestView.setVisibility(View.GONE);
                }

                h.awardsLayout.setVisibility(View.GONE);
                // rankView was set GONE a few lines above, so awards are bound on each pass
                // through here.
                if (h.rankView.getVisibility() == View.GONE) {
                    AwardHelper.bindAwards(h.awardsLayout, product.awards, context);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.singleproduct_recycler_item, parent, false);
        return new SingleProductListViewHolder(view);
    }

    /**
     * Edit mode toggles by the holder's selected flag and passes the whole row to the base
     * adapter's select and unselect methods. Outside edit mode it opens the product page by spId.
     */
    private void onSkuItemClick(SingleProductListViewHolder h, CollectionItem item, ProductDetail2 product, View v) {
        if (isEditMode) {
            if (h.selectView.isSelected()) {
                unselectCollection(item);
                h.selectView.setSelected(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    h.itemView.setForeground(null);
                }
            } else {
                selectCollection(item);
                h.selectView.setSelected(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.mask_common_grid_item, null);
                    h.itemView.setForeground(drawable);
                }
            }
        } else {
            Navigator.openSingleProduct(context, product.spId);
        }
    }

    private boolean onSkuItemLongClick(CollectionItem item, View v) {
        if (longClickListener != null) {
            CollectionRequestItem requestItem = UserCollectionBaseAdapter.toRequestItem(item);
            longClickListener.onItemLongClick(requestItem);
            // Returns false in edit mode, leaving the press unconsumed, and also when no listener
            // is set.
            return !isEditMode;
        }
        return false;
    }

    /**
     * Positions 2k and 2k+1 form a pair, and the discount line shows on both when either has text.
     * E.g. if item 0 has no text and item 1 has "10% off", binding 0 shows an empty line and sets
     * discountShown. Binding 1 then takes the first branch, shows its line and clears the flag.
     */
    private void updateDiscountVisibility(TextView discountView, int position, String description) {
        // A pending flag makes this call show the line whatever its own text or position.
        if (discountShown) {
            discountView.setVisibility(View.VISIBLE);
            discountShown = false;
        } else if (position % 2 == 0 && dataList.size() > position + 1) {
            CollectionItem before = dataList.get(position + 1);
            if (!TextUtils.isEmpty(description) || (before != null && before.getSp() != null && !TextUtils.isEmpty(before.getSp().discountDescCn))) {
                discountShown = true;
                discountView.setVisibility(View.VISIBLE);
            } else {
                discountView.setVisibility(View.GONE);
                discountShown = false;
            }
        } else if (position % 2 == 1) {
            CollectionItem before = dataList.get(position - 1);
            if (!TextUtils.isEmpty(description) || (before != null && before.getSp() != null && !TextUtils.isEmpty(before.getSp().discountDescCn))) {
                discountShown = false;
                discountView.setVisibility(View.VISIBLE);
            } else {
                discountView.setVisibility(View.GONE);
                discountShown = false;
            }
        }
    }

    /**
     * Counts of 10000 and up become whole ten-thousands with the 万+ suffix, e.g. 25300 gives
     * "2万+". Smaller counts are shown as they are.
     */
    private String formatViewCount(int viewNum) {
        if (viewNum >= 10000) {
            return viewNum / 10000 + "万+";
        }
        return String.valueOf(viewNum);
    }
}
