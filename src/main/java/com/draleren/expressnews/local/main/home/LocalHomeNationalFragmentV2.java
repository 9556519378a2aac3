/*
 * Shows a paged feed of discount deals for one city in a pull-to-refresh list and uploads an
 * exposure record whenever an ad scrolls into view. The city comes from arguments, saved state or
 * settings, and refreshForCity triggers autoRefresh, whose listener calls loadData(1), which
 * resets pageIndex and calls requestFeed. requestFeed fetches a page off the main thread and tags
 * it, so only the callback for the latest request reaches onDataLoaded or onLoadFailed.
 * mergeFeedItems splits the first page into pinned, ad and normal items, resolves duplicates
 * between ads and normal items, and rebuilds topItems with ads inserted at their positions, while
 * later pages only append normal items. Scroll callbacks and a delayed first-page pass map visible
 * positions to topItems entries and report the ads among them.
 */
package com.draleren.expressnews.local.main.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalAdExposureEvent;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedListResponse;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSON;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.draleren.expressnews.local.main.LocalFeedADHolder;
import com.draleren.expressnews.local.main.LocalFeedNormalHolder;
import com.draleren.expressnews.local.main.LocalHomeFeedAdapter;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.analytics.AnalyticsLogger;
import app.analytics.LogUploader;
import api.DealApi;
import app.common.FeedUtils;
import app.feed.TopicType;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.util.AppVariant;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * V2 版本的同城 Tab Fragment
 */
public class LocalHomeNationalFragmentV2 extends BaseSimpleFragment {

    // 每页加载数量
    private static final int PAGE_SIZE = 20;
    // 列表
    private RecyclerView recyclerView;
    // 列表 Adapter
    private LocalHomeFeedAdapter feedAdapter;
    // 列表位置与数据下标之间的偏移
    private int headerOffset = 0;
    // 上次上报的最后可见项位置
    private int lastBottomPosition;
    // 上次上报的首个可见项位置
    private int lastTopPosition;
    // 广告曝光上报使用的频道标识
    private int channelId;
    // 上下文对象
    private Context context;
    // 下拉刷新与加载更多控件
    private SmartRefreshLayout refreshLayout;
    // 根布局
    private View rootView;

    /** 当前页码，从 1 开始 */
    private int pageIndex = 1;

    // 当前请求标记，用于丢弃过期请求的回调
    private String requestTag;
    /**
     * Created on first use in requestFeed with the context stored in onAttach.
     */
    private DealApi dealApi;

    // 最终展示的列表
    private ArrayList<FeedItem> topItems = new ArrayList<>();
    // 广告内容
    private ArrayList<FeedItem> adItems = new ArrayList<>();
    // 普通内容
    private ArrayList<FeedItem> normalItems = new ArrayList<>();
    // 置顶内容
    private ArrayList<FeedItem> pinnedItems = new ArrayList<>();
    // 广告资源（类型+数据）到展示方式的映射
    private HashMap<String, String> adSlotTypes = new HashMap<>();
    // Rx 订阅，Fragment 销毁时统一 dispose
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * An empty value blocks every request; it is filled from newInstance arguments, saved state,
     * the settings fallback or setCityId.
     */
    private String cityId;

    /**
     * @param page 为 1 时从第一页重新加载
     */
    @Override
    protected void loadData(int page) {
        // Without a city there is nothing to request, so the pull-to-refresh spinner is closed
        // after 100 ms and no loading state is shown.
        if (TextUtils.isEmpty(cityId)) {
            refreshLayout.finishRefresh(100);
            return;
        }

        // If the base class reports a load in progress, the call returns before showing loading a
        // second time.
        if (isLoading()) {
            return;
        }

        showLoading();

        // Only page 1 issues a request here; later pages come through onLoadMoreRequested, which
        // calls requestFeed with the pageIndex that updatePaging already advanced.
        if (page == 1) {
            pageIndex = 1;
            requestFeed();
        }
    }

    @Override
    protected void initView() {

        // setupAdapter reads recyclerView, so setupRecyclerView must run before it.
        setupRefreshLayout();


        setupRecyclerView();

        loadingBar = (CustomLoadingBar) rootView.findViewById(R.id.custom_loading_bar);

        loadingBar.setEmptyTextViewText("暂无数据");
        // Retry goes through retryLoading, which calls autoRefresh and so ends in loadData(1).
        loadingBar.setRetryButtonListener(this::retryLoading);

        setupAdapter();
    }

    /**
     * 初始化下拉刷新控件。
     */
    private void setupRefreshLayout() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        // Load-more stays off until the first page returns data; onDataLoaded turns it on.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);
    }

    /**
     * 初始化 RecyclerView，并在滚动时上报广告曝光。
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Events without vertical movement are skipped, because a dy of 0 means a full
                // pass to reportVisibleAds, which only reportInitialVisible should trigger.
                if (dy != 0) {
                    reportVisibleAds(dy);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * The city travels in arguments so onActivityCreated can read it again after the fragment is
     * recreated.
     */
    public static LocalHomeNationalFragmentV2 newInstance(String cityId) {
        LocalHomeNationalFragmentV2 fragment = new LocalHomeNationalFragmentV2();
        Bundle args = new Bundle();
        args.putString("cityId", cityId);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupAdapter() {
        // A second call keeps the existing layout manager and adapter instead of building new
        // ones.
        if (feedAdapter != null) {
            return;
        }
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // A single LocalHomeFeedAdapter sits inside the delegate adapter, so with headerOffset at
        // 0 a RecyclerView position equals an index into the adapter's data.
        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        feedAdapter = new LocalHomeFeedAdapter(context);
        feedAdapter.setPageName("Homepage");
        adapters.add(feedAdapter);

        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
    }

    public void setCityId(String cityId) {
        // TextUtils.equals treats two nulls as equal, so setting the same city does nothing; a new
        // one is also written to arguments so it survives recreation, then a refresh runs.
        if (!TextUtils.equals(this.cityId, cityId)) {
            this.cityId = cityId;
            Bundle arguments = getArguments();
            if (arguments != null) {
                arguments.putString("cityId", cityId);
            }
            refreshForCity();
        }
    }

    /** 城市有效时触发刷新。 */
    private void refreshForCity() {
        if (TextUtils.isEmpty(cityId)) {
            return;
        }

        // Before onCreateView the layout is null and the city is only stored; onActivityCreated
        // calls refreshForCity again later.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Kept for building DealApi, the adapter and the layout manager, and for the variant check
        // in reportVisibleAds.
        this.context = activity;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The inflated view is cached across view recreations: if it still hangs on an old
            // parent it is detached and reused, so initView and its listeners are set up only on
            // first inflation.
            if (rootView != null && rootView.getParent() != null) {
                ((ViewGroup) (rootView.getParent())).removeView(rootView);
            } else if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_local_home_category, null);

                initView();
            }
        } catch (Exception e) {
            // A failure during inflation or setup is only printed, and whatever rootView holds,
            // possibly null, is returned.
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Precedence: saved state is read first, a cityId key in arguments overrides it, and
        // settings supply the city only when arguments exist and the value is still empty.
        if (savedInstanceState != null) {
            cityId = savedInstanceState.getString("cityId");
        }
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments.containsKey("cityId")) {
                cityId = arguments.getString("cityId");
            }
            if (TextUtils.isEmpty(cityId)) {
                cityId = SettingsUtil.getHomeListCityId();
            }
        }

        // By now onCreateView has run, so refreshLayout exists and autoRefresh can start the first
        // load.
        refreshForCity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes all pending feed requests, so no callback touches the views after
        // destruction.
        disposables.clear();
    }

    /**
     * 保存 cityId
     * @param outState 本地保存的state数据
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored in both places because onActivityCreated reads saved state first and arguments
        // second.
        outState.putString("cityId", cityId);
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putString("cityId", cityId);
        }
    }

    /**
     * Fragment 已添加时才刷新
     */
    public void reloadIfAdded() {
        if (isAdded()) {
            refreshForCity();
        }
    }

    /** 下拉刷新从第一页请求。 */
    private void onRefreshRequested(RefreshLayout refreshEvent) {
        loadData(1);
    }

    private void onLoadMoreRequested(RefreshLayout refreshEvent) {
        // Uses the current pageIndex, which updatePaging incremented after the previous page
        // reported more data.
        requestFeed();
    }

    private void retryLoading() {
        refreshLayout.autoRefresh();
    }

    /** 结束刷新或加载更多。 */
    protected void finishLoading() {
        // pageIndex stays at 1 when the first page failed or came back empty, so the refresh
        // indicator is the one closed then.
        if (pageIndex == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void requestFeed() {
        if (dealApi == null) {
            dealApi = new DealApi(context);
        }

        // Each request overwrites requestTag with a time-based tag, so callbacks from any earlier
        // request compare unequal and are ignored.
        String currentRequestTag = "List_" + System.currentTimeMillis();
        requestTag = currentRequestTag;

        // Asks for the "discount" category of the city, page pageIndex with 20 items, on the IO
        // scheduler, delivering results on the main thread.
        Disposable d = dealApi.getCategoryFeed(
                        cityId,
                        "discount", null, null, null,
                        pageIndex,
                        PAGE_SIZE
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                response -> onDataLoaded(currentRequestTag, response),
                throwable -> onLoadFailed(currentRequestTag, throwable)
        );
        // Tracked so onDestroy can dispose it.
        disposables.add(d);
    }

    private void onDataLoaded(String currentRequestTag, FeedListResponse response) throws Throwable {
        // A response whose tag no longer matches the latest request is dropped without touching
        // the UI.
        if (TextUtils.equals(requestTag, currentRequestTag)) {
            hideLoading();
            refreshLayout.finishRefresh(100);
            // An unsuccessful, null or empty response is treated as the end of the data.
            if (response.isSuccess() && response.getData() != null && response.getData().size() > 0) {
                mergeFeedItems(response.getData());
                // mergeFeedItems rebuilds topItems from the start on every page, so the whole data
                // set is refreshed, not just the appended range.
                feedAdapter.setData(topItems);
                feedAdapter.notifyDataSetChanged();



                if (pageIndex == 1) {
                    refreshLayout.setEnableLoadMore(true);
                    // The 800 ms delay lets the list lay out the first page before every visible
                    // ad is reported in one pass.
                    handler.postDelayed(this::reportInitialVisible, 800L);
                }
                updatePaging(response.isHasMore());
            } else {
                updatePaging(false);
                finishLoading();
            }
        }
    }

    /** 首屏加载后上报当前可见广告的曝光。 */
    private void reportInitialVisible() {
        reportVisibleAds(0);
    }

    private void onLoadFailed(String currentRequestTag, Throwable throwable) throws Throwable {
        if (TextUtils.equals(requestTag, currentRequestTag)) {
            hideLoading();
            refreshLayout.finishRefresh(100);
            // After a failed first page no more data is marked; a failed later page leaves
            // pageIndex unchanged, so the next load-more asks for the same page again.
            if (pageIndex == 1) {
                updatePaging(false);
            }
            finishLoading();
        }
    }

    /**
     * Example: a first page with hasMore true closes load-more, clears the no-more flag and moves
     * pageIndex to 2; if page 2 then reports no more, the footer shows the end and pageIndex stays
     * at 2.
     */
    private void updatePaging(boolean hasMore) {
        if (hasMore) {
            refreshLayout.finishLoadMore(true);
            if (pageIndex == 1) {
                refreshLayout.setNoMoreData(false);
            }
            pageIndex++;
        } else {
            if (pageIndex == 1) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /** dy 为 0 时上报所有可见项；下滑时上报新的最后可见项，上滑时上报新的首个可见项。 */
    private void reportVisibleAds(int dy) {
        // Nothing is reported when AppVariant.isSupported rejects the context or the fragment is
        // detached.
        if (context == null || !AppVariant.isSupported(context)) {
            return;
        }
        if (isDetached()) {
            return;
        }

        VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // Returns when only position 0 is visible or no position is found (-1, as in an empty
        // list).
        if (lastVisibleItem <= 0) {
            return;
        }
        // Full pass: both trackers are reset and every index from 0 to the last visible one is
        // reported as 1-based positions, provided that last index lies inside the data; e.g. last
        // visible 5 with 10 items reports indices 0 to 5 as positions 1 to 6.
        if (dy == 0) {
            lastTopPosition = 0;
            lastBottomPosition = lastVisibleItem - headerOffset;
            for (int i = 0; i <= lastBottomPosition; i++) {
                if (lastBottomPosition < feedAdapter.getData().size()) {
                    FeedItem item = feedAdapter.getData().get(i);
                    reportAdExposure(i + 1, item);
                }
            }
            return;
        }

        // 广告上报曝光
        if (dy > 0) {
            // 最后可见项变化时上报
            if (lastBottomPosition != lastVisibleItem - headerOffset) {
                // Scrolling down reports only the item that just became the bottom one, e.g. a
                // bottom moving from 7 to 8 reports index 8 as position 9; repeated callbacks with
                // the same bottom report nothing.
                lastBottomPosition = lastVisibleItem - headerOffset;
                if (lastBottomPosition >= 0) {
                    if (lastBottomPosition < feedAdapter.getData().size()) {
                        FeedItem itemBottom = feedAdapter.getData().get(lastBottomPosition);
                        reportAdExposure(lastBottomPosition + 1, itemBottom);
                    }
                }
            }
        } else {
            if (lastTopPosition != firstVisibleItem - headerOffset) {
                // Scrolling up works the same way with the first visible item, so an ad
                // reappearing at the top is reported again.
                lastTopPosition = firstVisibleItem - headerOffset;
                if (lastTopPosition >= 0) {
                    if (lastTopPosition < feedAdapter.getData().size()) {
                        FeedItem itemTop = feedAdapter.getData().get(lastTopPosition);
                        reportAdExposure(lastTopPosition + 1, itemTop);
                    }
                }
            }
        }
    }

    /** 仅对广告类型的条目上报曝光。 */
    private void reportAdExposure(int position, FeedItem item) {
        if (item == null) {
            return;
        }
        // Items that are not ads are ignored, and an ad without a TopicType payload cannot be
        // reported.
        if ("ad".equals(item.getType())) {
            TopicType originalItem = item.getObj(TopicType.class);
            if (originalItem == null) {
                return;
            }
            // One record holds the ad id from LocalFeedADHolder, the ad type, channelId as text,
            // the LOCAL_AD source, the 1-based list position, the slot number, the advertiser
            // flag, the city and "local".
            ExposureRecord adExposureItem = new LocalAdExposureEvent(
                    LocalFeedADHolder.getAdId(originalItem),
                    originalItem.getType(),
                    String.valueOf(channelId),
                    AnalyticsLogger.LOCAL_AD,
                    position,
                    String.valueOf(originalItem.getAdSlotNum()),
                    originalItem.isAdvertiser(),
                    cityId,
                    "local"
            );
            adExposureItem.setCreateTime(System.currentTimeMillis());
            List<ExposureRecord> list = new LinkedList<>();
            list.add(adExposureItem);
            JSONArray jsonArray = null;
            try {
                // The list is serialized with fastjson and parsed back as an org.json array
                // holding one record; if parsing throws, null is passed to uploadLog.
                jsonArray = new JSONArray(JSON.toJSONString(list));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUploader.getInstance().uploadLog(jsonArray);
        }
    }

    /**
     * On page 1 all buckets are rebuilt from the response; later pages only add normal items, and
     * in both cases topItems is rebuilt from pinned items, normal items and the page-one ads.
     */
    private void mergeFeedItems(ArrayList<FeedItem> list) {
        ArrayList<FeedItem> normalList = new ArrayList<>();
        if (pageIndex == 1) {
            normalItems.clear();
            adItems.clear();
            pinnedItems.clear();
            adSlotTypes.clear();
            for (int i = 0; i < list.size(); i++) {
                FeedItem feedItem = list.get(i);
                // The string flag "true" marks a pinned item, which goes to pinnedItems even when
                // it is an ad.
                if (TextUtils.equals("true", feedItem.isTop)) {
                    pinnedItems.add(feedItem);
                } else {
                    if (TextUtils.equals(feedItem.getType(), "ad")) {
                        adItems.add(feedItem);
                        TopicType originalItem = feedItem.getObj(TopicType.class);
                        if (originalItem != null) {
                            // The key is resource type joined with resource data, e.g. type "deal"
                            // and data "42" give "deal42"; the value is the ad's slot show type.
                            adSlotTypes.put(
                                    originalItem.getResType() + originalItem.getResData(),
                                    originalItem.getSlotShowType()
                            );
                        }
                    } else {
                        normalList.add(feedItem);
                    }
                }
            }
            // Both insertion passes below walk adItems in the order left by this sort.
            FeedUtils.sortAds(adItems);
        } else {
            // Every item of a later page counts as normal, pinned or ad items included; they are
            // still checked against the page-one ad keys below.
            normalList.addAll(list);
        }

        if (adSlotTypes.size() > 0) {
            ArrayList<String> removeIds = new ArrayList<>();
            Iterator<FeedItem> iterator = normalList.iterator();
            while (iterator.hasNext()) {
                FeedItem feedItem = iterator.next();
                // A normal item's key is its type joined with its resource id, the same format as
                // the ad keys.
                String key = feedItem.getType() + LocalFeedNormalHolder.getResId(feedItem);
                if (adSlotTypes.containsKey(key)) {
                    // With a "timing" ad the normal duplicate is dropped; with any other show type
                    // the normal item stays and the key is collected so the ad is dropped instead.
                    if (TextUtils.equals(adSlotTypes.get(key), "timing")) {
                        // 命中 timing 展示方式的广告时，移除列表中的普通项
                        iterator.remove();
                    } else {
                        removeIds.add(key);
                    }
                }
            }

            if (removeIds.size() > 0) {
                Iterator<FeedItem> adIterator = adItems.iterator();
                while (adIterator.hasNext()) {
                    FeedItem feedItem = adIterator.next();
                    TopicType originalItem = feedItem.getObj(TopicType.class);
                    // Removes each ad whose type-plus-data key was hit by a normal item.
                    if (originalItem != null && removeIds.contains(originalItem.getResType()+originalItem.getResData())) {
                        adIterator.remove();
                    }
                }
            }
        }

        // normalItems keeps growing across pages, while topItems is rebuilt from nothing on each
        // call.
        normalItems.addAll(normalList);
        topItems.clear();
        if (pinnedItems.size() > 0) {
            topItems.addAll(pinnedItems);

            // Ads whose 1-based position fits within the pinned block plus ads already taken go
            // right after the pinned items; with 2 pinned items, an ad at position 2 is taken,
            // then one at 3, and one at 9 stops the scan.
            if (adItems.size() > 0) {
                ArrayList<FeedItem> topAds = new ArrayList<>();
                for (int i = 0; i < adItems.size(); i++) {
                    FeedItem feedItem = adItems.get(i);
                    TopicType originalItem = feedItem.getObj(TopicType.class);
                    if (originalItem != null) {
                        // Stops at the first ad that lies further down, which expects adItems
                        // ordered by position.
                        if (originalItem.getPosition() > pinnedItems.size() + topAds.size()) {
                            break;
                        }
                        topAds.add(feedItem);
                    }
                }
                if (topAds.size() > 0) {
                    topItems.addAll(topAds);
                }

                topItems.addAll(normalItems);

                // The remaining ads are inserted at position minus 1 into the combined list, each
                // insert shifting later items down by one.
                for (int i = 0; i < adItems.size(); i++) {
                    FeedItem feedItem = adItems.get(i);
                    TopicType originalItem = feedItem.getObj(TopicType.class);
                    if (originalItem != null) {
                        if (originalItem.getPosition() > pinnedItems.size() + topAds.size()) {
                            // An ad whose index is past the end of the list ends the whole method,
                            // so it and any later ads stay out of topItems until more pages make
                            // the list long enough.
                            if (originalItem.getPosition() - 1 > topItems.size()) {
                                return;
                            }
                            topItems.add(originalItem.getPosition() - 1, feedItem);
                        }
                    }
                }
            } else {
                topItems.addAll(normalItems);
            }
        } else {
            // Without pinned items every ad is inserted at position minus 1; with 20 normal items
            // an ad at position 5 lands at index 4 and the former fifth item moves to index 5.
            topItems.addAll(normalItems);

            if (adItems.size() > 0) {
                for (int i = 0; i < adItems.size(); i++) {
                    FeedItem feedItem = adItems.get(i);
                    TopicType originalItem = feedItem.getObj(TopicType.class);
                    if (originalItem != null) {
                        // Same stop as above: an index past the end of the list ends the method
                        // and leaves this and later ads out.
                        if (originalItem.getPosition() - 1 > topItems.size()) {
                            return;
                        }
                        topItems.add(originalItem.getPosition() - 1, feedItem);
                    }
                }
            }
        }

    }
}
