/*
 * Shows a paged two-column grid of activity topics, optionally topped by a banner carousel, inside
 * a pull-to-refresh layout. One delegate adapter on a virtual layout manager stacks the two
 * sections, banner adapter first and topic grid second. loadPage asks for the current topic page
 * and, on page 1 only, for banners; both RxJava requests run on the IO scheduler, deliver on the
 * main thread, and are held in one composite that is cleared when the view is destroyed. The
 * handlers update topicList and bannerList in place and notify the adapters; the banner shows only
 * when both lists are non-empty. pageIndex is the next page to fetch, and savedPageIndex is the
 * point it rolls back to after a failure.
 */
package com.draleren.expressnews.pribenex.topic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsLogger;
import app.feed.AdItem;
import app.feed.Banner;
import app.route.Navigator;
import app.galdatix.TagListResult;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.HotEvent;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.banner.BannerAdapter;
import com.draleren.expressnews.banner.VLPagerAdapter;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.schedulers.Schedulers;

import hotevent.HotEventItem;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import toast.ToastUtil;

import app.util.DensityUtil;

import paging.PageResult;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description 帖子列表 (兼容存在和非存在banner的情况)
 */
public class TopicListFragmentV2 extends BaseRecycleViewFragment {

    private Context context;
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Passed to listAdapter in initListAdapter and changed in place by the result handlers, which
     * then notify the adapter.
     */
    private ArrayList<HotEvent> topicList = new ArrayList<HotEvent>();
    private TopicListAdapterV2 listAdapter;
    private BannerAdapter bannerAdapter;

    /**
     * Passed to the pager adapter in setupBanner; emptied and refilled on each successful banner
     * response.
     */
    private final ArrayList<Banner> bannerList = new ArrayList<>();    //轮播数据
    private final CompositeDisposable disposables = new CompositeDisposable(); // 用于管理所有订阅

    /**
     * Read from the fragment arguments in onCreate, sent with every topic request, and replaced by
     * refreshFromStart.
     */
    private boolean onlyShowPrize;  // 是否只显示有奖的活动

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Kept so that initLoadingView and initViews can look up their child views later.
        rootView = view;
        setLoadState(0);
        initRecyclerView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates with the context saved in onAttach rather than with the supplied inflater.
        return LayoutInflater.from(context).inflate(
                R.layout.ptr_to_refresh_recycler5, container, false);
    }

    @Override
    protected void initLoadingView() {

        loadingView = (CustomLoadingBar) rootView.findViewById(R.id.custom_loading_bar);
        loadingView.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        loadingView.setEmptyButtonVisibility(View.GONE);
        loadingView.setEmptyTextViewText("\u5f53\u524d\u6ca1\u6709\u4ec0\u4e48\u6d3b\u52a8\u5462");
        // A retry click shows the spinner and reloads after a 1500 ms delay (see onRetryClick).
        loadingView.setRetryButtonListener(this::onRetryClick);
        loadingView.startLoading();
    }

    /**
     * The direction argument is ignored. For example, a refresh sets pageIndex to 1 and fires both
     * requests, while a load-more at pageIndex 3 fires only the topic request.
     */
    @Override
    protected void loadPage(int direction) {
        if (pageIndex == 1) requestBannerList();
        requestTopicList();
    }

    @Override
    protected void initViews() {

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        initRecyclerView();
    }

    // ==========================================================
    //  Result Handlers
    // ==========================================================
    private void handleTopicListResult(PageResult result) {
        // On success, page 1 replaces the list and later pages append. The page counter advances
        // only while the server reports more data, and savedPageIndex records the new rollback
        // point.
        final boolean success = result.isSuccess();
        if (success) {
            final int oldSize = topicList.size();
            if (pageIndex == 1) {
                topicList.clear();
            }

            // Example: with 20 topics loaded and pageIndex 2, insertAt is 20; if 20 more arrive,
            // rows 20 to 39 are reported as inserted. On page 1 the whole set is redrawn because
            // the old rows were cleared.
            final int insertAt = pageIndex == 1 ? 0 : oldSize;
            List<HotEventItem> newData = result.getData();
            boolean hasMore = result.isHasMore();
            if (newData != null) {
                topicList.addAll(newData);
            }

            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (hasMore) {
                pageIndex++;
            }
            // Once hasMore is false, load-more is switched off, so pageIndex stays on the last
            // page fetched.
            refreshLayout.setNoMoreData(!hasMore);
            savedPageIndex = pageIndex;
            if (insertAt == 0) {
                listAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyItemRangeInserted(insertAt, topicList.size() - insertAt);
            }
            // Banner visibility depends on whether any topics exist, so it is recomputed after
            // every successful page.
            updateBannerState();
        } else {
            // On failure the page counter goes back to the last successful value, so the next
            // attempt asks for the same page again.
            pageIndex = savedPageIndex;
            refreshLayout.finishLoadMore(false);
            refreshLayout.finishRefresh(false);
        }
        // Reported on both paths with the current list size, so the base class can choose between
        // content, empty and error states.
        onListLoaded(topicList.size(), success);
    }

    private void handleBannerResult(TagListResult result) {
        // Failed responses are ignored, and the banners already shown stay as they are.
        if (result.isSuccess()) {
            bannerList.clear();
            if (result.getData() != null) {
                // The data is added through a raw Collection cast into the Banner list.
                bannerList.addAll((Collection) result.getData());
            }
            // 根据数据量设置自动轮播
            bannerAdapter.setAutoScrollInterval(bannerList.size() > 1 ? 4000 : 0);
            updateBannerState();
        }
    }

    private void updateBannerState() {
        // Example: with 5 topics and no banners the banner is hidden; it appears only once both
        // lists have at least one entry.
        if (topicList.size() > 0 && bannerList.size() > 0) {
            bannerAdapter.showBanner();
        } else {
            bannerAdapter.hideBanner();
        }
        bannerAdapter.notifyDataSetChanged();
    }

    // ==========================================================
    //  UI / Adapters / RecyclerView
    // ==========================================================
    protected void initRecyclerView() {
        // Builds a fresh layout manager, view pool, delegate adapter and both child adapters on
        // every call. The view pool must be set before initBannerAdapter, because setupBanner
        // passes recyclerView.getRecycledViewPool() to the pager adapter.
        VirtualLayoutManager vlm = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(vlm);

        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(pool);
        // Caps how many recycled views are kept for view types 0, 2, 3 and 6.
        pool.setMaxRecycledViews(0, 2);
        pool.setMaxRecycledViews(2, 1);
        pool.setMaxRecycledViews(3, 4);
        pool.setMaxRecycledViews(6, 15);

        DelegateAdapter delegateAdapter = new DmDelegateAdapter(vlm, false, this.getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);

        initBannerAdapter();
        initListAdapter();

        // Adapter order sets the on-screen order: banner above the topic grid.
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        adapters.add(bannerAdapter);
        adapters.add(listAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void initBannerAdapter() {
        // A linear helper with a 1 dp bottom margin separates the banner from the grid.
        MarginLayoutHelper spacingConfig = new LinearLayoutHelper();
        spacingConfig.setMargin(0, 0, 0, DensityUtil.dpToPx(1.0F));
        // Must be assigned before setupBanner, which reads the bannerAdapter field.
        bannerAdapter = new TopicBannerAdapter(context, spacingConfig, 1);
        setupBanner();
        // Starts hidden until a banner response fills bannerList and updateBannerState shows it.
        if (bannerList.size() == 0) {
            bannerAdapter.hideBanner();
        }
    }

    private void setupBanner() {
        VLPagerAdapter pagerAdapter = new VLPagerAdapter(
                getContext(), bannerAdapter, recyclerView.getRecycledViewPool());
        pagerAdapter.setData(bannerList);
        pagerAdapter.setOnItemClickListener(this::onBannerItemClick);
        bannerAdapter.setPagerAdapter(pagerAdapter);
    }

    private void initListAdapter() {
        // A two-column grid; both gaps are App.density truncated to int, so a density of 2.75
        // gives 2 px.
        GridLayoutHelper config = new GridLayoutHelper(2);
        config.setHGap((int) (App.density * 1.0F));
        config.setVGap((int) (App.density * 1.0F));
        config.setWeights(new float[]{50, 50, 50});

        listAdapter = new TopicListAdapterV2(context, config);
        listAdapter.setData(topicList);
        listAdapter.setOnItemClickListener(this::onTopicItemClick);
    }

    private void onTopicItemClick(int position, Object item) {
        // Only HotEventItem entries react to a tap. The click is logged first, and any exception
        // thrown while opening the scheme is printed rather than passed on.
        if (item instanceof HotEventItem) {
            HotEvent event = (HotEventItem) item;
            AnalyticsEvent aEvent = new AnalyticsEvent();
            aEvent.source = "dm";
            aEvent.type = "ugc";
            aEvent.keyword = event.getKeyword();
            AnalyticsTracker.EventSender.send(
                    "dm-ugc-click",
                    "click-dm-ugc-hotevent-list",
                    AnalyticsParams.build("ugchotevent"),
                    aEvent);
            try {
                Navigator.openScheme(context, event.getScheme());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onBannerItemClick(int position, Object item) {
        // For AdItem, schemeType "1" opens a deal whose id is schemeUrl, with time "0"; "2" and
        // any unknown type open schemeUrl as a web page; "3" sends schemeUrl to an ACTION_VIEW
        // intent and prints any exception, such as when no app handles the URI.
        if (item instanceof AdItem) {
            AdItem bannerItem = (AdItem) item;
            AnalyticsLogger logger = new AnalyticsLogger(getContext());
            logger.logUgcBannerEvent("click", null, bannerItem.id, "discover_homepage", null, null, null);
            if ("1".equalsIgnoreCase(bannerItem.schemeType)) {
                Deal deal = new Deal();
                deal.dealId = bannerItem.schemeUrl;
                deal.time = "0";
                Navigator.openDeal(context, deal, null);
            } else if ("2".equalsIgnoreCase(bannerItem.schemeType)) {
                Navigator.openUrl("Web", bannerItem.schemeUrl, context);
            } else if ("3".equalsIgnoreCase(bannerItem.schemeType)) {
                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse(bannerItem.schemeUrl));
                    startActivity(myIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Navigator.openUrl("Web", bannerItem.schemeUrl, context);
            }
        } else if (item instanceof Banner){
            Banner banner = (Banner)item;
            AnalyticsLogger logger = new AnalyticsLogger(getContext());
            logger.logUgcBannerEvent("click", null, banner.id, "discover_homepage", null, null, null);
            if (banner.scheme != null) {
                Navigator.openScheme(context, banner.scheme);
            }
        }
    }

    // ==========================================================
    //  Event Callbacks / Listeners
    // ==========================================================
    private void onRefresh(RefreshLayout event) {
        // Resetting to page 1 makes loadPage also reload banners and makes handleTopicListResult
        // clear the old rows.
        pageIndex = 1;
        loadPage(0);
    }

    private void onLoadMore(RefreshLayout event) {
        // Uses the pageIndex already advanced by the previous successful page.
        loadPage(0);
    }

    private void onRetryClick() {
        loadingView.showLoading();
        loadingView.postDelayed(this::retryLoad, 1500);
    }

    // ==========================================================
    //  Network Requests & Process
    // ==========================================================
    private void requestTopicList() {
        // Asks for 20 topics per page. Delivery on the main thread is needed because the handlers
        // touch views and adapters.
        Disposable disposable = UgcRepository.getInstance()
                .getActivities(pageIndex, 20, onlyShowPrize)
                .subscribeOn(Schedulers.io()) // 在IO线程执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleTopicListResult,
                        this::onTopicListError
                );
        // 将本次订阅添加到管理器中
        disposables.add(disposable);
    }

    private void requestBannerList() {
        // Errors are only printed, so a failed banner request leaves the banner state unchanged.
        Disposable disposable = UgcRepository.getInstance()
                .getDiscoverBanners()
                .subscribeOn(Schedulers.io()) // 在IO线程执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleBannerResult,
                        Throwable::printStackTrace
                );
        // 将本次订阅添加到管理器中
        disposables.add(disposable);
    }

    private void onTopicListError(Throwable throwable) throws Throwable {
        // Forwards to onLoadFailed, which rolls back the page counter and ends both refresh
        // animations.
        onLoadFailed(null,null);
    }

    // ==========================================================
    //  Lifecycle / Static Factory / Utils
    // ==========================================================
    public static TopicListFragmentV2 newInstance(boolean onlyShowPrize) {
        TopicListFragmentV2 fragment = new TopicListFragmentV2();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate.
        args.putBoolean("onlyShowPrize", onlyShowPrize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, onlyShowPrize keeps its default of false.
        if (args != null) {
            onlyShowPrize = args.getBoolean("onlyShowPrize");
        }
    }

    @Override
    public void onDestroyView() {
        // 在View销毁时取消所有订阅，防止内存泄漏
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * 增加帖子数据
     */
    public void appendTopicList(PageResult pageResult) {
        // Appends without removing duplicates and always redraws the whole list.
        if (pageResult.getData() != null) {
            topicList.addAll((Collection) pageResult.getData());
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataResult(Object result, Object extraData) {
        if (result instanceof PageResult) {

            PageResult pageResult = (PageResult) result;
            if (pageResult.isSuccess()) {
                boolean hasMore = false;
                if (pageResult.getTotal() > 0 && pageResult.getTotal() > pageIndex * 21) {
                    hasMore = true;
                }
                // The clear must happen before appendTopicList, otherwise page 1 would be added on
                // top of the old rows.
                if (pageIndex == 1) {
                    topicList.clear();
                }
                // Called before pageIndex advances, so isFirstLoad describes the page that was
                // just loaded.
                finishRefresh(pageIndex == 1, true, !hasMore);
                if (hasMore) {
                    pageIndex++;
                }
                appendTopicList(pageResult);
            } else {
                ToastUtil.show(pageResult.getError());
                finishRefresh(pageIndex == 1, false, false);
            }

            onDataFinished();
            loadingHelper.complete();
        }
    }

    @Override
    public void onLoadFailed(Object result, Object extraData) {
        // Rolls back the page counter and ends both the refresh and load-more animations as
        // failed.
        pageIndex = savedPageIndex;
        onListLoaded(topicList.size(), false);
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    private void retryLoad() {
        reload();
    }

    private void finishRefresh(boolean isFirstLoad, boolean success, boolean noMore) {
        // The first page ends the refresh after a 100 ms delay and sets the no-more flag only on
        // success; later pages end load-more with the same delay, passing the success and no-more
        // flags.
        if (isFirstLoad) {
            refreshLayout.finishRefresh(100);
            if (success) {
                refreshLayout.setNoMoreData(noMore);
            }
        } else {
            refreshLayout.finishLoadMore(100, success, noMore);
        }
    }

    public void refreshFromStart(boolean onlyShowPrize) {
        // Before the view exists refreshLayout is null, so only the filter and page counter change
        // and the next load uses them; otherwise autoRefresh sets off the refresh listener, which
        // reloads from page 1.
        this.onlyShowPrize = onlyShowPrize;
        pageIndex = 1;
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }
}
