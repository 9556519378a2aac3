package com.draleren.expressnews.home;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SpVote;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.home.viewholder.DealViewHolder;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import app.feed.AdItem;
import app.feed.TopicType;
import app.feed.FeedObject;
import app.callback.Callback;
import app.route.Navigator;
import app.util.AppLog;
import app.util.AppVariant;
import category.CategoryConfig;
import date.DateFormatter;
import image.ImageLoader;
import image.ImageUrlUtil;
import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class DealListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the view found by unified_native_ad, which bindNativeAd populates.
     */
    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        /**
         * The native ad view to be displayed.
         */
        NativeAdView adView;

        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.unified_native_ad);
        }
    }

    static class GroupBuyViewHolder extends RecyclerView.ViewHolder {
        View layout;
        ImageView icon;
        TextView itemTitle, itemSubtitle, itemTopTag, join;

        public GroupBuyViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.list_item_layout);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            itemTitle = (TextView) itemView.findViewById(R.id.item_title);
            itemSubtitle = (TextView) itemView.findViewById(R.id.item_subtitle);
            itemTopTag = (TextView) itemView.findViewById(R.id.item_top_tag);
            join = (TextView) itemView.findViewById(R.id.item_join);
        }
    }

    /**
     * The nested RecyclerView carries a horizontal group of items under the group title.
     */
    static class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        View titleLayout;
        TextView groupTitle;
        RecyclerView recyclerView;
        View bottomLine;

        public GroupTitleViewHolder(View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.item_title_layout);
            groupTitle = (TextView) itemView.findViewById(R.id.item_group_title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_recyclerview);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    /**
     * Inner rather than static so it can read the adapter's context for the dimension. Item 0 gets
     * edgeSpacing on both sides and every later item only on the right, so neighbours are one
     * spacing apart and the row has the same margin at each end. If dip15 resolves to 45 px, item
     * 0 gets 45 px left and right, and items 1 and up get 45 px right only.
     */
    class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

        private int edgeSpacing = context.getResources().getDimensionPixelSize(R.dimen.dip15);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns NO_POSITION (-1) for a view without a position,
            // which falls through to the last branch and gets right spacing only.
            int position = parent.getChildAdapterPosition(view);

            // Clear every side first so that only the sides set below take effect.
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;

            if (position == 0) {
                outRect.right = outRect.left = edgeSpacing;
            } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                outRect.right = edgeSpacing;
            } else {
                outRect.right = edgeSpacing;
            }
        }

    }

    /**
     * Flat backing list of the feed. Every bind maps its adapter position through getDealIndex and
     * returns early on an out-of-range index or a mismatched data type.
     */
    private final ArrayList<DisplayItem> items = new ArrayList<>();

    private ArrayList<TopicType> feedItems;
    private ArrayList<Deal> dealList;
    private ArrayList<AdItem> adList;
    private boolean collapsed = false;

    private RecyclerView recyclerView;
    private final Context context;
    private final CategoryConfig category;
    private CategoryConfig bannerConfig;
    private final DealListAdapter.OnCategorySelectedListener callback;
    private final DealListAdapter.OnBannerScrollListener cardCallback;
    private String categoryValue;
    private String analyticsPage;
    private ArrayList<TopicType> bannerList;
    private DealListener listener;

    /**
     * Last-seen edge positions used by onScrolled to fire once per change. They live on the
     * adapter, so they persist across binds.
     */
    private int firstVisiblePos, lastVisiblePos, firstCompleteVisiblePos, lastCompleteVisiblePos;

    /**
     * Exposure records gathered on idle and passed whole to cacheFeedList.
     */
    private final List<ExposureRecord> addedDeals = new ArrayList<>();

    private AbTest abTest;
    private AbTest dealAbTest;
    private AdEventListener adListener;

    public interface DealListener {
        void onBannerSelected(int p, AdItem ad);
    }

    /**
     * Binds a horizontal row of UGC items. It sets the title, records exposures while the row
     * scrolls, and wires item, tag and title clicks. The row is left unchanged if the position
     * maps outside items or the data is not a FeedItem.
     */
    private void bindUgcRecommendedAd(UgcRecommendedAdViewHolder holder, int position) {
        final int dataIndex = getDealIndex(position);
        // 获取item对应的原始数据
        if (dataIndex < 0 || dataIndex >= items.size()) {
            return;
        }
        Object data = items.get(dataIndex).data;
        if (!(data instanceof TopicType)) {
            return;
        }
        TopicType feedItem = (TopicType) data;
        // A title from the server always wins. Otherwise the type picks one, and any unlisted type
        // keeps promotion_title_ugc_pgc.
        if (TextUtils.isEmpty(feedItem.getTitle())) {
            String title = context.getString(R.string.promotion_title_ugc_pgc);
            switch (feedItem.getType()) {
                case "bask_strategy":
                    title = context.getString(R.string.promotion_title_ugc_pgc);
                    break;
                case "geo_nearby":
                    title = "附近的晒晒圈";
                    break;
                case "public_test_report":
                    title = "精选众测报告";
                    break;
                case "high_quality_recommend":
                    title = "晒晒圈推荐";
                    break;
            }
            holder.titleText.setText(title);
        } else
            holder.titleText.setText(feedItem.getTitle());
        ArrayList objList = feedItem.getObjList();
        ArrayList ugcTags = feedItem.getUgcTagList();

        // Holders are recycled, so the listener from an earlier bind must go. Otherwise every
        // scroll would also record exposures for whatever FeedItem the holder showed before.
        holder.recyclerView.clearOnScrollListeners();// clear 之前的
        // 横向列表滚动时记录曝光
        holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // On idle, every fully visible item is recorded.
                // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible,
                // hence the clamp to 0. The upper bound is clamped to the data size: with 5
                // objects and positions -1 and 2, items 0 to 2 are recorded. If the last position
                // is -1, the loop does not run.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof LinearLayoutManager) {
                    if (context != null && AppVariant.isBelvonor(context)) {
                        int firstCompletelyVisiblePosition = Math.max(0, ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition());
                        int lastCompletelyVisiblePosition = Math.min(((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition(), objList.size() - 1);
                        AppLog.debug(firstCompletelyVisiblePosition + "   " + lastCompletelyVisiblePosition);
                        for (int i = firstCompletelyVisiblePosition; i <= lastCompletelyVisiblePosition; i++) {
                            FeedObject object = (FeedObject) objList.get(i);
                            if (object != null) {
                                String postId = "";
                                String postType = "";
                                if (object.guide != null) {
                                    postId = object.guide.getId();
                                    postType = "guide";
                                } else if (object.post != null) {
                                    postId = object.post.getId();
                                    postType = "post";
                                }
                                // Ranks are 1-based, so the inner item at index 0 is reported as
                                // rank 1.
                                addTrackedItem(i + 1, postId, postType, feedItem);
                            }
                        }
                        // The whole addedDeals list is passed on after each idle pass, not just
                        // the records added in this pass.
                        cacheFeedList(addedDeals);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (context != null && AppVariant.isBelvonor(context)) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager == null) return;

                    int firstCompletelyVisibleItemPos = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                    int lastCompletelyVisibleItemPos = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    int firstVisibleItemPos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    int lastVisibleItemPos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                    // A value of -1 means no item is fully visible, so nothing is recorded for
                    // this scroll step.
                    if (lastCompletelyVisibleItemPos < 0) return;

                    if (dx > 0) {
                        if (lastCompleteVisiblePos != lastCompletelyVisibleItemPos) {
                            lastCompleteVisiblePos = lastCompletelyVisibleItemPos;
                            if (lastCompleteVisiblePos < objList.size()) {
                                String dealId = "";
                                String postType = "";
                                FeedObject object = (FeedObject) objList.get(lastCompleteVisiblePos);
                                if (object != null) {
                                    if (object.guide != null) {
                                        dealId = object.guide.getId();
                                        postType = "guide";
                                    } else if (object.post != null) {
                                        dealId = object.post.getId();
                                        postType = "post";
                                    }
                                    cacheItem(lastCompleteVisiblePos + 1, dealId, postType, feedItem);
                                }
                            }
                        }

                        if (firstVisiblePos != firstVisibleItemPos) {
                            firstVisiblePos = firstVisibleItemPos;
                            if (firstVisiblePos >= 0 && firstVisiblePos < objList.size()) {
                                String dealId = "";
                                FeedObject object = (FeedObject) objList.get(firstVisiblePos);
                                if (object != null) {
                                    if (object.guide != null) {
                                        dealId = object.guide.getId();
                                    } else if (object.post != null) {
                                        dealId = object.post.getId();
                                    }
                                    // Promotion needs only the id, so no post type is collected
                                    // here.
                                    promotePendingDeal(dealId);
                                }
                            }
                        }

                    } else {
                        if (firstCompleteVisiblePos != firstCompletelyVisibleItemPos) {
                            firstCompleteVisiblePos = firstCompletelyVisibleItemPos;
                            if (firstCompleteVisiblePos >= 0 && firstCompleteVisiblePos < objList.size()) {
                                FeedObject object = (FeedObject) objList.get(firstCompleteVisiblePos);
                                String dealId = "";
                                String postType = "";
                                if (object != null) {
                                    if (object.guide != null) {
                                        dealId = object.guide.getId();
                                        postType = "guide";
                                    } else if (object.post != null) {
                                        dealId = object.post.getId();
                                        postType = "post";
                                    }
                                    cacheItem(firstCompleteVisiblePos + 1, dealId, postType, feedItem);
                                }
                            }
                        }

                        if (lastVisiblePos != lastVisibleItemPos) {
                            lastVisiblePos = lastVisibleItemPos;
                            if (lastVisiblePos >= 0 && lastVisiblePos < objList.size()) {
                                FeedObject object = (FeedObject) objList.get(lastVisiblePos);
                                if (object != null) {
                                    String dealId = "";
                                    if (object.guide != null) {
                                        dealId = object.guide.getId();
                                    } else if (object.post != null) {
                                        dealId = object.post.getId();
                                    }
                                    promotePendingDeal(dealId);
                                }
                            }
                        }
                    }
                }
            }
        });
        UgcRecommendedAdAdapter adapter = (UgcRecommendedAdAdapter) holder.recyclerView.getAdapter();

        // Captured once so that every click and tracking callback below reports the same slot
        // number.
        int adSlotNum = feedItem.getAdSlotNum();

        // With no adapter on the inner list, neither the data nor the click callbacks are set.
        if (null != adapter) {
            adapter.setData(objList);
            adapter.setOnDmItemClickListener(new Callback() {
                @Override
                public void onDone() {
                    handleUgcSelectClick(adSlotNum, feedItem, ugcTags);
                }

                @Override
                public void onResult(int code, Object result) {
                    FeedObject object = (FeedObject) result;
                    // postType defaults to "post", so an object with neither guide nor post is
                    // reported as a post with an empty id and title.
                    Navigator.openScheme(context, object.scheme, buildAdBundle("home_list", feedItem, String.valueOf(adSlotNum)));
                    String postId = "";
                    String postType = "post";
                    String itemTitle = "";

                    if (object.guide != null) {
                        postId = object.guide.getId();
                        postType = "guide";
                        itemTitle = object.guide.getTitle();
                    } else if (object.post != null) {
                        postId = object.post.getId();
                        itemTitle = object.post.getTitle();
                    }

                    // dataIndex here is the index of the outer row in items, not the position of
                    // the clicked inner item.
                    trackAdImpression(postId, dataIndex, postType, feedItem);
                    // 埋点 帖子点击
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.page = categoryValue;

                    // Guide clicks fill guideId and all others fill postId. Both carry the title.
                    if (TextUtils.equals(postType, "guide")) {
                        event.guideId = postId;
                        event.title = itemTitle;
                    } else {
                        event.postId = postId;
                        event.title = itemTitle;
                    }
                    AnalyticsTracker.EventSender.trackEvent("dm-ugc-promo-click", buildPromoTrackingKey(adSlotNum)
                            , buildPromoParams("ugcselect", "", "", feedItem.getSlotShowType())
                            , event);
                }
            });
        }
        // The tag row is shown only for a non-empty tag list and is hidden for null or empty.
        if (null != ugcTags && ugcTags.size() > 0) {
            holder.tagsLayout.setVisibility(View.VISIBLE);
            AdUgcTagsAdapter adapterTags = (AdUgcTagsAdapter) holder.tagsRecyclerView.getAdapter();
            if (null != adapterTags) {
                adapterTags.setData(ugcTags);
                //埋点 广告推荐的标签点击
                adapterTags.setTrackListener(ugcTagIndex -> trackUgcSelect(ugcTags, feedItem, adSlotNum, ugcTagIndex));
            }
        } else {
            holder.tagsLayout.setVisibility(View.GONE);
        }
        holder.titleText.setOnClickListener(v -> onSubItemClick(adSlotNum, feedItem, ugcTags, v));
    }

    /**
     * Binds one deal row. Every visual state is set explicitly in both directions because holders
     * are reused across deals.
     */
    private void bindDeal(DealViewHolder holder, int position) {
        final int itemPosition = position;
        final int dataIdx = getDealIndex(itemPosition);

        if (dataIdx < 0 || dataIdx >= items.size()) {
            return;
        }
        Object data = items.get(dataIdx).data;
        if (!(data instanceof Deal)) {
            return;
        }
        final Deal deal = (Deal) data;

        // The click reports a 1-based rank (dataIdx + 1).
        holder.itemView.setOnClickListener(view -> onDealClick(dataIdx + 1, deal, view));

        holder.priceText.setVisibility(View.VISIBLE);

        String titleString = deal.title;
        String expired = deal.isExpired;
        // isExpired is a string compared case-insensitively. Expired deals get a "[已过期] " prefix
        // and 0.4 alpha. The else branch restores 1.0 alpha that a reused holder may still carry.
        if (expired != null && expired.equalsIgnoreCase("true")) {
            titleString = "[已过期] " + deal.title;
            holder.dealImage.setAlpha(0.4f);
            holder.titleText.setAlpha(0.4f);
            holder.priceText.setAlpha(0.4f);
            holder.listPriceText.setAlpha(0.4f);
            holder.labelTag.setAlpha(0.4f);
        } else {
            holder.dealImage.setAlpha(1.0f);
            holder.titleText.setAlpha(1.0f);
            holder.priceText.setAlpha(1.0f);
            holder.listPriceText.setAlpha(1.0f);
            holder.labelTag.setAlpha(1.0f);
        }

        holder.titleText.setText(titleString);

        // Both price views start hidden. titleEx takes precedence over price. listPrice is shown
        // only together with price, padded with a space on each side, and set to empty when
        // absent.
        holder.priceText.setVisibility(View.GONE);
        holder.listPriceText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(deal.titleEx)) {
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText(deal.titleEx);
        } else if (!TextUtils.isEmpty(deal.price)) {
            holder.priceText.setVisibility(View.VISIBLE);
            holder.listPriceText.setVisibility(View.VISIBLE);
            holder.priceText.setText(deal.price);

            if (!TextUtils.isEmpty(deal.listPrice)) {
                holder.listPriceText.setText(String.format(" %s ", deal.listPrice));
            } else {
                holder.listPriceText.setText("");
            }
        }

        holder.storeText.setText(deal.store);

        String timeDiffString = null;
        // Category ids containing "latest" show the first-published time. Others use deal.time as
        // seconds, scaled to milliseconds: "1700000000" becomes 1700000000000.
        if (category != null && category.getCategory_id() != null && category.getCategory_id().contains("latest")) {
            timeDiffString = DateFormatter.formatTime(deal.getFirstPublishedTime(), SettingsUtil.isComNewsChEnabledForContext(context));
        } else if (!TextUtils.isEmpty(deal.time)) {
            timeDiffString = DateFormatter.formatTime(Long.parseLong(deal.time) * 1000L, SettingsUtil.isComNewsChEnabledForContext(context));
        }

        if (!TextUtils.isEmpty(timeDiffString)) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(timeDiffString);
        } else {
            holder.timeText.setVisibility(View.GONE);
        }

        // When a days-left value exists, it replaces the time text, for example "Last 3 Day" or
        // "仅剩3天".
        String dateFromNowString = DateFormatter.getRemainingDays(deal.expirationTime);
        if (dateFromNowString != null) {
            String time = "Last " + dateFromNowString + " Day";
            if (SettingsUtil.isComNewsChEnabledForContext(context)) {
                time = "仅剩" + dateFromNowString + "天";
            }
            holder.expireTag.setVisibility(View.VISIBLE);
            holder.expireTag.setText(time);
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.expireTag.setVisibility(View.GONE);
        }

        // Unlike isExpired, this compare is case-sensitive: only exactly "true" disables comments.
        boolean mCommentDisabled = TextUtils.equals("true", deal.commentDisabled);
        if (!mCommentDisabled && !AppConfig.hideComments) {
            holder.commentLayout.setVisibility(View.VISIBLE);
        } else {
            holder.commentLayout.setVisibility(View.GONE);
        }

        holder.commentCount.setText(deal.nComment);

        final String imageUrl = ImageUrlUtil.resize(deal.imgUrl, 320, 2);
        ImageLoader.load(context, R.drawable.deal_placeholder, holder.dealImage, imageUrl);

        holder.favCount.setText(deal.favNums);

        // Only "sp" deals show the vote button. A status of 3 shows the list label, and any other
        // status or a null spVote shows the vote label.
        if ("sp".equals(deal.voteType)) {
            holder.voteButton.setVisibility(View.VISIBLE);
            SpVote spVote = deal.spVote;
            if (spVote != null && 3 == spVote.getStatus()) {
                holder.voteButton.setText(context.getString(R.string.list));
            } else {
                holder.voteButton.setText(context.getString(R.string.vote));
            }
        } else {
            holder.voteButton.setVisibility(View.GONE);
        }

        // Tag precedence runs in this order: app-only, then the hidden-tag banner categories, then
        // exclusive, then hot, then none. Each branch hides the competing tags, so reordering
        // changes which tag wins.
        if (deal.appOnly != null && deal.appOnly.isEnabled) {
            holder.labelTag.setVisibility(View.VISIBLE);
            holder.labelTag.setText(context.getString(R.string.text_app_only));

            holder.exclusiveTag.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            holder.expireTag.setVisibility(View.GONE);
        } else if (bannerConfig != null
                && bannerConfig.getCategory_id() != null
                && (TextUtils.equals(bannerConfig.getCategory_id().toLowerCase()
                , "latest|exclusive".toLowerCase())
                || TextUtils.equals(bannerConfig.getCategory_id().toLowerCase()
                , "latest|hottest".toLowerCase())
        )) {
            // 某些分类下不显示 单列表 红色 标签
            holder.labelTag.setVisibility(View.GONE);
            holder.exclusiveTag.setVisibility(View.GONE);
        } else if ("true".equalsIgnoreCase(deal.isExclusive)) {
            holder.exclusiveTag.setVisibility(View.VISIBLE);
            holder.exclusiveTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "独家" : "Exclusive");

            holder.expireTag.setVisibility(View.GONE);
            holder.labelTag.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
        } else if ("true".equalsIgnoreCase(deal.hot)) {
            holder.labelTag.setVisibility(View.VISIBLE);
            holder.labelTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "热门" : "Hot");

            holder.exclusiveTag.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            holder.expireTag.setVisibility(View.GONE);
        } else {
            holder.exclusiveTag.setVisibility(View.GONE);
            holder.labelTag.setVisibility(View.GONE);
        }

        // In the personalized category, the action row is replaced by the recommendation-tag
        // button. That button is shown only when recInfo has at least one tag.
        if (TextUtils.equals(categoryValue, "personalized")) {
            holder.actionLayout.setVisibility(View.GONE);

            if (deal.recInfo != null && deal.recInfo.tags != null && deal.recInfo.tags.size() > 0) {
                holder.recTagButton.setVisibility(View.VISIBLE);
                holder.recTagButton.setOnClickListener(v -> onPromoClick(itemPosition, deal, v));
            }
        } else {
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.recTagButton.setVisibility(View.GONE);
        }

        // Terms deals swap the default layout for the terms layout, which repeats the store name.
        if (deal.isTermsApply()) {
            holder.defaultLayout.setVisibility(View.GONE);
            holder.termsLayout.setVisibility(View.VISIBLE);
            holder.termsStoreText.setText(deal.store);
        } else {
            holder.defaultLayout.setVisibility(View.VISIBLE);
            holder.termsLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Fills the ad view only when the FeedItem carries a loaded NativeAd. Otherwise the holder is
     * left as it was.
     */
    private void bindNativeAd(@NonNull NativeAdViewHolder holder, int position) {
        int dataIndex = getDealIndex(position);
        if (dataIndex < 0 || dataIndex >= items.size()) {
            return;
        }
        Object data = items.get(dataIndex).data;
        if (data instanceof TopicType) {
            TopicType feedItem = (TopicType) data;
            NativeAd nativeAd = feedItem.getNativeAd();
            if (nativeAd != null) {
                populateNativeAdView(nativeAd, holder.adView,feedItem.getShowImgType());
            }
        }
    }
}
