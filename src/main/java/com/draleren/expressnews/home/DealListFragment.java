/*
 * Shows one category's deals in a pull-to-refresh list, mixed with banners and feed ads, with a
 * pinned subcategory strip and per-item exposure tracking. Data flows from DealApi streams into
 * the banners, advertisements, deals and nativeAds lists, which are handed together to
 * DealListAdapter after each change. Scroll callbacks build ExposureRecord objects, hold them in
 * shared lists and a map until they qualify, and post them in batches over EventBus. Subcategory
 * taps or in-list category picks change selectedSubcategory, reset paging and reload. Google
 * native ads are then requested one at a time and attached to matching feed items.
 */
package com.draleren.expressnews.home;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DislikeTag;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.belvonor.android.databinding.DealListFragmentBinding;
import com.google.android.gms.ads.nativead.NativeAd;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.widget.SubcategoryCustomItemDecoration;
import com.mb.library.ui.widget.updownwidget.JClassicsHeader;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import api.DealApi;

import bus.EventBus;

import category.CategoryConfig;

import config.AppSwitch;

import de.com.belvonor.android.R;

import dislike.DislikeHelper;

import events.AdStatsEvent;
import events.ExposureEvent;
import events.LoginEvent;

import app.feed.AdItem;
import app.feed.TopicType;
import app.feed.ClickRankAd;
import app.feed.FeedObject;

import homedata.DealListData;
import homedata.HomeData;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import logging.AppLogger;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONArray;

import push.UnreadCounts;

import app.analytics.AnalyticsLogger;

import unreadevents.ListUpdateMessage;

import com.draleren.expressnews.kotlin.utils.StringUtils;

import app.util.AppVariant;
import app.util.DensityUtil;

import io.reactivex.rxjava3.core.Observable;

/**
 * Relies on lifecycle order: onCreate resolves category and selectedSubcategory, onCreateView
 * inflates the binding, and onViewCreated wires the views, so code that reads binding or
 * selectedSubcategory assumes those steps ran first.
 */
public class DealListFragment extends BaseSimpleFragment {
    private DealListFragmentBinding binding;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView dealList;

    private DislikeHelper dislikeHelper;
    private CategoryConfig category;

    private View subcategoryHeader;
    private RecyclerView subcategoryRecycler;

    private DealListAdapter dealAdapter;
    /**
     * Index in the subcategory strip; 0 stands for the parent category and n for the subcategory
     * at n - 1.
     */
    private int selectedSubcategoryIndex = 0;
    private CategoryConfig selectedSubcategory;
    /**
     * Next page to request from the deal API; reset to 1 on refresh or selection change and
     * advanced only after a non-empty page arrives.
     */
    private int page = 1;
    /**
     * Adapter position of the first fully visible row from the last scroll pass; 0 means the
     * banner row is fully shown, which gates banner exposures.
     */
    private int firstCompleteItemPosition;

    /**
     * Number of header rows ahead of the display items, recomputed by countHeaderItems and
     * subtracted from adapter positions to get display-item indexes.
     */
    private int itemOffset = 0;
    /**
     * Exposure of the banner currently on screen, held until the banner changes or the banner row
     * is seen fully visible.
     */
    private ExposureRecord pendingBannerEvent = null;
    /**
     * Records built while the fragment is not visible to the user; flushPendingExposures submits
     * them on resume or on the next scroll.
     */
    private final List<ExposureRecord> tempList = new ArrayList<>();
    /**
     * Ids already in tempList, used to stop the same item from being deferred twice.
     */
    private final List<String> tempDealList = new ArrayList<>();
    /**
     * Batch of records ready to post; submitExposures empties it after each post.
     */
    private final List<ExposureRecord> list = new ArrayList<>();

    /**
     * Records for items that became fully visible while scrolling, keyed by item id with their
     * start time, waiting for the item to leave or for the idle pass.
     */
    private final HashMap<String, ExposureRecord> map = new HashMap<>();
    /**
     * Ids counted as exposed during the current stay on screen; an id is removed when its item
     * scrolls away, so a later return counts again.
     */
    private final List<String> exposureList = new ArrayList<>();
    /**
     * Last status from a LoginEvent; 0 lets onResume and later login events sync the selected
     * category with adLogger.
     */
    private int adStatus = 0;
    private Disposable loginSubscription;
    private RecyclerView.OnScrollListener subcategoryScrollListener;

    /**
     * Index of the banner page the adapter last reported, used when building banner exposures.
     */
    private int bannerPosition = 0;

    /**
     * Indexes remembered from earlier scroll passes so that each boundary change is handled once;
     * onListScrolled acts only when one of them moves.
     */
    private int lastCompleteIndex;
    private int firstCompleteIndex;
    private int lastVisibleIndex;
    private int firstVisibleIndex;

    private final ArrayList<AdItem> banners = new ArrayList<>();
    private final ArrayList<TopicType> advertisements = new ArrayList<>();
    /**
     * Not final: onHomeDataLoaded swaps in a new filtered list, so no other reference to it should
     * be held across loads.
     */
    private ArrayList<Deal> deals = new ArrayList<>();

    /**
     * Feed ad items kept after filtering; Google items among them get a NativeAd attached, which
     * is destroyed before the list is rebuilt and when the fragment is destroyed.
     */
    private final ArrayList<TopicType> nativeAds = new ArrayList<>();
    /**
     * Extra map attached to deal exposures; onDealsLoaded stores the deal AbTest here under
     * "abtest".
     */
    private final HashMap<String, Object> extraInfo = new HashMap<>();
    /**
     * Deal ids that already appear inside feed ads, so those deals are filtered out of the plain
     * deal list.
     */
    private final HashSet<String> dismissedIds = new HashSet<>();
    /**
     * Holds the network and ad-loading subscriptions; cleared in onDestroyView so results stop
     * arriving once the views are gone.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * True once the pinned subcategory header has been moved to the top of the root layout for the
     * current view.
     */
    private boolean headerVisible = false;
    private AnalyticsLogger adLogger;

    @Override
    protected void initEmptyView() {
        // loadingBar is inherited from the base class; this sets the empty state shown when no
        // deals arrive and the retry action.
        loadingBar = binding.loadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        loadingBar.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_deal_list));
        loadingBar.setRetryButtonListener(this::onRetryClicked);
    }

    @Override
    protected void initViews() {
        refreshLayout = binding.content.refreshLayout;
        // Pull-down runs a full first-page reload, while the load-more footer fetches only the
        // next page of deals.
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        refreshLayout.setOnLoadMoreListener(this::onRefreshSelected);
        JClassicsHeader header = binding.content.header;
        // The personalized category gets its own pull hint text.
        if (TextUtils.equals("personalized", selectedSubcategory.getCategory_id())) {
            header.setTipText(JClassicsHeader.TIP_PULL, "根据您近期浏览习惯推荐的折扣");
        }
        initSubcategoryView();
        dealList = binding.content.recyclerView;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter gets callbacks for in-list category picks and for mirroring its subcategory
        // row's scroll onto the pinned strip.
        dealAdapter = new DealListAdapter(getContext(), category, this::onCategorySelected, this::scrollByOffset);
        dealAdapter.setAdEventListener(this::showDislikePopup);
        dealAdapter.setItemActionListener(this::onBannerShown);
        dealList.setLayoutManager(linearLayoutManager);
        dealList.setAdapter(dealAdapter);
        dealList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView also calls onScrolled with zero deltas after layout passes; only
                // real movement updates enter and leave exposures.
                if (dy != 0) {
                    onListScrolled(recyclerView, dy);
                }
                // The pinned header applies only to categories with subcategories, and its
                // visibility follows how far the list has scrolled.
                if (category != null && category.getSubcategories() != null && category.getSubcategories().size() > 0 && subcategoryHeader != null) {
                    int firstVisibleItemPosition = -1;
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                    }
                    // With banners, the header shows as soon as the first visible row is past
                    // position 0.
                    if (banners.size() > 0 && firstVisibleItemPosition >= 1) {
                        showSubcategoryHeader();
                    } else if (banners.size() == 0 && dealList.getChildCount() > 1) {
                        if (firstVisibleItemPosition == 0) {
                            // Without banners, the first row's local visible rect shows whether it
                            // is clipped: a positive top means its top is scrolled out of view
                            // (counted only while moving), and a zero top with a bottom short of
                            // its height means its bottom is clipped.
                            Rect localRect = new Rect();
                            View view = recyclerView.getChildAt(0);
                            view.getLocalVisibleRect(localRect);
                            if (localRect.top > 0 && dy != 0
                                    || localRect.top == 0 && localRect.bottom < view.getHeight()) {
                                showSubcategoryHeader();
                            } else {
                                hideSubcategoryHeader();
                            }
                        } else {
                            showSubcategoryHeader();
                        }
                    } else {
                        hideSubcategoryHeader();
                    }
                } else if (subcategoryHeader != null) {
                    hideSubcategoryHeader();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                // When scrolling stops, every fully visible item is recorded, catching items the
                // boundary tracking missed. The range uses the itemOffset from the last
                // onListScrolled call and is clamped to the display list.
                if (state == RecyclerView.SCROLL_STATE_IDLE && getActivity() != null) {
                    if (AppSwitch.isEnabled()) {
                        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int start = Math.max(0, manager.findFirstCompletelyVisibleItemPosition() - itemOffset);
                        int end = Math.min(manager.findLastCompletelyVisibleItemPosition() - itemOffset, dealAdapter.getDisplayItems().size() - 1);
                        for (int position = start; position <= end; position++) {
                            recordExposure(position, dealAdapter.getDisplayItems().get(position));
                        }
                        // Cache entries not confirmed by this pass are dropped before the batch is
                        // posted; recordExposure already removed the confirmed ones.
                        map.clear();
                        submitExposures(list);
                    }
                }
            }
        });
        // Deals live on the fragment, so a rebuilt view reuses them without reloading. With none,
        // the cached response is shown first and autoRefresh triggers onRefreshRequested for a
        // full load.
        if (deals == null || deals.size() == 0) {
            refreshLayout.setEnableLoadMore(false);
            loadCachedHome();
            refreshLayout.autoRefresh();
        } else {
            dealAdapter.setData(banners, advertisements, deals, nativeAds, selectedSubcategory.getCategory_id());
            scheduleAdLoading();
        }
    }

    private void showSubcategoryHeader() {
        // Removing and re-adding the header makes it the last child of the root, so it draws over
        // the list; headerVisible limits that move to once per view.
        subcategoryHeader.setVisibility(View.VISIBLE);
        if (!headerVisible) {
            binding.getRoot().removeView(subcategoryHeader);
            binding.getRoot().addView(subcategoryHeader);
            headerVisible = true;
        }
        subcategoryHeader.requestLayout();
    }

    private void hideSubcategoryHeader() {
        // Hiding is skipped until the header has been shown once in this view.
        if (headerVisible)
            subcategoryHeader.setVisibility(View.GONE);
    }

    // 根据滚动方向记录列表项进入/离开屏幕的曝光
    private void onListScrolled(RecyclerView recyclerView, int dy) {
        if (getActivity() != null && AppSwitch.isEnabled()) {
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
            // Header rows are recounted on each pass because banners and other header rows can
            // appear or vanish between loads, shifting every display index.
            countHeaderItems();
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            firstCompleteItemPosition = manager.findFirstCompletelyVisibleItemPosition();
            int first = firstCompleteItemPosition - itemOffset;
            int last = manager.findLastCompletelyVisibleItemPosition() - itemOffset;
            int firstV = manager.findFirstVisibleItemPosition() - itemOffset;
            int lastV = manager.findLastVisibleItemPosition() - itemOffset;
            // A negative last index means only header rows are fully visible, so no display item
            // qualifies.
            if (last < 0) return;
            // A fully visible banner row posts the current banner's exposure at once and clears
            // the pending record.
            if (firstCompleteItemPosition == 0 && banners.size() > bannerPosition) {
                buildBannerEvent(banners.get(bannerPosition));
                EventBus.getInstance().post(new ExposureEvent(pendingBannerEvent));
                pendingBannerEvent = null;
            }
            // dy 0 comes only from reportVisibleItems after a load: each item from index 0 to the
            // last fully visible one is recorded at once, or deferred into tempList while the
            // fragment is hidden. Example: itemOffset 1 and last completely visible adapter
            // position 4 give indexes 0 to 3, reported as positions 1 to 4.
            if (dy == 0) {
                firstCompleteIndex = 0;
                lastCompleteIndex = Math.min(last, dealAdapter.getDisplayItems().size() - 1);
                for (int position = firstCompleteIndex; position <= lastCompleteIndex; position++) {
                    recordItemImpressions(dealAdapter.getDisplayItems().get(position));
                    ExposureRecord event = buildItemEvent(position + 1, dealAdapter.getDisplayItems().get(position));
                    event.setCreateTime(System.currentTimeMillis());
                    if (userVisible) {
                        list.add(event);
                        exposureList.add(event.getId());
                    } else if (!tempDealList.contains(event.getId())) {
                        tempDealList.add(event.getId());
                        tempList.add(event);
                    }
                }
                submitExposures(list);
            } else if (dy > 0) {
                // Scrolling toward later items: the newly fully visible bottom item is cached with
                // its start time, and the item at the new first visible index is passed to
                // removeExposure.
                flushPendingExposures();
                if (lastCompleteIndex != last) {
                    lastCompleteIndex = last;
                    // The bound check uses the unclamped index, and the cached position is
                    // one-based.
                    if (last < dealAdapter.getDisplayItems().size()) {
                        cacheExposure(lastCompleteIndex + 1, dealAdapter.getDisplayItems().get(lastCompleteIndex));
                    }
                }
                if (lastVisibleIndex != firstV) {
                    lastVisibleIndex = firstV;
                    if (firstV >= 0 && firstV < dealAdapter.getDisplayItems().size()) {
                        removeExposure(dealAdapter.getDisplayItems().get(lastVisibleIndex));
                    }
                }
            } else {
                // Scrolling back mirrors the forward case: the new top item is cached and the item
                // at the new last visible index is passed to removeExposure.
                flushPendingExposures();
                if (firstCompleteIndex != first) {
                    firstCompleteIndex = first;
                    if (first >= 0 && first < dealAdapter.getDisplayItems().size()) {
                        cacheExposure(firstCompleteIndex + 1, dealAdapter.getDisplayItems().get(firstCompleteIndex));
                    }
                }
                if (firstVisibleIndex != lastV) {
                    firstVisibleIndex = lastV;
                    if (lastV >= 0 && lastV < dealAdapter.getDisplayItems().size()) {
                        removeExposure(dealAdapter.getDisplayItems().get(firstVisibleIndex));
                    }
                }
            }
        }
    }

    // 统计列表头部额外的行数，用于换算列表项位置
    private void countHeaderItems() {
        // Example: banners and subcategories present but no grid or finance row give an offset of
        // 2, so adapter position 5 maps to display index 3.
        itemOffset = 0;
        if (dealAdapter.hasBanners()) {
            itemOffset = itemOffset + 1;
        }
        if (dealAdapter.hasEnoughGridItems()) {
            itemOffset = itemOffset + 1;
        }
        if (dealAdapter.isFinanceCategory()) {
            itemOffset = itemOffset + 1;
        }
        if (dealAdapter.hasSubcategories()) {
            itemOffset = itemOffset + 1;
        }
    }

    /**
     * Public entry for an outside request: jumps to the top without animation and starts a pull
     * refresh, which reloads page 1.
     */
    public void scrollToTop() {
        if (dealList != null)
            dealList.scrollToPosition(0);
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    private void initSubcategoryView() {
        subcategoryHeader = binding.getRoot().findViewById(R.id.header_subcategories);
        subcategoryRecycler = subcategoryHeader.findViewById(R.id.subcategories_recycler_view);

        // Reset because the header is found afresh in a new view and has not yet been moved.
        headerVisible = false;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        SubcategoriesAdapter adapter = new SubcategoriesAdapter(getActivity(), category);
        subcategoryRecycler.setLayoutManager(linearLayoutManager);
        SubcategoryCustomItemDecoration rvd = new SubcategoryCustomItemDecoration(getActivity());
        subcategoryRecycler.addItemDecoration(rvd);
        subcategoryRecycler.setAdapter(adapter);
        adapter.setOnDmItemClickListener(position -> onSubcategoryClicked(adapter, position));
        // User scrolling of the pinned strip is mirrored onto the subcategory row inside the list;
        // scrollByOffset detaches this listener when mirroring the other way, so the two do not
        // feed each other.
        subcategoryScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dealAdapter != null) {
                    dealAdapter.syncSubcategoryScroll(dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        subcategoryRecycler.addOnScrollListener(subcategoryScrollListener);
        // Posted so the reset runs after the strip's first layout.
        subcategoryRecycler.post(this::scrollSubcategoryToTop);
    }

    private void scrollSubcategoryToTop() {
        subcategoryRecycler.scrollToPosition(0);
    }

    /**
     * Called when an item leaves the screen. A cached record counts only if the item stayed
     * visible at least 1000 ms: cached at t=0 and leaving at t=1200 is queued, leaving at t=800 is
     * dropped. For a non-null item the id is removed from exposureList so a later return counts
     * again.
     */
    private void removeExposure(DealListAdapter.DisplayItem displayItem) {
        if (displayItem == null) return;
        String resId = resolveItemId(displayItem);
        long time = System.currentTimeMillis();
        ExposureRecord record = map.get(resId);
        if (record != null) {
            if (time - record.getCreateTime() >= 1000) {
                list.add(record);
            }
            map.remove(resId);
        }
        exposureList.remove(resId);
    }

    /**
     * Used by the idle pass. An item with no cached record is stamped now and queued unless
     * already counted; one with a cached record is queued with its earlier start time, and that
     * cache entry is removed either way. Group members inside the item are reported on each call.
     */
    private void recordExposure(int position, DealListAdapter.DisplayItem displayItem) {
        if (displayItem == null) {
            return;
        }
        recordItemImpressions(displayItem);
        ExposureRecord record = buildItemEvent(position + 1, displayItem);
        String itemId = record.getId();
        ExposureRecord last = map.get(itemId);
        if (last == null) {
            if (!exposureList.contains(itemId)) {
                record.setCreateTime(System.currentTimeMillis());
                list.add(record);
                exposureList.add(itemId);
            }
        } else {
            if (!exposureList.contains(itemId)) {
                list.add(last);
                exposureList.add(itemId);
            }
            map.remove(itemId);
        }
    }

    /**
     * Unlike recordExposure, the position passed is already one-based and nothing is queued yet; a
     * later call for the same id replaces the stored start time.
     */
    private void cacheExposure(int position, DealListAdapter.DisplayItem displayItem) {
        if (displayItem == null) {
            return;
        }
        ExposureRecord record = buildItemEvent(position, displayItem);
        record.setCreateTime(System.currentTimeMillis());
        map.put(record.getId(), record);
    }

    /**
     * Display type 3 holds a Deal and every other type a TopicType; a mismatched pair fails the
     * cast. The id chosen here must match resolveItemId, since map and exposureList are keyed by
     * both.
     */
    private ExposureRecord buildItemEvent(int position, DealListAdapter.DisplayItem displayItem) {
        ExposureRecord record;
        if (displayItem.index == 3) {
            Deal deal = (Deal) displayItem.data;
            record = new ExposureRecord(deal.dealId, "deal",
                    selectedSubcategory.getCategory_id(), "",
                    "home_list", position, String.valueOf(position), false, "feed_list");
            // This writes into the shared extraInfo map, so each deal record is given the same map
            // instance, including any abtest entry from onDealsLoaded.
            extraInfo.put("position_type", "v");
            record.setExtra(extraInfo);
        } else {
            HashMap<String, Object> extra = new HashMap<>();
            TopicType feedItem = (TopicType) displayItem.data;
            if (TextUtils.equals(feedItem.getAdSlotType(), "local")) {
                record = new ExposureRecord(feedItem.getResData(), feedItem.getType(), selectedSubcategory.getCategory_id(), feedItem.getAdSlotType(),
                        "home_list", position, String.valueOf(feedItem.getAdSlotNum()), feedItem.isAdvertiser(), "home_list", null, null, "feed_list");
            } else if (feedItem.getScheme() != null) {
                String id = feedItem.getScheme().schemeValue;
                // Example: schemeValue "123" becomes the id; an empty or non-numeric value falls
                // back to schemeType.
                String resId = TextUtils.isEmpty(id) || !StringUtils.isNumeric(id) ? feedItem.getScheme().schemeType : id;
                record = new ExposureRecord(resId, feedItem.getScheme().schemeResType,
                        selectedSubcategory.getCategory_id(), feedItem.getAdSlotType(), "home_list",
                        position, String.valueOf(feedItem.getAdSlotNum()), feedItem.isAdvertiser(),
                        "home_list", feedItem.getScheme().schemeType, feedItem.getScheme().schemeValue, "feed_list");
            } else {
                record = new ExposureRecord(feedItem.getId(), feedItem.getType(), selectedSubcategory.getCategory_id(),
                        feedItem.getAdSlotType(), "home_list",
                        position, String.valueOf(feedItem.getAdSlotNum()), feedItem.isAdvertiser(), "home_list", null, null, "feed_list");
            }
            if (feedItem.getLocalCity() != null) {
                extra.put("city_id", feedItem.getLocalCity().getId());
            }
            extra.put("position_type", "v");
            extra.put("res_id", feedItem.getId());
            extra.put("res_type", feedItem.getType());
            extra.put("abtest", dealAdapter.getAbTest());
            record.setExtra(extra);
        }
        return record;
    }

    /**
     * Stores rather than posts the record; posting happens in onListScrolled or onBannerShown. A
     * non-numeric schemeValue becomes id "0" while the raw value still travels in the record, and
     * positions are one-based, so bannerPosition 0 is reported as 1.
     */
    private void buildBannerEvent(AdItem adItem) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("banner_id", adItem.id);
        String id = adItem.schemeValue;
        if (!StringUtils.isNumeric(id)) {
            id = "0";
        }
        ExposureRecord record = new ExposureRecord(id, adItem.schemeResType, selectedSubcategory.getCategory_id(),
                null, "home_banner", bannerPosition + 1, String.valueOf(bannerPosition + 1),
                adItem.isAdvertiser, "home_list", adItem.schemeType, adItem.schemeValue, "banners", extra);
        record.setCreateTime(System.currentTimeMillis());
        pendingBannerEvent = record;
    }

    /**
     * Registers the visible members of grouped feed cards with the adapter and asks it to report
     * them; other display types are ignored. Each loop covers index 0, plus index 1 when the group
     * has two or more members, so at most the first two are tracked, with one-based ranks.
     */
    private void recordItemImpressions(DealListAdapter.DisplayItem displayItem) {
        int type = displayItem.index;
        if (type == 20) {
            TopicType feedItem = (TopicType) displayItem.data;
            ArrayList<FeedObject> objList = feedItem.getObjList();
            if (objList != null && objList.size() > 0) {
                for (int position = 0; position <= (objList.size() > 1 ? 1 : 0); position++) {
                    FeedObject object = objList.get(position);
                    if (object != null) {
                        String rid = "";
                        String rtype = "";
                        if (object.guide != null) {
                            rid = object.guide.getId();
                            rtype = "guide";
                        } else if (object.post != null) {
                            rid = object.post.getId();
                            rtype = "post";
                        }
                        dealAdapter.addTrackedItem(position + 1, rid, rtype, feedItem);
                    }
                }
                dealAdapter.reportItemImpressions();
            }
        } else if (type == 27) {
            TopicType feedItem = (TopicType) displayItem.data;
            ArrayList<FeedObject> objList = feedItem.getObjList();
            if (objList != null && objList.size() > 0) {
                for (int position = 0; position <= (objList.size() > 1 ? 1 : 0); position++) {
                    Deal deal = objList.get(position).deal;
                    if (deal != null) {
                        dealAdapter.addTrackedItem(position + 1, deal.dealId, deal.type, feedItem);
                    }
                }
                dealAdapter.reportItemImpressions();
            }
        } else if (type == 25) {
            // Only the first click-rank entry is tracked, at rank 1.
            TopicType feedItem = (TopicType) displayItem.data;
            ArrayList<ClickRankAd> clickRankAdVoList = feedItem.getClickRankAdVoList();
            if (clickRankAdVoList != null && clickRankAdVoList.size() > 0) {
                ClickRankAd clickRankAd = clickRankAdVoList.get(0);
                if (clickRankAd != null) {
                    dealAdapter.addTrackedItem(1, clickRankAd.getId(), clickRankAd.getClickRankType(), feedItem);
                }
                dealAdapter.reportItemImpressions();
            }
        } else if (type == 19 || type == 28) {
            TopicType feedItem = (TopicType) displayItem.data;
            ArrayList<FeedObject> objList = feedItem.getObjList();
            if (objList != null && objList.size() > 0) {
                // Two-line cards show pairs, so each of up to two loop rounds covers indexes 2n
                // and 2n+1. Example: four members give ranks 1 to 4; three members give ranks 1 to
                // 3, the fourth index being out of range.
                if (TextUtils.equals(feedItem.getAdStyleType(), "two_line")) {
                    for (int position = 0; position <= (objList.size() > 1 ? 1 : 0); position++) {
                        int index = position * 2;
                        if (index < objList.size() && objList.get(index).spEntity != null) {
                            dealAdapter.addTrackedItem(index + 1, objList.get(index).spEntity.spId, "sp", feedItem);
                        }
                        int index2 = index + 1;
                        if (index2 < objList.size() && objList.get(index2).spEntity != null) {
                            dealAdapter.addTrackedItem(index2 + 1, objList.get(index2).spEntity.spId, "sp", feedItem);
                        }
                    }
                } else {
                    for (int position = 0; position <= (objList.size() > 1 ? 1 : 0); position++) {
                        if (objList.get(position).spEntity != null) {
                            dealAdapter.addTrackedItem(position + 1, objList.get(position).spEntity.spId, "sp", feedItem);
                        }
                    }
                }
                dealAdapter.reportItemImpressions();
            }
        }
    }

    /**
     * Gives the key that map and exposureList use when an item leaves the screen.
     */
    private String resolveItemId(DealListAdapter.DisplayItem displayItem) {
        String itemId;
        if (displayItem.index == 3) {
            itemId = ((Deal) displayItem.data).dealId;
        } else {
            TopicType feedItem = (TopicType) displayItem.data;
            // resData is used for every local slot, matching buildItemEvent.
            if (TextUtils.equals(feedItem.getAdSlotType(), "local")) {
                itemId = feedItem.getResData();
            } else if (feedItem.getScheme() != null) {
                itemId = feedItem.getScheme().schemeValue;
                // A scheme value that does not parse as an int falls back to schemeType.
                try {
                    Integer.parseInt(itemId);
                } catch (Exception e) {
                    itemId = feedItem.getScheme().schemeType;
                }
            } else {
                itemId = feedItem.getId();
            }
        }
        return itemId;
    }

    /**
     * Opened from the adapter's ad event listener for a deal. The popup spans the screen width
     * less a pad15 margin on each side, is placed by computePopupY, and dims the activity window
     * until it is dismissed.
     */
    private void showDislikePopup(View view, int adapterPosition, Deal deal) {
        if (category != null) {
            trackDealClick(String.format(Locale.getDefault(), "click-dm-%s-uninterested-%d", category.getCategory_id(), adapterPosition));
        }
        View contentView = getLayoutInflater().inflate(R.layout.layout_pop_dislike, dealList, false);
        int margin = getResources().getDimensionPixelOffset(R.dimen.pad15);
        int windowWidth = App.screenWidth - (margin * 2);
        PopupWindow popup = new PopupWindow(contentView, windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);
        bindDislikeTags(popup, adapterPosition, contentView, deal);
        int yPos = computePopupY(view, contentView);
        popup.showAtLocation(view, Gravity.START | Gravity.TOP, margin, yPos);
        setWindowAlpha(0.6f);
        popup.setOnDismissListener(this::restoreWindowAlpha);
    }

    /**
     * The popup goes below the item when its height fits between the item's bottom and screen
     * height, and above the item otherwise. For example, with a top of 1300, an item height of 200,
     * a popup height of 400 and a screen height of 1920, it goes below at 1500.
     */
    private int computePopupY(View view, View contentView) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int itemHeight = view.getHeight();
        int activityHeight = App.screenHeight;
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
        // height before the popup has a window.
        contentView.measure(0, 0);
        int popHeight = contentView.getMeasuredHeight();
        int yPos;
        if (location[1] + itemHeight + popHeight < activityHeight) {
            contentView.setBackgroundResource(R.drawable.popup_bg);
            yPos = location[1] + itemHeight;
        } else {
            contentView.setBackgroundResource(R.drawable.popdown_bg);
            yPos = location[1] - popHeight;
        }
        return yPos;
    }

    /**
     * Lists the deal's recommendation tags; picking one submits it as the dislike reason. Assumes
     * deal.recInfo is present.
     */
    private void bindDislikeTags(PopupWindow popup, int adapterPosition, View contentView, Deal deal) {
        ArrayList<DislikeTag> tags = deal.recInfo.tags;
        RecyclerView tagRecyclerView = contentView.findViewById(R.id.recycle_tag);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        tagRecyclerView.setLayoutManager(layoutManager);
        DealPersonalizedTagAdapter tagAdapter = new DealPersonalizedTagAdapter(getActivity(), tags);
        tagAdapter.setOnDmItemClickListener(position -> onDislikeTagSelected(tags, adapterPosition, deal, popup, position));
        tagRecyclerView.setAdapter(tagAdapter);
    }

    private void onDislikeTagSelected(ArrayList<DislikeTag> tags, int adapterPosition, Deal deal, PopupWindow popup, int position) {
        ArrayList<String> tagNames = new ArrayList<>();
        // Only the picked tag name is sent, as a one-element JSON array built by fastjson and
        // parsed by org.json; if conversion throws, submitDislike receives a null array.
        tagNames.add(tags.get(position).name);
        if (category != null) {
            trackDealClick(String.format(Locale.getDefault(), "click-dm-%s-uninterested-%d-popup-%d", category.getCategory_id(), adapterPosition, position));
        }
        if (dislikeHelper == null) {
            dislikeHelper = new DislikeHelper(getActivity());
        }
        JSONArray tagArray = null;
        try {
            tagArray = new JSONArray(JSON.toJSONString(tagNames, SerializerFeature.DisableCircularReferenceDetect));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dislikeHelper.submitDislike("deal", deal.dealId, tagArray, this, null);
        popup.dismiss();
        // adapterPosition is used directly as an index into deals, and removal is skipped when it
        // is past the end.
        if (adapterPosition < deals.size()) {
            deals.remove(adapterPosition);
            dealAdapter.setDeals(deals);
        }
    }

    /**
     * Example: category id "7" gives event name "dm-deal-7-click" with the given sub-page string.
     */
    private void trackDealClick(String subPage) {
        if (category != null) {
            AnalyticsEvent analyticsEvent = new AnalyticsEvent();
            analyticsEvent.type = "deal";
            analyticsEvent.source = "dm";
            AnalyticsTracker.EventSender.sendEvent(String.format("dm-deal-%s-click", category.getCategory_id()),
                    subPage, AnalyticsParams.of(String.format("%s", category.getCategory_id())), analyticsEvent);
        }
    }

    @SuppressLint("EnqueueWork")
    private void submitExposures(List<ExposureRecord> recordList) {
        if (recordList == null || recordList.size() == 0) {
            return;
        }
        EventBus.getInstance().post(new AdStatsEvent(recordList));
        recordList.clear();
    }

    /**
     * Releases deferred records: their ids are marked exposed first so the next scroll does not
     * count them again, and both deferred lists end up empty.
     */
    private void flushPendingExposures() {
        if (tempList.size() > 0) {
            for (ExposureRecord exposureRecord : tempList) {
                exposureList.add(exposureRecord.getId());
            }
            submitExposures(tempList);
            tempDealList.clear();
        }
    }

    public static DealListFragment newInstance(CategoryConfig category) {
        // The "category" key must match the one onCreate reads.
        DealListFragment f = new DealListFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void loadData(int loadType) {
        CategoryConfig config = selectedSubcategory;
        if (config == null)
            return;
        String categoryId = config.getCategory_id();

        if ((loadType & 1) == 1) {
            loadDeals(categoryId);
        }
        if (!TextUtils.equals(categoryId, "personalized") && (loadType & 2) == 2) {
            loadFeed(categoryId);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initViews runs before initEmptyView, so loadingBar is assigned after the first refresh
        // starts; onDealsLoaded and onLoadFailed check it for null.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initEmptyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Saved state takes priority over arguments. When a parent category exists and the
        // selection differs from it, the selection falls back to the parent and held deals are
        // cleared, so such a restore starts on the parent category.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            category = (CategoryConfig) savedInstanceState.getSerializable("category");
            selectedSubcategory = (CategoryConfig) savedInstanceState.getSerializable("selected_subcategory");
            page = savedInstanceState.getInt("page", page);
        } else if (getArguments() != null) {
            category = (CategoryConfig) getArguments().getSerializable("category");
            selectedSubcategory = category;
            page = 1;
        }
        if (selectedSubcategory == null || (category != null
                && !TextUtils.equals(category.getCategory_id(), selectedSubcategory.getCategory_id()))) {
            selectedSubcategory = category;
            if (deals != null) {
                deals.clear();
            }
        }
        adLogger = new AnalyticsLogger(getActivity());
        // Listens on the app-wide bus on the main thread for login events; disposed in onDestroy.
        loginSubscription = EventBus.getInstance().toObservable().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object -> handleAuthEvent(object), Throwable::printStackTrace);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding owns the root view and is released in onDestroyView.
        binding = DealListFragmentBinding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onLoadError(Object error, Object tag) {
        // Shows the empty state and stops both the refresh and load-more animations after 100 ms,
        // with load-more marked unsuccessful.
        super.onLoadError(error, tag);
        showEmptyState();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
        }
    }

    @Override
    public void onDestroy() {
        // Native ads are destroyed and unlinked here because the list outlives the view; the bus
        // subscription is disposed as well.
        for (TopicType ad : nativeAds) {
            if (ad.getNativeAd() != null) {
                ad.getNativeAd().destroy();
                ad.setNativeAd(null);
            }
        }
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        super.onDestroy();
    }

    public void setWindowAlpha(float alpha) {
        // Changes the whole activity window's alpha: 0.6 while the dislike popup shows, 1.0 after
        // it is dismissed.
        if (getActivity() != null) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = alpha;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1.0f);
    }

    private void trackPageView() {
        // Example: parent "7" with subcategory "12" selected sends page "dm-deal-dealfeed-12" with
        // page category "deal-7" and sub-page category "deal-12"; "New" sends the home page
        // instead.
        if (category == null || !AppSwitch.isEnabled())
            return;
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.source = "dm";
        String page;
        if (TextUtils.equals(category.getCategory_id(), "New")) {
            page = "dm-homepage";
            analyticsEvent.type = "home";
        } else {
            page = "dm-deal-dealfeed-" + category.getCategory_id();
            analyticsEvent.type = "deal";
            analyticsEvent.pageCategory = "deal-" + category.getCategory_id();
            if (selectedSubcategory != null && !TextUtils.equals(selectedSubcategory.getCategory_id(), category.getCategory_id())) {
                analyticsEvent.subPageCategory = "deal-" + selectedSubcategory.getCategory_id();
                page = "dm-deal-dealfeed-" + selectedSubcategory.getCategory_id();
            }
        }
        AnalyticsTracker.EventSender.sendPageView(page, analyticsEvent);
    }

    public String getCategoryId() {
        // Returns the parent category id, not the selected subcategory's, or an empty string when
        // there is no category.
        if (category != null) {
            return category.getCategory_id();
        }
        return "";
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys match the ones read in onCreate.
        outState.putSerializable("category", category);
        outState.putSerializable("selected_subcategory", selectedSubcategory);
        outState.putInt("page", page);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // clear rather than dispose keeps the container usable when the view is recreated.
        compositeDisposable.clear();
        if (binding != null) {
            binding = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Each return re-sends the page view, re-syncs the category when adStatus is 0, and
        // releases exposures deferred while hidden.
        super.onResume();
        trackPageView();
        if (adStatus == 0) {
            loadCachedHomeSelected();
        }
        flushPendingExposures();
    }

    private void loadDeals(String categoryId) {
        // Pages after the first send two cursors from the last loaded deal: stag is its time minus
        // one, so "500" becomes "499", and its first published time. A time that does not parse
        // leaves stag empty. Results reach onDealsLoaded or onLoadFailed on the main thread.
        if (getContext() == null) return;
        String stag = "";
        if (page != 1 && !deals.isEmpty()) {
            try {
                stag = String.valueOf(Long.parseLong(deals.get(deals.size() - 1).time) - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long dealLastTime = 0;
        if (page > 1 && deals.size() > 0) {
            dealLastTime = deals.get(deals.size() - 1).getFirstPublishedTime();
        }
        Disposable disposable = DealApi.getInstance(getContext()).getDeals(categoryId, stag, "New".equals(categoryId), false,
                        category != null ? "deal_list_" + category.getCategory_id() : null,
                        dealLastTime, page, 0)
                .observeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onDealsLoaded, this::onLoadFailed);
        compositeDisposable.add(disposable);
    }

    private void loadFeed(String categoryId) {
        // Fetches banners and feed ads on an IO thread and applies them on the main thread in
        // onHomeDataLoaded; errors are only printed.
        if (getContext() == null) return;
        Disposable disposable = DealApi.getInstance(getContext()).getAds(getContext(), categoryId,
                        category != null ? "ad_list_" + category.getCategory_id() : null)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .doOnNext(this::onPreloadResponse)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onHomeDataLoaded, Throwable::printStackTrace);
        compositeDisposable.add(disposable);
    }

    private void loadCachedHome() {
        // Reads the stored response for the selected or parent category and applies it through
        // onCachedHomeData; with no id nothing is read.
        if (getContext() == null) return;
        String categoryId = selectedSubcategory != null ? selectedSubcategory.getCategory_id()
                : (category != null ? category.getCategory_id() : null);
        if (TextUtils.isEmpty(categoryId)) return;
        Disposable disposable = DealApi.getInstance(getContext()).getHome(categoryId)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onCachedHomeData, Throwable::printStackTrace);
        compositeDisposable.add(disposable);
    }

    private void onHomeDataLoaded(ApiResponse2<HomeData> apiResponse) {
        // Rebuilds the ad lists from scratch: old native ads are destroyed, open banner items go
        // to advertisements, valid feed ads go to nativeAds, and deals already shown inside a feed
        // ad are dropped from deals. Observable.fromIterable without a scheduler runs
        // synchronously, so the lists are filled before updateData.
        if (apiResponse.isSuccess() && apiResponse.getData() != null) {
            HomeData homeData = apiResponse.getData();
            AbTest abTest = apiResponse.getAbtest();
            if (abTest != null) {
                dealAdapter.setAbTest(abTest);
            }
            advertisements.clear();
            for (TopicType item : nativeAds) {
                if (item.getNativeAd() != null) {
                    item.getNativeAd().destroy();
                }
            }
            nativeAds.clear();
            ArrayList<TopicType> bannerAds = homeData.getBanners();
            ArrayList<TopicType> feedAds = homeData.getAdvertisements();
            if (bannerAds != null && bannerAds.size() > 0) {
                // Null entries are stripped first because RxJava does not allow null items in a
                // stream.
                bannerAds.removeAll(Collections.singleton(null));
                compositeDisposable.add(Observable.fromIterable(bannerAds).filter(DealListFragment::isBannerOpen)
                                .subscribe(advertisements::add, Throwable::printStackTrace));
            }
            if (feedAds != null && feedAds.size() > 0) {
                feedAds.removeAll(Collections.singleton(null));
                if (getContext() != null) {
                    compositeDisposable.add(Observable.fromIterable(feedAds).filter(this::isAdValid)
                                    .doOnNext(this::collectDismissedDealId)
                                    .subscribe(nativeAds::add, Throwable::printStackTrace));
                }
                // Deals are re-filtered only when feed ads arrived and dismissedIds has just been
                // updated; the filtered result goes into a new list assigned to deals.
                if (deals != null && deals.size() > 0) {
                    ArrayList<Deal> existingDeals = deals;
                    deals = new ArrayList<>();
                    existingDeals.removeAll(Collections.singleton(null));
                    compositeDisposable.add(Observable.fromIterable(existingDeals).filter(this::isDealVisible)
                                    .subscribe(this::addDeal, Throwable::printStackTrace));
                }
            }
            dealAdapter.updateData(banners, advertisements, deals, nativeAds, selectedSubcategory.getCategory_id(), true, true);
            scheduleAdLoading();
        }
    }

    /**
     * Keeps only items whose status is exactly "open".
     */
    private static boolean isBannerOpen(TopicType item) throws Throwable {
        return TextUtils.equals(item.status, "open");
    }

    /**
     * Validity is decided by TopicType, given whether the build is not the domestic variant.
     */
    private boolean isAdValid(TopicType item) throws Throwable {
        return item.isValid(!AppVariant.isDomestic(getContext()));
    }

    private boolean isDealVisible(Deal deal) throws Throwable {
        return !isDismissed(deal);
    }

    private void addDeal(Deal deal) throws Throwable {
        deals.add(deal);
    }

    /**
     * A null deal is never treated as dismissed.
     */
    private boolean isDismissed(Deal deal) {
        return deal != null && dismissedIds.contains(deal.dealId);
    }

    /**
     * Records the deal id carried by a deal feed item, or by a promotion whose banner scheme
     * points at a deal.
     */
    private void collectDismissedDealId(TopicType feedItem) throws Throwable {
        if (feedItem == null) return;
        if (TextUtils.equals(feedItem.getType(), "deal") && feedItem.getDeal() != null) {
            dismissedIds.add(feedItem.getDeal().dealId);
        } else if (TextUtils.equals(feedItem.getType(), "promotion")
                && feedItem.getBanner() != null && feedItem.getBanner().scheme != null
                && TextUtils.equals(feedItem.getBanner().scheme.schemeResType, "deal")) {
            dismissedIds.add(feedItem.getBanner().scheme.schemeValue);
        }
    }

    /**
     * Only Google native ad items with a unit id are picked by scheduleAdLoading.
     */
    private static boolean isGoogleAd(TopicType item) throws Throwable {
        return TextUtils.equals(item.getType(), "google_ad_android") && !TextUtils.isEmpty(item.getUnitId());
    }

    /**
     * Refetches feed ads only, and only when banner-type ads are present.
     */
    public void reloadAds() {
        if (advertisements.size() > 0) {
            loadData(2);
        }
    }

    private void scheduleAdLoading() {
        // Zipping with a 500 ms interval spaces the requests: with three Google items, loads start
        // at about 0, 500 and 1000 ms. The interval ticks off the main thread, so items move to it
        // before loading.
        if (getContext() == null || nativeAds.size() <= 0) return;
        Disposable disposable = Observable.zip(Observable.interval(0L, 500L, TimeUnit.MILLISECONDS),
                        Observable.fromIterable(nativeAds).filter(DealListFragment::isGoogleAd),
                        DealListFragment::combineAdResult)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::loadAdForItem, Throwable::printStackTrace);
        compositeDisposable.add(disposable);
    }

    /**
     * Drops the interval tick and passes the ad item on.
     */
    private static TopicType combineAdResult(Long delay, TopicType item) throws Throwable {
        return item;
    }

    private void loadAdForItem(TopicType feedItem) {
        // "big" image items ask for media aspect ratio 2 and others for 4. A loaded ad goes to
        // onAdLoaded; a failure is only logged.
        if (getContext() == null) return;
        if (!TextUtils.isEmpty(feedItem.getUnitId())) {
            com.google.android.gms.ads.nativead.NativeAdOptions adOptions = TextUtils.equals("big", feedItem.getShowImgType())
                    ? new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setMediaAspectRatio(2).build()
                    : new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setMediaAspectRatio(4).build();
            new com.google.android.gms.ads.AdLoader.Builder(getContext(), feedItem.getUnitId()).forNativeAd(nativeAd -> onAdLoaded(feedItem, nativeAd))
                    .withNativeAdOptions(adOptions)
                    .withAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull com.google.android.gms.ads.LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            AppLogger.log("ShopApp---- DealListFragment refreshAd -- onAdFailedToLoad: " + adError.getMessage() + " \r\n");
                        }
                    })
                    .build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    /**
     * Forwards the loaded ad to onNativeAdLoaded.
     */
    private void onAdLoaded(TopicType feedItem, NativeAd nativeAd) {
        onNativeAdLoaded(feedItem, nativeAd);
    }

    private void onSubcategoryClicked(SubcategoriesAdapter adapter, int position) {
        // Position 0 is the parent category and position n the subcategory at n - 1, so tapping
        // position 2 selects subcategories[1]. Tapping the selected entry again, or a subcategory
        // already selected, returns to the parent; in that case the strip and the in-list row are
        // scrolled back to their start, the row by a large negative offset.
        if (dealAdapter == null) return;
        if (position == selectedSubcategoryIndex && position > 0) {
            DensityUtil.resetScroll(subcategoryRecycler, 0);
            position = 0;
        }
        selectedSubcategoryIndex = position;
        if (position == 0) {
            selectedSubcategory = category;
        } else if (category != null && category.getSubcategories() != null) {
            if (selectedSubcategory == null || !TextUtils.equals(selectedSubcategory.getCategory_id(), category.getSubcategories().get(position - 1).getCategory_id())) {
                selectedSubcategory = category.getSubcategories().get(position - 1);
            } else {
                selectedSubcategory = category;
                if (subcategoryRecycler.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) subcategoryRecycler.getLayoutManager();
                    manager.scrollToPositionWithOffset(0, 0);
                }
                dealAdapter.syncSubcategoryScroll(-10000, 0);
            }
        }
        adapter.setSelectedItem(selectedSubcategory);
        dealAdapter.setSubcategoryListener(selectedSubcategory);
        dealList.stopScroll();
        resetAndReload();
    }

    private void resetAndReload() {
        // Clears the list, re-enables load-more and keeps the subcategory row in view: row 1 when
        // banners exist and the list is past the banner row, otherwise the top. It then reloads
        // only deals for the new selection and sends a page view.
        page = 1;
        deals.clear();
        dealAdapter.setData(banners, advertisements, deals, nativeAds, selectedSubcategory.getCategory_id());
        dealAdapter.setLoadMoreEnabled(true);
        if (dealList.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) dealList.getLayoutManager();
            if (banners.size() > 0) {
                if (manager.findFirstVisibleItemPosition() > 0) {
                    manager.scrollToPositionWithOffset(1, 0);
                }
            } else {
                manager.scrollToPositionWithOffset(0, 0);
            }
        }
        loadCachedHomeSelected();
        loadDeals(selectedSubcategory.getCategory_id());
        trackPageView();
    }

    private void loadCachedHomeSelected() {
        // Only passes the selected category id to adLogger.syncCategory.
        CategoryConfig config = selectedSubcategory;
        if (config == null) return;
        adLogger.syncCategory(config.getCategory_id());
    }

    private void onBannerShown(int position, AdItem adItem) {
        // Called by the adapter as banner pages change. While the banner row is fully visible to
        // the user, the previous pending record is posted if it stayed at least 1000 ms, and a new
        // one is built for the shown banner; bannerPosition updates even when the guard fails.
        bannerPosition = position;
        if (banners.size() >= 1 && userVisible && firstCompleteItemPosition == 0
                && getContext() != null && AppSwitch.isEnabled()) {
            if (pendingBannerEvent != null) {
                long time = System.currentTimeMillis();
                if (time - pendingBannerEvent.getCreateTime() >= 1000) {
                    EventBus.getInstance().post(new ExposureEvent(pendingBannerEvent));
                }
                pendingBannerEvent = null;
            }
            buildBannerEvent(adItem);
        }
    }

    private void onRetryClicked() {
        // Shows the loading state and reloads deals and ads after 1500 ms.
        loadingBar.showLoading();
        loadingBar.postDelayed(this::reloadFirstPage, 1500);
    }

    private void reloadFirstPage() {
        page = 1;
        loadData(3);
    }

    public void onDealsLoaded(ApiResponse2<DealListData> apiResponse) {
        // Page 1 replaces banners and deals and caches the response, while later pages append.
        // page advances only on a non-empty page, and an empty one finishes load-more with no more
        // data.
        if (loadingBar != null) {
            loadingBar.hideLoading();
        }
        if (refreshLayout == null) return;
        AbTest abTest = apiResponse.getAbtest();
        if (abTest != null) {
            extraInfo.put("abtest", abTest);
            dealAdapter.setDealAbTest(abTest);
        }
        DealListData dealListData = apiResponse.getData();
        if (dealListData != null) {
            if (page == 1) {
                ArrayList<AdItem> freshBanners = dealListData.getBanners();
                // On page 1 with subcategories, the list is scrolled to keep the subcategory row
                // in view: row 1 if banners arrived, else the top, but only when there were no
                // banners before or the list is past its first row.
                if (category != null && category.getSubcategories() != null && category.getSubcategories().size() > 0
                        && dealList.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) dealList.getLayoutManager();
                    if (freshBanners != null && dealList.getChildCount() > 1) {
                        if (banners.size() == 0 || manager.findFirstVisibleItemPosition() > 0) {
                            if (freshBanners.size() > 0) {
                                manager.scrollToPositionWithOffset(1, 0);
                            } else {
                                manager.scrollToPositionWithOffset(0, 0);
                            }
                        }
                    }
                }
                banners.clear();
                deals.clear();
                if (freshBanners != null) {
                    freshBanners.removeAll(Collections.singleton(null));
                    banners.addAll(freshBanners);
                }
                refreshLayout.finishRefresh(100);
                refreshLayout.setEnableLoadMore(true);
                if (getContext() != null) {
                    // The response is cached under the selected subcategory so loadCachedHome can
                    // show it before the next network result.
                    String id = selectedSubcategory != null ? selectedSubcategory.getCategory_id()
                            : (category != null ? category.getCategory_id() : null);
                    if (!TextUtils.isEmpty(id)) {
                        DealApi.getInstance(getContext()).cacheHome(selectedSubcategory.getCategory_id(), apiResponse);
                    }
                }
            }
            ArrayList<Deal> freshDeals = dealListData.getDeals();
            // For the "New" category, the newest deal time is saved and an update message with
            // fresh unread counts is posted.
            if (TextUtils.equals(getCategoryId(), "New") && page == 1) {
                saveLatestDealTime(freshDeals);
                postRefreshEvent();
            }
            if (freshDeals != null && freshDeals.size() > 0) {
                freshDeals.removeAll(Collections.singleton(null));
                compositeDisposable.add(Observable.fromIterable(freshDeals).filter(this::isFeedDealVisible)
                                .subscribe(this::addFeedDeal, Throwable::printStackTrace));
                refreshLayout.finishLoadMore(100, true, false);
                page++;
            } else {
                refreshLayout.finishLoadMore(100, true, true);
            }
            dealAdapter.setData(banners, advertisements, deals, nativeAds, selectedSubcategory.getCategory_id());
            // After the first page, page is 2, or still 1 if that page was empty; the delayed pass
            // reports initial exposures once the rows are laid out.
            if (page == 1 || page == 2) {
                dealList.postDelayed(this::reportVisibleItems, 500);
            }
        } else {
            // A response without data stops both indicators and disables the adapter's load-more.
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
            dealAdapter.setLoadMoreEnabled(false);
        }
    }

    private void postRefreshEvent() {
        UnreadCounts unreadCounts = new UnreadCounts();
        EventBus.getInstance().post(new ListUpdateMessage(unreadCounts));
    }

    private void reportVisibleItems() {
        // dy 0 selects the initial-report branch of onListScrolled.
        onListScrolled(dealList, 0);
    }

    private boolean isFeedDealVisible(Deal deal) throws Throwable {
        return !isDismissed(deal);
    }

    private void addFeedDeal(Deal deal) throws Throwable {
        deals.add(deal);
    }

    private void saveLatestDealTime(ArrayList<Deal> deals) {
        // Unparsable times are skipped. Example: times "5", "9" and "x" store "9" as the app's
        // session tag; with none parsable, "0" is stored.
        if (deals == null || deals.size() <= 0) return;
        long latestTime = 0;
        for (Deal deal : deals) {
            try {
                latestTime = Math.max(latestTime, Long.parseLong(deal.time));
            } catch (NumberFormatException ignored) {
            }
        }
        if (getActivity() != null) {
            ((App) getActivity().getApplication()).setSessionTag(String.valueOf(latestTime));
        }
    }

    private void onLoadFailed(Throwable throwable) throws Throwable {
        // Stops both indicators, disables load-more, falls back to the cached response when on
        // page 1, and shows a network toast.
        if (loadingBar != null) {
            loadingBar.hideLoading();
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
        }
        dealAdapter.setLoadMoreEnabled(false);
        if (page == 1) {
            loadCachedHome();
        }
        if (getContext() != null) {
            Toast.makeText(getContext(), getString(R.string.tips_awful_network), Toast.LENGTH_SHORT).show();
        }
    }

    private void onPreloadResponse(ApiResponse2<HomeData> apiResponse) {
        // Runs on the IO thread for each ads response, before it reaches the main thread.
        if (apiResponse == null) return;
        HomeData homeData = apiResponse.getData();
        if (homeData == null || category == null) {
            return;
        }
        List<TopicType> bannerAds = homeData.getBanners();
        if (bannerAds != null) {
            bannerAds.size();
        }
        List<TopicType> feedAds = homeData.getAdvertisements();
        if (feedAds != null) {
            feedAds.size();
        }
    }

    public void onNativeAdLoaded(TopicType adItem, NativeAd nativeAd) {
        // Attaches the loaded ad to the first nativeAds entry with the same position value, then
        // rebinds the adapter; an ad with no matching entry is not stored.
        if (adItem == null || nativeAd == null) return;
        for (int j = 0; j < nativeAds.size(); j++) {
            TopicType candidate = nativeAds.get(j);
            if (candidate != null && adItem.getPosition() == candidate.getPosition()) {
                candidate.setNativeAd(nativeAd);
                break;
            }
        }
        dealAdapter.setData(banners, advertisements, deals, nativeAds, selectedSubcategory.getCategory_id());
    }

    /**
     * 处理 EventBus 发送的事件
     */
    private void handleAuthEvent(Object object) throws Throwable {
        // Events other than LoginEvent are ignored; a status of 0 while visible re-syncs the
        // category.
        if (object instanceof LoginEvent) {
            adStatus = ((LoginEvent) object).getStatus();
            if (adStatus == 0 && userVisible) {
                loadCachedHomeSelected();
            }
        }
    }

    private void onRefreshSelected(RefreshLayout refreshLayout) {
        // Load-more handler: requests the current page value, which onDealsLoaded advanced after
        // the last non-empty page.
        loadDeals(selectedSubcategory.getCategory_id());
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        // Pull-down handler: restarts paging and reloads deals and ads.
        page = 1;
        loadData(3);
    }

    public CategoryConfig getSelectedSubcategory() {
        return selectedSubcategory;
    }

    private void onCategorySelected(CategoryConfig subcategory) {
        // Picked from the list's own subcategory row; the pinned strip's selection is updated to
        // match after the reload starts.
        dealList.stopScroll();
        selectedSubcategory = subcategory;
        resetAndReload();
        if (subcategoryRecycler != null && subcategoryRecycler.getAdapter() instanceof SubcategoriesAdapter) {
            ((SubcategoriesAdapter) subcategoryRecycler.getAdapter()).setSelectedItem(selectedSubcategory);
        }
    }


    private void scrollByOffset(int dx, int dy) {
        // Mirrors the in-list row's scroll onto the pinned strip with the strip's listener
        // detached, so the scroll is not echoed back to the adapter.
        subcategoryRecycler.removeOnScrollListener(subcategoryScrollListener);
        subcategoryRecycler.scrollBy(dx, dy);
        subcategoryRecycler.addOnScrollListener(subcategoryScrollListener);
    }

    private void onCachedHomeData(ApiResponse2 apiResponse) throws Throwable {
        // Cached data applies only while still on page 1 and only to empty lists, so it does not
        // overwrite a network result that arrived first.
        DealListData homeData = (DealListData) apiResponse.getData();
        if (homeData == null || page != 1) {
            return;
        }
        if (banners.isEmpty()) {
            ArrayList<AdItem> cachedBannerAds = homeData.getBanners();
            if (cachedBannerAds != null && cachedBannerAds.size() > 0) {
                cachedBannerAds.removeAll(Collections.singleton(null));
                banners.addAll(cachedBannerAds);
            }
        }
        if (deals.isEmpty()) {
            ArrayList<Deal> cachedDeals = homeData.getDeals();
            if (TextUtils.equals(getCategoryId(), "New")) {
                saveLatestDealTime(cachedDeals);
            }
            if (cachedDeals != null && cachedDeals.size() > 0) {
                cachedDeals.removeAll(Collections.singleton(null));
                deals.addAll(cachedDeals);
            }
        }
        dealAdapter.setData(banners, advertisements, deals, nativeAds, selectedSubcategory.getCategory_id());
    }
}
