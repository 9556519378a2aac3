/*
 * Shows the products attached to a deal as rows with image, awards, a keyword badge, a price line,
 * title, description and a regional watermark. setData supplies the product list along with the
 * deal, a product id and keywords, then refreshes; getItemCount reads that list and
 * onBindViewHolder fills each row from it. A row tap runs onProductClick, which may send an
 * analytics event chosen by the deal's publish state, then always reports the tap to the listener
 * and records the product as recently viewed. Both setData and setOnDealSPItemClickListener
 * therefore need to run before rows are tapped.
 */
package com.draleren.expressnews.dealdetail.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealWithStore;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.singleproduct.adapter.AwardHelper;

import de.com.belvonor.android.R;

import recent.RecentViewManager;

import java.util.ArrayList;

import listener.OnDealSpItemClickListener;

import app.util.AppVariant;

import app.product.ProductDetail2;

import model.StoreDealInfo;
import config.AppSwitch;

import image.ImageLoader;
import image.ImageUrlUtil;

/**
 * Content: SP适配器
 */
public class SingleProductAdapter extends BaseSubAdapter {

    private ArrayList<ProductDetail2> products;
    private DealModel dealInfo;
    /**
     * Compared with each product's spId; only a product whose spId matches can show the keyword
     * badge.
     */
    private String spId;
    /**
     * Terms matched case-insensitively against that product's display title; a null list means the
     * badge never shows.
     */
    private ArrayList<String> keywords;
    /**
     * Kept from the constructor for resources, image loading and the recent-view manager.
     */
    private Context context;
    private LayoutInflater inflater;
    private OnDealSpItemClickListener clickListener;

    public SingleProductAdapter(Context context, com.alibaba.android.vlayout.LayoutHelper layoutHelper) {
        super(context, layoutHelper);
        initContext(context);
    }

    /**
     * Caches the context together with an inflater built from it, which onCreateViewHolder reuses
     * for every row.
     */
    private void initContext(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private void onProductClick(ProductDetail2 product, final int position, View view) {
        // Any DealModel other than StoreDealInfo is tracked as a deal; a StoreDealInfo goes to the
        // baoliao branch unless its disclosureState is "index" and its cnState is "published".
        boolean isDealFlag = true;
        if (dealInfo instanceof StoreDealInfo) {
            StoreDealInfo storeDeal = (StoreDealInfo) dealInfo;
            if (!TextUtils.equals(storeDeal.disclosureState, "index") || !TextUtils.equals(storeDeal.cnState, "published")) {
                isDealFlag = false;
            }
        }
        if (isDealFlag) {
            // Analytics is sent only when AppSwitch is enabled; the listener callback and the
            // recent-view record after this block run either way.
            if (AppSwitch.isEnabled()) {
                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                analyticsEvent.category = "deal";
                analyticsEvent.dealId = dealInfo.dealId;

                String productTitle;
                // The label joins the product id and title with a dash, taking the Chinese title
                // and falling back to the English one, e.g. id 42 and title "Shoes" give
                // "42-Shoes".
                if (!TextUtils.isEmpty(product.titleCn)) {
                    productTitle = product.titleCn;
                } else {
                    productTitle = product.titleEn;
                }
                analyticsEvent.label = String.format("%s-%s", product.id, productTitle);

                // DealWithStore supplies the store name directly, while StoreDealInfo supplies it
                // from its store object only when that object exists; otherwise storeName stays
                // unset.
                if (dealInfo instanceof DealWithStore) {
                    analyticsEvent.storeName = ((DealWithStore) dealInfo).getStore();
                } else if (dealInfo instanceof StoreDealInfo) {
                    if (((StoreDealInfo) dealInfo).getStore() != null) {
                        analyticsEvent.storeName = ((StoreDealInfo) dealInfo).getStore().getName();
                    }
                }

                analyticsEvent.editorId = dealInfo != null ? dealInfo.getEditorId() : null;
                analyticsEvent.channelId = dealInfo != null ? dealInfo.getChannelId() : null;
                analyticsEvent.source = "dm";

                // A non-empty category id becomes "deal-" plus the id, e.g. 12 gives "deal-12"; an
                // empty one leaves gaCategory unset.
                String dimensionCategoryId = DealModel.getGaDimensionCategoryId(dealInfo);
                if (!TextUtils.isEmpty(dimensionCategoryId)) {
                    analyticsEvent.gaCategory = "deal-" + dimensionCategoryId;
                }
                //去电商
                AnalyticsTracker.EventSender.trackEvent("dm-deal-buy", "buy-dm-dealdetail-sp",
                        AnalyticsParams.build("dealdetail"), analyticsEvent);
            }
        } else {
            if (AppSwitch.isEnabled()) {
                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                analyticsEvent.category = "baoliao";
                // Events in this branch refer to the deal id with a "baoliao-" prefix and put the
                // same prefix on the label.
                analyticsEvent.referId = String.format("baoliao-%s", dealInfo.dealId);

                String productTitle;
                if (!TextUtils.isEmpty(product.titleCn)) {
                    productTitle = product.titleCn;
                } else {
                    productTitle = product.titleEn;
                }
                analyticsEvent.label = String.format("baoliao-%s-%s", product.id, productTitle);
                analyticsEvent.source = "dm";

                if (dealInfo instanceof StoreDealInfo) {
                    if (((StoreDealInfo) dealInfo).getStore() != null) {
                        analyticsEvent.storeName = ((StoreDealInfo) dealInfo).getStore().getName();
                    }
                }

                String dimensionCategoryId = DealModel.getGaDimensionCategoryId(dealInfo);
                if (!TextUtils.isEmpty(dimensionCategoryId)) {
                    analyticsEvent.gaCategory = "baoliao-" + dimensionCategoryId;
                }

                // A non-empty category path from the analytics info takes precedence and
                // overwrites any gaCategory set from the dimension id just above.
                if (dealInfo.getGoogleAnalyticsInfo() != null && !TextUtils.isEmpty(dealInfo.getGoogleAnalyticsInfo().getCategoryPath())) {
                    analyticsEvent.gaCategory = "baoliao-" + dealInfo.getGoogleAnalyticsInfo().getCategoryPath();
                }

                //去电商
                AnalyticsTracker.EventSender.trackEvent("dm-baoliao-buy", "buy-dm-baoliaodetail-sp",
                        AnalyticsParams.build("baoliaodetail"), analyticsEvent);
            }
        }

        //回调
        clickListener.onItemClick(position, product, "sp");
        //存入最近浏览sp
        RecentViewManager.getInstance(context).add(product);
    }

    /**
     * Replaces all bound state at once and rebinds every row; the product list is held as passed,
     * not copied.
     */
    public void setData(ArrayList<ProductDetail2> products, DealModel dealInfo, String spId, ArrayList<String> keyWords) {
        this.products = products;
        this.dealInfo = dealInfo;
        this.spId = spId;
        this.keywords = keyWords;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder holderItem = (ProductViewHolder) holder;
        final ProductDetail2 product = products.get(position);
        // A null entry returns early, so the recycled row keeps its previous content.
        if (product == null) {
            return;
        }
        AwardHelper.bindAwards(holderItem.imgAward, product.awards, context);
        // The badge is hidden first so a recycled row loses it; it is shown again only when this
        // product's spId equals the adapter's and its display title contains any keyword ignoring
        // case, e.g. keyword "Shoe" matches "Running shoes".
        holderItem.txtMessageSpSign.setVisibility(View.GONE);

        if (TextUtils.equals(spId, product.spId) && keywords != null) {
            String productTitle = product.getDisplayTitle();
            for (String keyword : keywords) {
                if (productTitle.toLowerCase().contains(keyword.toLowerCase())) {
                    holderItem.txtMessageSpSign.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        // With a discount, the discount price is drawn in red at sp15, followed by two spaces and,
        // when present, the original price in gray at sp12 with a strikethrough, e.g. "$19.99
        // $29.99" with the second part struck out.
        if (!TextUtils.isEmpty(product.discountPrice)) {
            StringBuffer sbPriceBuffer = new StringBuffer();
            sbPriceBuffer.append(!TextUtils.isEmpty(product.discountCurrencyType) ? product.discountCurrencyType : "").append(product.discountPrice);
            SpannableStringBuilder priceSpan = new SpannableStringBuilder(sbPriceBuffer);
            priceSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_e5515f))
                    , 0, sbPriceBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int priceSize = (int) context.getResources().getDimension(R.dimen.sp15);
            priceSpan.setSpan(new AbsoluteSizeSpan(priceSize), 0, sbPriceBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StringBuilder originalSpBuilder = new StringBuilder();
            // Stays empty when there is no original price, and the length check below relies on
            // that to skip the two-space separator.
            SpannableStringBuilder originalPriceSpan = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(product.originalPrice)) {
                holderItem.spNowPrice.setVisibility(View.VISIBLE);
                originalSpBuilder.append(!TextUtils.isEmpty(product.originalCurrencyType) ? product.originalCurrencyType : "").append(product.originalPrice);
                originalPriceSpan.append(originalSpBuilder);
                originalPriceSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_b3b3b3))
                        , 0, originalSpBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                originalPriceSpan.setSpan(new StrikethroughSpan(), 0, originalSpBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int originalPriceSize = (int) context.getResources().getDimension(R.dimen.sp12);
                originalPriceSpan.setSpan(new AbsoluteSizeSpan(originalPriceSize), 0, originalSpBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            ///////////////////////////////最终价格///////////////////////////////////
            SpannableStringBuilder allBuilder = new SpannableStringBuilder();
            allBuilder.append(priceSpan);
            if (originalPriceSpan.length() > 0) {
                allBuilder.append("  ").append(originalPriceSpan);
            }
            holderItem.spNowPrice.setVisibility(View.VISIBLE);
            holderItem.spNowPrice.setText(allBuilder);
            holderItem.spPriceLayout.setVisibility(View.VISIBLE);
        } else {
            // Without a discount the original price is shown alone in the same red sp15 style;
            // with neither price the price text is hidden.
            if (!TextUtils.isEmpty(product.originalPrice)) {
                holderItem.spNowPrice.setVisibility(View.VISIBLE);
                StringBuffer sbPriceBuffer = new StringBuffer();
                sbPriceBuffer.append(!TextUtils.isEmpty(product.originalCurrencyType) ? product.originalCurrencyType : "").append(product.originalPrice);
                SpannableStringBuilder priceSpan = new SpannableStringBuilder(sbPriceBuffer);
                priceSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_e5515f))
                        , 0, sbPriceBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int priceSize = (int) context.getResources().getDimension(R.dimen.sp15);
                priceSpan.setSpan(new AbsoluteSizeSpan(priceSize), 0, sbPriceBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holderItem.spNowPrice.setText(priceSpan);
            } else {
                holderItem.spNowPrice.setVisibility(View.GONE);
            }
        }

        // The settings flag picks the language: true uses the Chinese description and title, false
        // the English ones; both put the English brand and a space before the title when a brand
        // exists.
        if (SettingsUtil.isComNewsChEnabled()) {
            if (!TextUtils.isEmpty(product.discountDescCn)) {
                holderItem.spDesc.setVisibility(View.VISIBLE);
                holderItem.spDesc.setText(product.discountDescCn);
            } else {
                holderItem.spDesc.setVisibility(View.GONE);
            }

            StringBuffer productTitle = new StringBuffer();
            if (!TextUtils.isEmpty(product.brandNameEn)) {
                productTitle.append(product.brandNameEn + " ");
            }
            if (!TextUtils.isEmpty(product.titleCn)) {
                productTitle.append(product.titleCn);
            }
            holderItem.spTitle.setText(productTitle);
        } else {
            if (!TextUtils.isEmpty(product.discountDescEn)) {
                holderItem.spDesc.setVisibility(View.VISIBLE);
                holderItem.spDesc.setText(product.discountDescEn);
            } else {
                holderItem.spDesc.setVisibility(View.GONE);
            }

            StringBuffer productTitle = new StringBuffer();
            if (!TextUtils.isEmpty(product.brandNameEn)) {
                productTitle.append(product.brandNameEn + " ");
            }
            if (!TextUtils.isEmpty(product.titleEn)) {
                productTitle.append(product.titleEn);
            }
            holderItem.spTitle.setText(productTitle);
        }

        // The product and position are captured at bind time and passed to onProductClick when the
        // row is tapped.
        holderItem.itemView.setOnClickListener(v -> {
            onProductClick(product, position, v);
        });

        String spMainImgUrl = ImageUrlUtil.getSizedUrl(product.imgUrl, 480, ImageUrlUtil.MODE_FIT);
        ImageLoader.load(context, R.drawable.deal_placeholder, holderItem.spIcon, spMainImgUrl);

        // The watermark starts from the default text and takes the first matching regional
        // variant, checked in the order UK, Canada, Australia, France, Germany.
        String appWatermark = "@brand.example";
        if (AppVariant.isUk(context)) {
            appWatermark = "@brand-uk.example";
        } else if (AppVariant.isCanada(context)) {
            appWatermark = "@brand-ca.example";
        } else if (AppVariant.isAustralia(context)) {
            appWatermark = "@brand-au.example";
        } else if (AppVariant.isFrance(context)) {
            appWatermark = "@brand-fr.example";
        } else if (AppVariant.isGermany(context)) {
            appWatermark = "@brand-de.example";
        }
        holderItem.appWatermark.setText(appWatermark);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dealdetail_spg_item_layout, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Returns the same list that was given to setData, or null before setData has run.
     */
    public ArrayList<ProductDetail2> getProducts() {
        return products;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setData supplies a list, so binding never runs against a null
        // list.
        return products != null ? products.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares this one view type, and onCreateViewHolder inflates the same layout
        // whatever viewType it receives.
        return 110;
    }

    public void setOnDealSPItemClickListener(OnDealSpItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holds a row's views, looked up once when the layout is inflated so each bind reuses them
     * without searching the hierarchy again.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAward;
        TextView txtMessageSpSign;
        ImageView spIcon;
        LinearLayout spPriceLayout;
        TextView spNowPrice;
        TextView spTitle;
        TextView spDesc;
        TextView appWatermark;

        public ProductViewHolder(View itemView) {
            super(itemView);

            imgAward = itemView.findViewById(R.id.imgAward);
            txtMessageSpSign = itemView.findViewById(R.id.txtMessageSpSign);
            spIcon = itemView.findViewById(R.id.sp_icon);
            spPriceLayout = itemView.findViewById(R.id.sp_price_layout);
            spNowPrice = itemView.findViewById(R.id.sp_now_price);
            spTitle = itemView.findViewById(R.id.sp_title);
            spDesc = itemView.findViewById(R.id.sp_desc);
            appWatermark = itemView.findViewById(R.id.app_watermark);
        }
    }
}
