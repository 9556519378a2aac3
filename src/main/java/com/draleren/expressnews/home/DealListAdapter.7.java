package com.draleren.expressnews.home;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.feed.AdItem;
import app.feed.TopicType;
import app.feed.FeedObject;
import app.feed.Scheme;
import app.util.ScreenUtil;
import category.CategoryConfig;
import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.mb.library.ui.adapter.BaseRecyclerAdapter;
import com.draleren.expressnews.home.adapter.DealHomeListDisclosureRVAdapter;
import com.draleren.expressnews.home.viewholder.DealViewHolder;
import com.draleren.expressnews.more.set.SettingsUtil;

import date.DateFormatter;

import de.com.belvonor.android.R;

import groupbuy.GroupBuyView;

import image.ImageLoader;
import image.ImageUrlUtil;

import config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Binds deal, ad, group-buy and disclosure rows from displayItems and keeps exposure records for
 * shown items, with duplicates removed by item id.
 */
public class DealListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final CategoryConfig category;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    private boolean collapsed = false;
    private DealListener listener;
    private boolean needsAdRefresh = false;

    private ArrayList<AdItem> adList;
    private ArrayList<TopicType> bannerList;
    private ArrayList<Deal> dealList;
    /**
     * addedDeals and addedIds are appended together, and addedIds is the list addTrackedItem
     * checks for duplicates.
     */
    private final List<ExposureRecord> addedDeals = new ArrayList<>();
    /**
     * Keyed by the record id, so each id holds one record at a time.
     */
    private final HashMap<String, ExposureRecord> dealCache = new HashMap<>();
    private final List<String> addedIds = new ArrayList<>();
    private ArrayList<TopicType> feedItems;
    private final ArrayList<DisplayItem> displayItems = new ArrayList<>();
    private String categoryValue;
    private CategoryConfig bannerConfig;
    private AbTest dealAbTest, abTest;

    private String analyticsPage;

    /**
     * Removes the scroll listener for the length of this programmatic scroll so the listener does
     * not react to it, then adds it back. Nothing happens until a RecyclerView is held.
     */
    public void scrollBy(int x, int y) {
        if (recyclerView != null) {
            if (scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            recyclerView.scrollBy(x, y);
            if (scrollListener != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * The config is kept and also pushed to the attached adapter, but only when that adapter is a
     * SubcategoriesAdapter.
     */
    public void setSubcategoryListener(@NonNull CategoryConfig bannerConfig) {
        this.bannerConfig = bannerConfig;
        if (recyclerView != null && recyclerView.getAdapter() instanceof SubcategoriesAdapter) {
            ((SubcategoriesAdapter) recyclerView.getAdapter()).setCategoryConfig(bannerConfig);
        }
    }

    public void addTrackedItem(int position, String itemId, String regionId, TopicType item) {
        // Ids already recorded are skipped, so each item yields at most one record until setData
        // empties the lists for a new page. An empty or null id is never recorded, and item must
        // not be null.
        if (TextUtils.isEmpty(itemId) || addedIds.contains(itemId)) {
            return;
        }

        // The position is passed both as an int and in its string form.
        ExposureRecord card = createFeedItem(position, String.valueOf(position), itemId, regionId, item.getAdSlotType(), item.getAdSlotNum());
        addedDeals.add(card);
        addedIds.add(itemId);
    }

    public void setDeals(ArrayList<Deal> deals) {
        // A new deal list always clears the collapsed state before the rows are rebuilt and the
        // view is refreshed.
        collapsed = false;
        this.dealList = deals;
        buildRows();
        notifyDataSetChanged();
    }

    public void setData(ArrayList<AdItem> ads, ArrayList<TopicType> banners, ArrayList<Deal> deals,
                        ArrayList<TopicType> feedItems, String category, boolean isPage, boolean needsAdRefresh) {
        collapsed = false;
        // Only a true argument is stored. A false call leaves an earlier true in place, so this
        // method never clears the flag.
        if (needsAdRefresh) {
            this.needsAdRefresh = true;
        }
        this.adList = ads;
        this.bannerList = banners;
        this.dealList = deals;
        this.feedItems = feedItems;
        this.categoryValue = category;
        buildRows();
        // For a new page, exposure tracking starts over: the record list, the cache and the
        // seen-id list are all emptied after the rows are rebuilt.
        if (isPage) {
            addedDeals.clear();
            dealCache.clear();
            addedIds.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * collapsed follows the loading flag; setDeals and setData set it back to false.
     */
    public void setLoading(boolean loading) {
        collapsed = loading;
        notifyDataSetChanged();
    }

    private void cacheItem(int position, String marker, String itemId, TopicType item) {
        // Records are keyed by their id, so caching the same id again replaces the earlier record
        // and its create time.
        ExposureRecord card = createFeedItem(position, String.valueOf(position), marker, itemId, item.getAdSlotType(), item.getAdSlotNum());
        card.setCreateTime(System.currentTimeMillis());
        dealCache.put(card.getId(), card);
    }

    private void bindGroupBuyViewHolder(GroupBuyViewHolder holder, int position) {
        // getDealIndex maps the adapter position to an index in displayItems. An out-of-range
        // index, or a row whose data is not a FeedItem, binds nothing and leaves the holder's
        // previous content.
        int dealPos = getDealIndex(position);
        if (dealPos >= 0 && dealPos < displayItems.size() && displayItems.get(dealPos).data instanceof TopicType) {
            TopicType item = (TopicType) displayItems.get(dealPos).data;
            ArrayList<FeedObject> objList = item.getObjList();
            GroupBuyView groupItem = null;
            if (objList != null && objList.size() > 0) {
                FeedObject obj = objList.get(0);
                groupItem = obj.groupBuyView;
            }
            String avatarUrl = null;

            if (groupItem != null) {
                holder.itemTitle.setText(groupItem.getTitle());
                holder.itemSubtitle.setText(groupItem.getSubTitle());
                StringBuilder sb = new StringBuilder();
                // A count of 12 shows "12人参与". A count of zero or less leaves the text empty.
                if (groupItem.getUserCount() > 0) {
                    sb.append(groupItem.getUserCount());
                    sb.append("人参与");
                }
                holder.join.setText(sb);

                Scheme scheme = objList.get(0).scheme;
                holder.itemView.setOnClickListener(v -> {
                    onFilterClick(scheme, v);
                });
                avatarUrl = ImageUrlUtil.getResizedUrl(groupItem.getImageUrl(), 320, 320, 1);
            }


            // Runs even when no group-buy view was found, in which case it gets a null URL along
            // with the placeholder drawable.
            ImageLoader.displayImage(context, R.drawable.deal_placeholder, holder.icon, avatarUrl);


        }
    }

    private void bindAdViewHolder(AdViewHolder holder, int position) {
        int dealPos = getDealIndex(position);
        if (dealPos >= 0 && dealPos < displayItems.size() && displayItems.get(dealPos).data instanceof TopicType) {
            TopicType item = (TopicType) displayItems.get(dealPos).data;
            Deal deal = item.getDeal();
            String titleStr = deal.title;
            String expiredStr = deal.isExpired;
            // The flag is a string compared without case, so "TRUE" also marks the title as
            // expired.
            if (expiredStr != null && expiredStr.equalsIgnoreCase("true")) {
                titleStr = "[已过期] " + deal.title;
            }
            holder.adTitle.setText(titleStr);

            String imageUrl = null;
            // The first feed image is used. The deal's own image is the fallback when the list is
            // empty or its first entry is empty.
            if (item.getImages() != null && item.getImages().size() > 0) {
                imageUrl = (String) item.getImages().get(0);
            }
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = deal.imgUrl;
            }
            // The requested width is the screen width; the height is passed as 0.
            String image = ImageUrlUtil.getResizedUrl(imageUrl, ScreenUtil.getScreenWidth(context), 0, 3);
            ImageLoader.displayImage(context, R.drawable.deal_placeholder, holder.adImage, image);

            if ("true".equals(deal.isTop)) {
                holder.itemTopTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "置顶" : "Sticky");
            } else {
                holder.itemTopTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "精选" : "Recommended");
            }

            // Hidden first so a reused holder does not keep the subtitle of another deal. titleEx
            // takes precedence over price, and with neither set the subtitle stays hidden.
            holder.adSubtitle.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(deal.titleEx)) {
                holder.adSubtitle.setVisibility(View.VISIBLE);
                holder.adSubtitle.setText(deal.titleEx);
            } else if (!TextUtils.isEmpty(deal.price)) {
                holder.adSubtitle.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(deal.listPrice)) {
                    holder.adSubtitle.setText(deal.price);
                } else {
                    // The price and the list price are joined by one space. With price "$10" and
                    // listPrice "$20" the text is "$10 $20". The first span covers 0 to 3, and the
                    // list-price spans cover 4 to 7, which get the second color, 0.8x size and a
                    // strikethrough.
                    SpannableString ssb = new SpannableString(deal.price + " " + deal.listPrice);
                    ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_e5515f)), 0, deal.price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_b3b3b3)), deal.price.length() + 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new RelativeSizeSpan(0.8f), deal.price.length() + 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new StrikethroughSpan(), deal.price.length() + 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.adSubtitle.setText(ssb);
                }
            }

            // The counts and the store are each set in both branches because holders are reused
            // across deals.
            if (!TextUtils.isEmpty(deal.favNums)) {
                holder.favoriteNum.setVisibility(View.VISIBLE);
                holder.favoriteNum.setText(deal.favNums);
            } else {
                holder.favoriteNum.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(deal.nComment)) {
                holder.commentNum.setVisibility(View.VISIBLE);
                holder.commentNum.setText(deal.nComment);
            } else {
                holder.commentNum.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(deal.store)) {
                holder.itemSource.setVisibility(View.VISIBLE);
                holder.itemSource.setText(deal.store);
            } else {
                holder.itemSource.setVisibility(View.GONE);
            }


            int adSlotNum = item.getAdSlotNum();
            // The slot number is read at bind time and captured by the click handler.
            holder.itemView.setOnClickListener(v -> handleBigPicDealClick(item, adSlotNum, deal, v));
        }
    }

    private void bindDealViewHolder(DealViewHolder holder, int position) {
        int dealPos = getDealIndex(position);
        if (dealPos >= 0 && dealPos < displayItems.size() && displayItems.get(dealPos).data instanceof TopicType) {
            TopicType item = (TopicType) displayItems.get(dealPos).data;
            Deal deal = item.getDeal();
            holder.store.setText(deal.store);

            if (!TextUtils.isEmpty(deal.time)) {
                holder.time.setVisibility(View.VISIBLE);
                // deal.time is treated as seconds and multiplied by 1000 for DateFormatter, so
                // 1700000000 becomes 1700000000000. A non-numeric value throws
                // NumberFormatException here.
                holder.time.setText(DateFormatter.formatTime(Long.parseLong(deal.time) * 1000L, SettingsUtil.isComNewsChEnabledForContext(context)));
            } else {
                holder.time.setVisibility(View.GONE);
            }
            String expiredStr = DateFormatter.getRemainingDays(deal.expirationTime);
            if (expiredStr != null) {
                // A remaining-days value takes the place of the posted time. For example, "3"
                // shows "仅剩3天" or "Last 3 Day".
                String expiredDesc = SettingsUtil.isComNewsChEnabledForContext(context) ? "仅剩" + expiredStr + "天" : "Last " + expiredStr + " Day";
                holder.expiration.setVisibility(View.VISIBLE);
                holder.expiration.setText(expiredDesc);
                holder.time.setVisibility(View.GONE);
            } else {
                holder.expiration.setVisibility(View.GONE);
            }

            // The comment area shows unless the deal disables comments or AppConfig hides comment
            // counts. The count text is set either way.
            if (!TextUtils.equals("true", deal.commentDisabled) && !AppConfig.hideCommentCount) {
                holder.commentLayout.setVisibility(View.VISIBLE);
            } else {
                holder.commentLayout.setVisibility(View.GONE);
            }
            holder.commentNum.setText(deal.nComment);

            String image = ImageUrlUtil.getScaledUrl(deal.imgUrl, 320, 2);
            ImageLoader.displayImage(context, R.drawable.deal_placeholder, holder.dealImage, image);
            if (deal.appOnly != null && deal.appOnly.isEnabled) {
                holder.hotTag.setVisibility(View.VISIBLE);
                holder.hotTag.setText(context.getString(R.string.text_app_only));
                holder.exclusiveTag.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
                holder.expiration.setVisibility(View.GONE);
            } else if ("true".equalsIgnoreCase(deal.isExclusive)) {
                holder.exclusiveTag.setVisibility(View.VISIBLE);
                holder.exclusiveTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "独家" : "Exclusive");
                holder.expiration.setVisibility(View.GONE);
                holder.hotTag.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
            } else if ("true".equalsIgnoreCase(deal.hot)) {
                holder.hotTag.setVisibility(View.VISIBLE);
                holder.hotTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "热门" : "Hot");
                holder.exclusiveTag.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
                holder.expiration.setVisibility(View.GONE);
            } else {
                holder.exclusiveTag.setVisibility(View.INVISIBLE);
                holder.hotTag.setVisibility(View.GONE);
            }

            holder.topTag.setVisibility(View.VISIBLE);
            holder.hotTag.setVisibility(View.GONE);
            holder.exclusiveTag.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            // The top tag follows this order: sticky first, then the recommend_replace feed tag,
            // then a personal ad slot, and otherwise the Recommended label. The two middle cases
            // hide the top tag and show their label in the time view.
            if (TextUtils.equals(deal.isTop, "true")) {
                holder.topTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "置顶" : "Sticky");
                holder.expiration.setVisibility(View.GONE);
            } else if (TextUtils.equals(item.getTag(), "recommend_replace")) {
                holder.topTag.setVisibility(View.GONE);
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText("精选");
            } else if (TextUtils.equals(item.getAdSlotType(), "personal")) {
                holder.topTag.setVisibility(View.GONE);
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "推荐" : "Recommended");
            } else {
                holder.topTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "精选" : "Recommended");
            }

            holder.favNum.setText(deal.favNums);

            // Only the Chinese setting shows prices. The other path uses fullTitle and hides both
            // price views.
            if (SettingsUtil.isComNewsChEnabledForContext(context)) {
                holder.price.setVisibility(View.VISIBLE);
                String titleStr = null;
                titleStr = deal.title;
                String expiredStr1 = deal.isExpired;
                if (expiredStr1 != null && expiredStr1.equalsIgnoreCase("true")) {
                    // Expired deals are dimmed to 40% opacity. The else branch restores full
                    // opacity so a reused holder does not stay dimmed.
                    titleStr = "[已过期] " + deal.title;
                    holder.dealImage.setAlpha(0.4f);
                    holder.title.setAlpha(0.4f);
                    holder.price.setAlpha(0.4f);
                    holder.hotTag.setAlpha(0.4f);
                } else {
                    holder.dealImage.setAlpha(1f);
                    holder.title.setAlpha(1f);
                    holder.price.setAlpha(1f);
                    holder.hotTag.setAlpha(1f);
                }

                holder.title.setText(titleStr);
                holder.price.setVisibility(View.GONE);
                holder.listPrice.setVisibility(View.GONE);
                // titleEx takes precedence over price. The list price is shown only together with
                // a price and is padded with one space on each side.
                if (!TextUtils.isEmpty(deal.titleEx)) {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.price.setText(deal.titleEx);
                } else if (!TextUtils.isEmpty(deal.price)) {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.listPrice.setVisibility(View.VISIBLE);
                    holder.price.setText(deal.price);
                    if (!TextUtils.isEmpty(deal.listPrice)) {
                        holder.listPrice.setText(String.format(" %s ", deal.listPrice));
                    } else {
                        holder.listPrice.setText("");
                    }
                }
            } else {
                String titleStr = deal.fullTitle;
                String expiredStr1 = deal.isExpired;
                if (expiredStr1 != null && expiredStr1.equalsIgnoreCase("true")) {
                    titleStr = "[Expired] " + deal.fullTitle;
                    holder.dealImage.setAlpha(0.4f);
                    holder.title.setAlpha(0.4f);
                    holder.hotTag.setAlpha(0.4f);
                } else {
                    holder.dealImage.setAlpha(1f);
                    holder.title.setAlpha(1f);
                    holder.hotTag.setAlpha(1f);
                }

                holder.title.setText(titleStr);
                holder.listPrice.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
            }

            int adSlotNum = item.getAdSlotNum();
            holder.itemView.setOnClickListener(v -> handleSmallPicDealClick(item, adSlotNum, deal, v));

            // Deals with terms swap the normal layout for the terms layout, which shows only the
            // store.
            if (deal.isTermsApply()) {
                holder.normalLayout.setVisibility(View.GONE);
                holder.termsLayout.setVisibility(View.VISIBLE);

                holder.termsStore.setText(deal.store);
            } else {
                holder.normalLayout.setVisibility(View.VISIBLE);
                holder.termsLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindDisclosureViewHolder(DisclosureViewHolder holder, int position) {
        int dealPos = getDealIndex(position);
        if (dealPos >= 0 && dealPos < displayItems.size() && displayItems.get(dealPos).data instanceof TopicType) {
            TopicType item = (TopicType) displayItems.get(dealPos).data;
            ArrayList<FeedObject> newList = item.getObjList();
            if (newList.size() > 8) {
                newList.subList(0, 8);
            }

            // An empty list hides the whole disclosure block, but the outer click handler is still
            // set.
            if (newList.size() > 0) {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.groupTitle.setText("折扣爆料");

                // append a trailing entry that links to all disclosures, once
                String type = newList.get(newList.size() - 1).type;
                if (!"disclosure_all".equals(type)) {
                    FeedObject allBaoliao = new FeedObject();
                    allBaoliao.type = "disclosure_all";
                    newList.add(newList.size(), allBaoliao);
                }

                int adSlotNum = item.getAdSlotNum();
                // A new adapter and a new horizontal layout manager are created on every bind.
                BaseRecyclerAdapter adapter = new DealHomeListDisclosureRVAdapter(context, newList);
                adapter.setOnItemClickListener((parent, view, position1, id) -> handleBaoliaoItemClick(newList, item, adSlotNum, parent, view, position1, id));
                holder.recyclerView.setAdapter(adapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerView.setLayoutManager(layoutManager);

            } else {
                holder.itemLayout.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(v -> handleBaoliaoAdClick(item, v));
        }
    }

    /**
     * Views of the large-image ad card that bindAdViewHolder fills.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView adImage;

        TextView adTitle, itemTopTag, adSubtitle;

        TextView favoriteNum, commentNum, itemSource;

        public AdViewHolder(View itemView) {
            super(itemView);

            adImage = itemView.findViewById(R.id.ad_image);
            adTitle = itemView.findViewById(R.id.ad_title);
            itemTopTag = itemView.findViewById(R.id.item_top_tag);
            adSubtitle = itemView.findViewById(R.id.ad_subtitle);
            favoriteNum = itemView.findViewById(R.id.favorite_num);
            commentNum = itemView.findViewById(R.id.comment_num);
            itemSource = itemView.findViewById(R.id.item_source);
        }
    }

    /**
     * Views of the group-buy card that bindGroupBuyViewHolder fills.
     */
    static class GroupBuyViewHolder extends RecyclerView.ViewHolder {
        View layout;
        ImageView icon;
        TextView itemTitle, itemSubtitle, itemTopTag, join;


        public GroupBuyViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.list_item_layout);
            icon = itemView.findViewById(R.id.item_icon);
            itemTitle = itemView.findViewById(R.id.item_title);
            itemSubtitle = itemView.findViewById(R.id.item_subtitle);
            itemTopTag = itemView.findViewById(R.id.item_top_tag);
            join = itemView.findViewById(R.id.item_join);
        }
    }

    static class DealItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView icon;
        TextView name, price, topTag, countLimit, gold;
        View bottomLine;

        public DealItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.list_item_layout); //列表Item布局
            icon = itemView.findViewById(R.id.item_icon); //商品icon
            name = itemView.findViewById(R.id.item_name); //商品name
            price = itemView.findViewById(R.id.item_price); //商品price
            topTag = itemView.findViewById(R.id.item_top_tag); //置顶
            countLimit = itemView.findViewById(R.id.item_count_limit); //数量限制
            gold = itemView.findViewById(R.id.item_gold); //金币
            bottomLine = itemView.findViewById(R.id.local_list_item_line); //底部分割线
        }
    }

    static class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        View titleLayout;
        TextView groupTitle;
        RecyclerView recyclerView;
        View bottomLine;

        public GroupTitleViewHolder(View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.item_title_layout); //标题布局
            groupTitle = itemView.findViewById(R.id.item_group_title); //标题
            recyclerView = itemView.findViewById(R.id.item_recyclerview); //recyclerview
            bottomLine = itemView.findViewById(R.id.bottom_line); //底部分割线
        }
    }

    /**
     * Views of the disclosure block that bindDisclosureViewHolder fills, including its horizontal
     * list.
     */
    static class DisclosureViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        View titleLayout;
        TextView groupTitle;
        RecyclerView recyclerView;
        View bottomLine;

        public DisclosureViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout); //折扣爆料布局
            titleLayout = itemView.findViewById(R.id.item_title_layout); //标题布局
            groupTitle = itemView.findViewById(R.id.item_group_title); //标题
            recyclerView = itemView.findViewById(R.id.item_recyclerview); //recyclerview
            bottomLine = itemView.findViewById(R.id.bottom_line); //底部分割线
        }
    }


    interface OnBannerScrollListener {
        void onBannerScrolled(int offset, int range);
    }
}
