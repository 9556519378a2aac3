package com.draleren.expressnews.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTestConfig;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.PublicTest;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.mb.library.ui.widget.DmDividerItemDecoration;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.home.adapter.AdSpSubjectTwoLineAdapter;
import com.draleren.expressnews.home.adapter.DealHomeListAdSubjectProductsRVAdapter;
import com.draleren.expressnews.home.adapter.DealHomeListPublicTestGroupRVAdapter;
import com.draleren.expressnews.home.viewholder.BaseSpSubjectItemAdapter;
import com.draleren.expressnews.home.viewholder.DealHomeListAdSpSubjectAdViewHolder;

import de.com.belvonor.android.R;

import app.analytics.AnalyticsValue;
import app.callback.Callback;
import app.feed.AdItem;
import app.feed.TopicType;
import app.feed.ClickRankAd;
import app.feed.FeedObject;
import app.feed.Scheme;
import image.ImageLoader;
import image.ImageUrlUtil;
import app.product.ProductDetail2;
import app.route.Navigator;
import app.util.AppLog;
import app.util.AppVariant;
import app.util.DensityUtil;

import category.CategoryConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the home deal list, where rows are public test items, public test groups, SP subject ad
 * carousels, hot topic ads and native ads. Each bind looks up its FeedItem through getDealIndex.
 */
public class DealListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is a grouped row: a title over a horizontal list of public test entries.
     */
    static class DisclosureViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        View titleLayout;
        TextView groupTitle;
        RecyclerView recyclerView;
        View bottomLine;

        public DisclosureViewHolder(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            titleLayout = (View) itemView.findViewById(R.id.item_title_layout);
            groupTitle = (TextView) itemView.findViewById(R.id.item_group_title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_recyclerview);
            bottomLine = (View) itemView.findViewById(R.id.bottom_line);
        }
    }

    /**
     * This holds a single public test entry with an icon, title, applicant count, supply limit and
     * gold cost.
     */
    static class DealItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView icon;
        TextView name;
        TextView price;
        TextView topTag;
        TextView countLimit;
        TextView gold;
        View bottomLine;

        public DealItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.list_item_layout);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            name = (TextView) itemView.findViewById(R.id.item_name);
            price = (TextView) itemView.findViewById(R.id.item_price);
            topTag = (TextView) itemView.findViewById(R.id.item_top_tag);
            countLimit = (TextView) itemView.findViewById(R.id.item_count_limit);
            gold = (TextView) itemView.findViewById(R.id.item_gold);
            bottomLine = itemView.findViewById(R.id.local_list_item_line);
        }
    }

    // Positions last seen in the horizontal SP list, used for exposure tracking
    private int lastCompleteVisiblePos;
    /**
     * These hold the last seen fully and partly visible positions. Each edge is reported once per
     * change, not on every scroll frame.
     */
    private int firstCompleteVisiblePos;
    private int lastVisiblePos;
    private int firstVisiblePos;
    private String categoryValue;
    private ArrayList<TopicType> advertisements;
    private ArrayList<AdItem> adItems;
    private ArrayList<TopicType> feedItems;
    private AbTestConfig abTest;
    private RecyclerView recyclerView;
    private final Context context;
    private final CategoryConfig category;
    private CategoryConfig bannerConfig;
    private String analyticsPage;
    private final ArrayList<DisplayItem> items = new ArrayList<>();

    /**
     * Exposure records are collected across scroll-idle events and passed to cacheFeedList after
     * each one.
     */
    private final List<ExposureRecord> addedDeals = new ArrayList<>();

    private void trackPromoClick(int i, TopicType adFeedBean, View view) {
        // The label uses the 1-based row, e.g. i = 2 gives "click-dm-<name>-promo-3". With no
        // category the name part is empty: "click-dm--promo-3".
        StringBuffer stringBuffer = new StringBuffer().append("click-dm-").append(category != null ? category.getName_ch() : "")
                .append("-promo-")
                .append(i + 1);
        AnalyticsEvent mAnalyticsEvent = new AnalyticsEvent();
        mAnalyticsEvent.source = "dm";
        mAnalyticsEvent.page = "home";
        mAnalyticsEvent.dislike = "0";
        AnalyticsTracker.EventSender.trackEvent("dm-chart-promo-click", stringBuffer.toString(), AnalyticsParams.of("deelfeed"), mAnalyticsEvent);
        Navigator.openScheme(context, adFeedBean.getScheme());
    }

    private void bindTestGroup(DisclosureViewHolder holder, int i) {
        // Rows whose index is out of range or whose data is not a FeedItem return early. Their
        // recycled views keep whatever was bound before.
        int index = getDealIndex(i);
        if (index >= 0 && index < items.size()) {
            if (!(items.get(index).data instanceof TopicType)) return;

            TopicType feedBean = (TopicType) items.get(index).data;
            holder.groupTitle.setText("众测频道");
            DensityUtil.configure(holder.recyclerView);
            ArrayList listdata = feedBean.getObjList();
            DealHomeListPublicTestGroupRVAdapter adapter = new DealHomeListPublicTestGroupRVAdapter(context, listdata);
            holder.recyclerView.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(layoutManager);
            // The decoration is added only once per holder. The holder is reused, and adding it on
            // every bind would stack the spacing.
            if (holder.recyclerView.getItemDecorationCount() == 0) {
                DmDividerItemDecoration decoration = new DmDividerItemDecoration(context, LinearLayoutManager.HORIZONTAL, R.drawable.dm_recycler_horiz_divider_10dp);
                decoration.setIncludeEdge(true);
                holder.recyclerView.addItemDecoration(decoration);
            }
            // A single Bundle is shared by the item-click and whole-row click handlers of this
            // bind.
            Bundle bundle = new Bundle();

            adapter.setOnDmItemClickListener((pos) -> handlePublicTestListClick(listdata, bundle, feedBean, pos));

            holder.itemView.setOnClickListener(v -> handlePublicTestAdClick(feedBean, bundle, v));
        }
    }

    private void trackPromoItemClick(TopicType feedBean, int i, int j, Object objData) {
        // If the object is not a ClickRankAd, this cast throws. A null object skips only the
        // impression; the click event below is still sent.
        ClickRankAd test = (ClickRankAd) objData;
        if (test != null) {
            trackAdImpression(test.getId(), j, test.getClickRankType(), feedBean);
        }
        AnalyticsEvent mAnalyticsEvent = new AnalyticsEvent();
        mAnalyticsEvent.source = "dm";
        mAnalyticsEvent.page = "home";
        // This field carries the 1-based item position j+1. The whole-block click sends "0"
        // instead.
        mAnalyticsEvent.dislike = String.valueOf(j + 1);
        StringBuilder stringBuilder = new StringBuilder().append("click-dm-").append(category != null ? category.getName_ch() : "")
                .append("-promo-")
                .append(i + 1);
        AnalyticsTracker.EventSender.trackEvent("dm-chart-promo-click", stringBuilder.toString(), AnalyticsParams.of("deelfeed"), mAnalyticsEvent);
    }

    private void bindPublicTestItem(DealItemViewHolder holder, int i) {
        int index = getDealIndex(i);
        if (index >= 0 && index < items.size()) {
            if (!(items.get(index).data instanceof TopicType)) return;

            TopicType dealData = (TopicType) items.get(index).data;
            holder.topTag.setVisibility(View.VISIBLE);
            holder.topTag.setText("众测");
            if (dealData != null) {
                holder.name.setText(dealData.getTitle());
                PublicTest testData = dealData.getPublicTest();
                if (testData != null) {
                    String applyUserCount = "申请人数：" + testData.applicantsCount;
                    holder.price.setText(applyUserCount);

                    String productCountLimit = "提供数：" + testData.userCountLimit;
                    holder.countLimit.setText(productCountLimit);

                    String goldCount = "需金币：" + testData.gold;
                    holder.gold.setText(goldCount);
                } else {
                    holder.price.setText("");
                    holder.countLimit.setText("");
                    holder.gold.setText("");
                }

                String iconUrl = null;
                // Only the first image is used, resized to 300x300. With no images, iconUrl stays
                // null.
                if (dealData.getImages() != null && dealData.getImages().size() > 0) {
                    iconUrl = ImageUrlUtil.resize((String) dealData.getImages().get(0), 300, 300, 2);
                }
                ImageLoader.load(context, R.drawable.deal_placeholder, holder.icon, iconUrl);

                holder.itemView.setOnClickListener(v -> handlePublicTestClick(dealData, testData, v));
            }
        }
    }

    private void bindAdSubjectHolder(DealHomeListAdSpSubjectAdViewHolder holder, int i) {
        int index = getDealIndex(i);
        if (index >= 0 && index < items.size()) {
            if (!(items.get(index).data instanceof TopicType)) return;

            TopicType dataPromoTopForumsAdBean = (TopicType) items.get(index).data;

            ArrayList<FeedObject> objList = dataPromoTopForumsAdBean.getObjList();

            holder.titleView.setText(dataPromoTopForumsAdBean.getTitle());

            holder.titleView.setOnClickListener(v -> onSpPromoClick(dataPromoTopForumsAdBean, v));
            //SP埋点上报
            holder.recyclerView.clearOnScrollListeners();
            holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        // Tracking is skipped unless the list uses a LinearLayoutManager, because
                        // the position lookups below need one.
                        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
                            return;

                        if (context == null) return;

                        if (!AppVariant.isTrackingEnabled(context)) return;

                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // When no item is completely visible, the layout manager returns
                        // NO_POSITION (-1). That value is raised to 0 so the loop starts at the
                        // first column.
                        int firstItemPosition = Math.max(0, layoutManager.findFirstCompletelyVisibleItemPosition());
                        // The upper bound is clamped to the last object index. This keeps the
                        // one-per-column loop below in range. For example, 8 columns over 6
                        // objects stop at index 5. With an empty list the bound becomes -1, and
                        // neither loop runs.
                        int lastItemPosition = Math.min(layoutManager.findLastCompletelyVisibleItemPosition(), objList.size() - 1);
                        AppLog.log(firstItemPosition + "   " + lastItemPosition);
                        if (TextUtils.equals(dataPromoTopForumsAdBean.getAdStyleType(), "two_line")) {
                            for (int j = firstItemPosition; j <= lastItemPosition; j++) {
                                // In the two_line style each column j shows objects 2j and 2j+1.
                                // Their 1-based report positions are 2j+1 and 2j+2. For example,
                                // column 3 reports objects 6 and 7 as positions 7 and 8.
                                if (j * 2 < objList.size() && objList.get(j * 2).spEntity != null) {
                                    addTrackedItem(j * 2 + 1, objList.get(j * 2).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                                if (j * 2 + 1 < objList.size() && objList.get(j * 2 + 1).spEntity != null) {
                                    addTrackedItem(j * 2 + 1 + 1, objList.get(j * 2 + 1).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                            }
                        } else {
                            for (int j = firstItemPosition; j <= lastItemPosition; ++j) {
                                if (objList.get(j).spEntity != null) {
                                    addTrackedItem(j + 1, objList.get(j).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                            }
                        }

                        // Once scrolling stops, the whole accumulated addedDeals list is handed
                        // over, not just the items from this idle pass.
                        cacheFeedList(addedDeals);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (context == null) return;

                    if (!AppVariant.isTrackingEnabled(context)) return;

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) return;
                    int fc = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lc = layoutManager.findLastCompletelyVisibleItemPosition();
                    int f = layoutManager.findFirstVisibleItemPosition();
                    int l = layoutManager.findLastVisibleItemPosition();
                    // A negative value means no column is completely visible, so nothing is
                    // tracked for this frame.
                    if (lc < 0) return;
                    // The reported edge depends on scroll direction. Moving right, the trailing
                    // fully visible column is cached, and the leading partly visible one goes
                    // through promotePendingDeal. Moving left, or with dx of 0, the opposite edges
                    // are used.
                    if (dx > 0) {// scrolling toward the end
                        // A position is reported only when it changes. This avoids re-sending the
                        // same item on every scroll frame. These position fields belong to the
                        // adapter, so every SP row bound by it shares them.
                        if (lastCompleteVisiblePos != lc) {
                            lastCompleteVisiblePos = lc;
                            if (TextUtils.equals(dataPromoTopForumsAdBean.getAdStyleType(), "two_line")) {
                                if (lastCompleteVisiblePos * 2 < objList.size() && objList.get(lastCompleteVisiblePos * 2).spEntity != null) {
                                    cacheItem(lastCompleteVisiblePos * 2 + 1, objList.get(lastCompleteVisiblePos * 2).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                                if (lastCompleteVisiblePos * 2 + 1 < objList.size() && objList.get(lastCompleteVisiblePos * 2 + 1).spEntity != null) {
                                    cacheItem(lastCompleteVisiblePos * 2 + 1 + 1, objList.get(lastCompleteVisiblePos * 2 + 1).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                            } else {
                                if (lastCompleteVisiblePos < objList.size() && objList.get(lastCompleteVisiblePos).spEntity != null) {
                                    cacheItem(lastCompleteVisiblePos + 1, objList.get(lastCompleteVisiblePos).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                            }
                        }

                        if (firstVisiblePos != f) {
                            firstVisiblePos = f;
                            if (TextUtils.equals(dataPromoTopForumsAdBean.getAdStyleType(), "two_line")) {
                                // The >= 0 checks are needed here because f and l can be
                                // NO_POSITION (-1) even when lc is not negative.
                                if (firstVisiblePos * 2 >= 0 && firstVisiblePos * 2 < objList.size() && objList.get(firstVisiblePos * 2).spEntity != null) {
                                    promotePendingDeal(objList.get(firstVisiblePos * 2).spEntity.spId);
                                }
                                if (firstVisiblePos * 2 + 1 >= 0 && firstVisiblePos * 2 + 1 < objList.size() && objList.get(firstVisiblePos * 2 + 1).spEntity != null) {
                                    promotePendingDeal(objList.get(firstVisiblePos * 2 + 1).spEntity.spId);
                                }
                            } else {
                                if (firstVisiblePos >= 0 && firstVisiblePos < objList.size() && objList.get(firstVisiblePos).spEntity != null) {
                                    promotePendingDeal(objList.get(firstVisiblePos).spEntity.spId);
                                }
                            }
                        }
                    } else {// scrolling toward the start, or no horizontal movement
                        if (firstCompleteVisiblePos != fc) {
                            firstCompleteVisiblePos = fc;
                            if (TextUtils.equals(dataPromoTopForumsAdBean.getAdStyleType(), "two_line")) {
                                if (firstCompleteVisiblePos * 2 >= 0 && firstCompleteVisiblePos * 2 < objList.size() && objList.get(firstCompleteVisiblePos * 2).spEntity != null) {
                                    cacheItem(firstCompleteVisiblePos * 2 + 1, objList.get(firstCompleteVisiblePos * 2).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                                if (firstCompleteVisiblePos * 2 + 1 >= 0 && firstCompleteVisiblePos * 2 + 1 < objList.size() && objList.get(firstCompleteVisiblePos * 2 + 1).spEntity != null) {
                                    cacheItem(firstCompleteVisiblePos * 2 + 1 + 1, objList.get(firstCompleteVisiblePos * 2 + 1).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                            } else {
                                if (firstCompleteVisiblePos >= 0 && firstCompleteVisiblePos < objList.size() && objList.get(firstCompleteVisiblePos).spEntity != null) {
                                    cacheItem(firstCompleteVisiblePos + 1, objList.get(firstCompleteVisiblePos).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                            }
                        }

                        if (lastVisiblePos != l) {
                            lastVisiblePos = l;
                            if (TextUtils.equals(dataPromoTopForumsAdBean.getAdStyleType(), "two_line")) {
                                if (lastVisiblePos * 2 >= 0 && lastVisiblePos * 2 < objList.size() && objList.get(lastVisiblePos * 2).spEntity != null) {
                                    promotePendingDeal(objList.get(lastVisiblePos * 2).spEntity.spId);
                                }
                                if (lastVisiblePos * 2 + 1 >= 0 && lastVisiblePos * 2 + 1 < objList.size() && objList.get(lastVisiblePos * 2 + 1).spEntity != null) {
                                    promotePendingDeal(objList.get(lastVisiblePos * 2 + 1).spEntity.spId);
                                }
                            } else {
                                if (lastVisiblePos >= 0 && lastVisiblePos < objList.size() && objList.get(lastVisiblePos).spEntity != null) {
                                    promotePendingDeal(objList.get(lastVisiblePos).spEntity.spId);
                                }
                            }
                        }
                    }
                }
            });

            BaseSpSubjectItemAdapter adapter = null;
            // This must use the same "two_line" test as the scroll listener above. The listener's
            // index mapping assumes the two-per-column layout exactly when this adapter is chosen.
            if (TextUtils.equals(dataPromoTopForumsAdBean.getAdStyleType(), "two_line")) {
                adapter = new AdSpSubjectTwoLineAdapter(context);
            } else {
                adapter = new DealHomeListAdSubjectProductsRVAdapter(context);
            }
            holder.recyclerView.setAdapter(adapter);
            adapter.setScheme(dataPromoTopForumsAdBean.getScheme());
            adapter.setSlotInfo(dataPromoTopForumsAdBean.getAdSlotNum(), dataPromoTopForumsAdBean.getSlotShowType());
            adapter.setAnalyticsPage(analyticsPage);
            adapter.setData(objList);
            adapter.setFromPage("home_list");
            adapter.setOnDealSpClickListener(new Callback() {
                @Override
                public void onResult(int type, Object data) {
                    // A null object, or one with no spEntity, is ignored, so nothing opens.
                    FeedObject obj = (FeedObject) data;
                    if (obj == null) return;
                    ProductDetail2 afEntity = obj.spEntity;
                    if (afEntity == null) return;
                    Scheme scheme = obj.scheme;

                    if (scheme != null) {
                        // The click is reported only when the object has a scheme. The detail page
                        // opens either way.
                        reportAdClickExtended("de.sp", afEntity.spId, dataPromoTopForumsAdBean, scheme.schemeResType);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("rip", "dealhome");
                    bundle.putString("rip_value", "adsp");
                    // rip_position carries the ad slot number, not the tapped item's place in the
                    // list.
                    bundle.putString("rip_position", String.valueOf(dataPromoTopForumsAdBean.getAdSlotNum()));

                    bundle.putString("fromPage", "home_list");
                    bundle.putString("fromObj", AnalyticsValue.AD);
                    bundle.putString("ad_type", dataPromoTopForumsAdBean.getAdSlotType());
                    bundle.putString("category_value", categoryValue);
                    bundle.putString("res_type", obj.type);

                    bundle.putBoolean("is_advertiser", dataPromoTopForumsAdBean.isAdvertiser());
                    bundle.putSerializable("abtest", abTest);

                    Navigator.openSpDetail(context, afEntity.spId, bundle);
                }

                @Override
                public void onDone() {

                }
            });
        }
    }

    private void bindHotTopicHolder(HotTopicViewHolder holder, int i) {
        int index = getDealIndex(i);
        if (index >= 0 && index < items.size()) {
            if (!(items.get(index).data instanceof TopicType)) return;

            TopicType feedBean = (TopicType) items.get(index).data;
            ArrayList<FeedObject> objList = feedBean.getObjList();
            // The adapter is taken from the holder, not created here. If none is attached, the
            // list data is left unset but the title is still bound.
            UgcHotTopicAdAdapter adapter = (UgcHotTopicAdAdapter) holder.ugcRecycler.getAdapter();
            if (adapter != null) {
                adapter.setAdInfo(analyticsPage, feedBean.getAdSlotNum(), feedBean.getSlotShowType());
                adapter.setData(objList);
            }

            // An empty or null title falls back to the built-in hot topic heading.
            if (TextUtils.isEmpty(feedBean.getTitle())) {
                holder.title.setText(context.getString(R.string.promotion_title_ugc_pgc_hot_topic));
            } else {
                holder.title.setText(feedBean.getTitle());
            }

            holder.titleBar.setOnClickListener(v -> onUgcPromoClick(feedBean, v));
        }
    }

    /**
     * This wraps the NativeAdView found in the item layout.
     */
    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        NativeAdView adView;

        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = (NativeAdView) itemView.findViewById(R.id.unified_native_ad);
        }

    }

}
