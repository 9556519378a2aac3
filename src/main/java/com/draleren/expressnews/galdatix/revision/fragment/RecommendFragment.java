/*
 * Shows a recommendation page: a banner pager, a strip of guide categories with a settings button,
 * a divider and a paged list of guides, all stacked in one RecyclerView through a vlayout
 * DelegateAdapter. The first load and pull-to-refresh merge three requests (categories, guide page
 * one, banners) and route each response by type into shared lists, then rebuild the sub-adapter
 * order when the merged stream completes. Reaching the end of the list fetches further guide pages
 * one at a time, with pageIndex and nextPage tracking the paging. Category lists edited in the
 * settings screen return through onActivityResult and the event bus, and every subscription lives
 * in one CompositeDisposable cleared with the view.
 */
package com.draleren.expressnews.galdatix.revision.fragment;

import tab.Reloadable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.banner.BannerAdapter;
import com.draleren.expressnews.banner.VLPagerAdapter;
import com.draleren.expressnews.dataengine.ugc.ArticleRepository;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.galdatix.revision.activity.ChannelSettingActivity;
import com.draleren.expressnews.galdatix.revision.adapter.RecommendChannelAdapter;
import com.draleren.expressnews.galdatix.revision.adapter.GaldaTixListAdapter;
import com.draleren.expressnews.galdatix.revision.view.ChannelEntranceLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.feed.Banner;
import app.feed.HeaderItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import toast.ToastUtil;

import app.post.ShopGuideListResponse;

import app.util.ActionDialogUtil;
import util.RecyclerViewUtil;

import app.util.DensityUtil;

import app.galdatix.GuideListResult;
import app.galdatix.TagListResult;

import app.route.Navigator;
import app.analytics.AnalyticsLogger;

import bus.EventBus;
import event.CategoryChangedEvent;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Fragment whose pageIndex, nextPage, loadingBar and recyclerView are inherited from
 * BaseRecycleViewFragment; it handles guide item clicks itself and can be reloaded from outside
 * through scrollToTopAndRefresh.
 */
public class RecommendFragment extends BaseRecycleViewFragment implements BaseSubAdapter.OnItemClickListener, Reloadable {

    private static final String TAG = RecommendFragment.class.getSimpleName();
    private DelegateAdapter delegateAdapter;
    private BannerAdapter bannerAdapter;
    private SingleViewSubAdapter channelEntranceAdapter;
    private RecommendChannelAdapter channelAdapter;
    private GaldaTixListAdapter guideListAdapter;
    private SingleViewSubAdapter dividerAdapter;
    private ChannelEntranceLayout channelEntranceLayout;
    private View rootView;
    private Activity activity;
    /**
     * Banner, guide and category lists are final and are only ever cleared and refilled in place,
     * so every holder of these list objects sees the same contents.
     */
    private final ArrayList<Banner> banners = new ArrayList<>();
    private final ArrayList<GaldaTixItem> guides = new ArrayList<>();
    private final ArrayList<GuideCategory> categories = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private ArticleRepository ugcManager;
    /**
     * Stays null unless newInstance received a non-empty id; it is sent with every guide page
     * request and handed to the guide list adapter.
     */
    private String sourceId = null;
    /**
     * Holds the bus subscription, item-update binding and all network requests; clear rather than
     * dispose keeps it usable when the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set from each guide page response and reset to false when a merged first load starts.
     */
    private boolean hasMore = false;

    /**
     * Ends both a refresh and a load-more so whichever one is running stops, then lets the loading
     * bar show content or the empty state based on how many items exist.
     */
    private void applyRefreshState(int total, boolean hasMore) {
        refreshLayout.finishRefresh(hasMore);
        refreshLayout.finishLoadMore(hasMore);
        refreshLayout.setNoMoreData(!this.hasMore);
        updateLoadingState(total, hasMore);
    }

    /**
     * refreshType 1 takes the refresh branch, which re-enables load-more and sets the no-more flag
     * from the response; any other value ends a load-more. Example: handlePageData passes
     * pageIndex, so page 1 is treated as a refresh, while page 3 with more == false ends with the
     * no-more-data footer.
     */
    private void applyLoadResult(int refreshType, int size, boolean more) {
        if (refreshType == 1) {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(!more);
        } else if (!more) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore(true);
        }
        updateLoadingState(size, true);
    }

    /**
     * Builds the recycler, layout manager, delegate adapter and every sub-adapter, in this order,
     * and must run after initViews has found recyclerView.
     */
    private void setupRecyclerView() {
        // An adapter already on the recycler marks it as set up, so a second call does nothing.
        if (recyclerView.getAdapter() != null) {
            return;
        }
        // A dedicated pool that caps, per view type, how many detached holders are kept for reuse;
        // the banner pager below shares this same pool.
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 2);
        viewPool.setMaxRecycledViews(2, 1);
        viewPool.setMaxRecycledViews(3, 4);
        viewPool.setMaxRecycledViews(4, 1);
        viewPool.setMaxRecycledViews(303, 10);
        viewPool.setMaxRecycledViews(304, 10);
        viewPool.setMaxRecycledViews(24, 1);
        viewPool.setMaxRecycledViews(14, 1);
        viewPool.setMaxRecycledViews(1, 10);
        viewPool.setMaxRecycledViews(306, 2);

        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(virtualLayoutManager);
        final DelegateAdapter delegateAdapter = new DmDelegateAdapter(virtualLayoutManager, false, this.getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);

        final LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        addBannerDelegate(adapters);
        addChannelEntrance(adapters);
        // The divider is built between the entrance and guide adapters because rebuildAdapters
        // places it between them.
        dividerAdapter = createDividerAdapter();
        addGuideDelegate(adapters);
        addChannelDelegate(adapters);

        delegateAdapter.setAdapters(adapters);
        this.delegateAdapter = delegateAdapter;
        // When the view is recreated while data from an earlier load is still held, the adapters
        // are arranged at once instead of waiting for a new load.
        if (!categories.isEmpty() && !guides.isEmpty()) {
            rebuildAdapters();
        }

    }

    /**
     * Banner sub-adapter with a bottom margin of 10dp and none on the sides; it starts hidden when
     * no banners are held yet.
     */
    private void addBannerDelegate(LinkedList<DelegateAdapter.Adapter> adapters) {
        LinearLayoutHelper bannerLayoutConfig = new LinearLayoutHelper();
        int paddingH = DensityUtil.dp2px(0.0F);
        int paddingBottom = DensityUtil.dp2px(10.0F);
        bannerLayoutConfig.setMargin(paddingH, paddingBottom, paddingH, 0);
        bannerAdapter = new BannerAdapter(activity, bannerLayoutConfig, 1);

        // The pager reads the shared banners list, so setBanners only needs to refill that list
        // and notify.
        VLPagerAdapter vlPagerAdapter = new VLPagerAdapter(activity, bannerAdapter, recyclerView.getRecycledViewPool());
        vlPagerAdapter.setData(banners);
        vlPagerAdapter.setOnItemClickListener(this::onBannerClick);
        bannerAdapter.setPagerAdapter(vlPagerAdapter);

        if (banners.isEmpty()) {
            bannerAdapter.hide();
        }
    }

    /**
     * The entrance view is wrapped in a single-view sub-adapter; it starts collapsed and reports
     * both settings clicks and category clicks back to this fragment.
     */
    private void addChannelEntrance(LinkedList<DelegateAdapter.Adapter> adapters) {
        channelEntranceLayout = new ChannelEntranceLayout(getContext());
        channelEntranceLayout.setCategory(categories);
        channelEntranceLayout.setExpanded(false);
        final VirtualLayoutManager.LayoutParams lp =
                new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        channelEntranceAdapter = new SingleViewSubAdapter(activity, new SingleLayoutHelper(),
                lp, 4);
        channelEntranceAdapter.setView(channelEntranceLayout);
        channelEntranceLayout.setSettingClickListener(this::onChannelSettingClick);
        channelEntranceLayout.setClickTrackListener(RecommendFragment::trackCategoryClick);
    }

    private void addChannelDelegate(LinkedList<DelegateAdapter.Adapter> adapters) {
        final LinearLayoutHelper channelLayoutConfig = new LinearLayoutHelper();
        channelAdapter = new RecommendChannelAdapter(activity, channelLayoutConfig, categories);
        final HeaderItem header = new HeaderItem();
        header.text = "推荐频道";
        channelAdapter.setHeader(header);
    }

    /**
     * The guide list adapter reads the shared guides list, uses display style 3 and sends item
     * clicks to onItemClick.
     */
    private void addGuideDelegate(LinkedList<DelegateAdapter.Adapter> adapters) {
        guideListAdapter = new GaldaTixListAdapter(activity, guides, new LinearLayoutHelper());
        final HeaderItem header = new HeaderItem();
        header.text = "热门攻略";
        guideListAdapter.setHeader(header);
        guideListAdapter.setDisplayStyle(3);
        guideListAdapter.setOnItemClickListener(this);
        guideListAdapter.setSourceId(sourceId);
    }

    /**
     * Clicks on anything other than a Banner, or on a banner without a scheme, are ignored;
     * otherwise the click is logged and the scheme is opened.
     */
    private void onBannerClick(int position, Object itemData) {
        if (!(itemData instanceof Banner)) return;
        final Banner banner = (Banner) itemData;
        if (banner.scheme != null) {
            new AnalyticsLogger(getContext()).logUgcBannerEvent("click", null, banner.id, "guide_home", null, null, null);
            Navigator.openScheme(getContext(), banner.scheme);
        }
    }

    /**
     * Logs the reorder click, then either shows a toast or opens the channel settings screen with
     * request code 100, which onActivityResult checks for.
     */
    private void onChannelSettingClick(View v) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.module = "guide";
        event.source = "dm";
        final Context context = getContext();
        AnalyticsTracker.EventSender.send("dm-guide-click", "click-dm-guide-recommend-reorder", AnalyticsParams.forPage("guiderecommend"), event);

        if (!GuideCenterFragment.isUserIdentityMissing(context)) {
            ToastUtil.show("请登陆应用或者在设置中允许应用获取手机识别码后点击该设置项");
        } else {
            final Intent intent = new Intent(channelEntranceLayout.getContext(), ChannelSettingActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Static because it uses no fragment state; clicks on anything other than a GuideCategory are
     * not tracked.
     */
    private static void trackCategoryClick(int position, Object cat) {
        if (cat instanceof GuideCategory) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.module = "guide";
            event.source = "dm";
            event.categoryName = ((GuideCategory) cat).getName();
            AnalyticsTracker.EventSender.send("dm-guide-click", "click-dm-guide-recommend-category", AnalyticsParams.forPage("guiderecommend"), event);
        }
    }

    /**
     * Retry after a failure: resets to page 1, rearranges the adapters with what is already held,
     * and requests the guide page alone through the load-more path, so categories and banners are
     * not fetched again.
     */
    private void retryLoad() {
        loadingBar.showLoading();
        pageIndex = 1;
        rebuildAdapters();
        loadPage(1);
    }

    /**
     * Does nothing while the loading bar or the refresh layout is busy, so a second tap cannot
     * start an overlapping load; autoRefresh triggers the refresh listener, which runs
     * onPullRefresh.
     */
    public void scrollToTopAndRefresh() {
        if (loadingBar == null || loadingBar.isLoading()) {
            return;
        }
        if (refreshLayout == null || refreshLayout.getState() == RefreshState.Refreshing || refreshLayout.getState() == RefreshState.Loading) {
            return;
        }
        if (recyclerView != null) {
            RecyclerViewUtil.scrollToPosition(recyclerView, 0);
        }
        refreshLayout.autoRefresh();
    }

    /**
     * A null or empty id adds no arguments at all, so onCreate leaves sourceId null.
     */
    public static RecommendFragment newInstance(String sourceId) {
        RecommendFragment fragment = new RecommendFragment();
        if (!TextUtils.isEmpty(sourceId)) {
            Bundle args = new Bundle();
            args.putString("sourceId", sourceId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * A null list empties the banners and hides the adapter; two or more banners get auto-scroll
     * interval 4000, a single banner gets 0 so it stays still.
     */
    private void setBanners(List<Banner> banners) {
        this.banners.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }
        if (this.banners.isEmpty()) {
            bannerAdapter.hide();
        } else {
            bannerAdapter.show();
            // auto-scroll only when there is more than one banner
            if (this.banners.size() > 1) {
                bannerAdapter.setAutoScrollInterval(4000);
            } else {
                bannerAdapter.setAutoScrollInterval(0);
            }
        }
        bannerAdapter.notifyDataSetChanged();
    }

    /**
     * Entrance and divider visibility changes only when the category count changes. Example: going
     * from 0 to 5 categories shows both, while 5 to 5 leaves them as they are and only refreshes
     * the contents.
     */
    private void setCategories(List<GuideCategory> categories) {
        final int oldCategorySize = this.categories.size();
        this.categories.clear();
        if (categories != null) {
            this.categories.addAll(categories);
        }
        channelEntranceLayout.updateCategories(this.categories, true);
        channelEntranceAdapter.notifyDataSetChanged();
        final int newCategorySize = this.categories.size();

        if (oldCategorySize != newCategorySize) {
            if (this.categories.isEmpty()) {
                channelEntranceAdapter.hide();
                dividerAdapter.hide();
            } else {
                channelEntranceAdapter.show();
                dividerAdapter.show();
            }
            channelEntranceAdapter.notifyDataSetChanged();
            dividerAdapter.notifyDataSetChanged();
        }

        channelAdapter.notifyDataSetChanged();

    }

    /**
     * Divider view spanning the screen width and 10dp high, shown and hidden together with the
     * channel entrance.
     */
    private SingleViewSubAdapter createDividerAdapter() {
        final View view = new View(activity);
        view.setBackgroundResource(R.color.color_f7f7f7);
        final VirtualLayoutManager.LayoutParams lp = new VirtualLayoutManager.LayoutParams(App.screenWidth, DensityUtil.dp2px(10.0F));
        final SingleViewSubAdapter adapter = new SingleViewSubAdapter(activity, new SingleLayoutHelper(), lp, 306);
        adapter.setView(view);
        return adapter;
    }

    /**
     * Page 1 replaces the guide list; later pages append and notify only the inserted range.
     * Example: 10 guides shown and 10 more arrive, so startIndex is the old item count and the
     * inserted count is the new count minus it.
     */
    private void handlePageData(ShopGuideListResponse response, boolean notifyRefreshFinish) {
        refreshLayout.setEnableRefresh(true);
        hasMore = response.isHasMore();
        if (pageIndex == 1) {
            guides.clear();
            if (response.getData() != null) {
                guides.addAll(response.getData());
            }
            guideListAdapter.notifyDataSetChanged();
        } else {
            final int startIndex = guideListAdapter.getItemCount();
            if (response.getData() != null) {
                guides.addAll(response.getData());
            }
            guideListAdapter.notifyItemRangeInserted(startIndex, guideListAdapter.getItemCount() - startIndex);
        }
        // The merged first load passes false here because onRefreshFinished ends the refresh once
        // all three responses are in.
        if (notifyRefreshFinish) {
            applyLoadResult(pageIndex, guides.size(), hasMore);
        }

        // Advances pageIndex for the next request and records it in nextPage, which onRetryFailed
        // restores after a failure.
        nextPage = ++pageIndex;
    }

    /**
     * Only GaldaTixItem clicks are handled; the logged position is one-based, so the first item is
     * reported as 1.
     */
    @Override
    public void onItemClick(int position, Object itemData) {
        if (itemData instanceof GaldaTixItem) {
            final AnalyticsEvent event = new AnalyticsEvent();
            event.module = "guide";
            event.source = "dm";
            event.contentId = ((GaldaTixItem) itemData).getId();
            event.contentTitle = ((GaldaTixItem) itemData).getTitle();
            String desc = "click-dm-guide-recommend-list-" + (position + 1);

            AnalyticsTracker.EventSender.send("dm-guide-click", desc, AnalyticsParams.forPage("guiderecommend"), event);


            // The item is passed on as a PribeNex, so guide items must also be of that type.
            Navigator.openGuideDetail(activity, (PribeNex) itemData, "");
        }
    }

    /**
     * Order matters: initViews finds recyclerView, setupRecyclerView creates guideListAdapter, and
     * only then can item updates be bound to it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        pageIndex = 1;
        initViews();
        initLoadingBar();
        setupRecyclerView();
        disposables.add(ActionDialogUtil.bindItemUpdates(hashCode(), guides, guideListAdapter, ""));
        // load only when there is nothing to show yet
        if (categories.isEmpty() || guides.isEmpty()) {
            if (loadingBar != null) {
                loadingBar.showLoading();
            }
            loadPage(0);
        }

    }

    /**
     * 0 runs the merged load of categories, page 1 and banners; 1 requests only the guide page at
     * the current pageIndex; other values do nothing.
     */
    @Override
    protected void loadPage(int refreshType) {
        if (refreshType == 0) {
            Disposable d = requestFirstPage();
            // requestFirstPage gives null when the fragment has no context, and then there is
            // nothing to track.
            if (d != null) {
                disposables.add(d);
            }
        } else if (refreshType == 1) {
            disposables.add(requestPageWithFallback());
        }
    }

    @Override
    protected void initViews() {
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);

        // Pull-to-refresh starts the merged load; reaching the end starts the next guide page.
        refreshLayout.setOnRefreshListener(event -> onPullRefresh(event));

        refreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);

        // No-more-data is set until the first response reports hasMore.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    }

    /**
     * Restores pageIndex to the page after the last success, so the next request asks for the same
     * page again; the loading bar shows content if anything at all is held.
     */
    @Override
    public void onRetryFailed(Object lastResult, Object tag) {
        pageIndex = nextPage;
        applyRefreshState(guides.size() + categories.size(), guides.size() > 0 || categories.size() > 0);
    }

    /**
     * Empty state: no-data image and text; the retry button runs retryLoad.
     */
    @Override
    protected void initLoadingBar() {
        loadingBar = (CustomLoadingBar) rootView.findViewById(R.id.custom_loading_bar);
        loadingBar.setBackgroundColor(0xFFFFFFFF);
        if (loadingBar != null) {
            loadingBar.setEmptyImageViewResource(0);
            loadingBar.setEmptyTextViewText("暂无攻略文章");
            loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_article);
            loadingBar.setRetryButtonListener(() -> retryLoad());
        }
    }

    /**
     * Ten guides per page, at whatever pageIndex holds when the request is created.
     */
    private Observable<ShopGuideListResponse> createPageRequest() {
        return ugcManager.getHotRecommendList(pageIndex, 10, null, null, sourceId);
    }

    private Disposable requestFirstPage() {
        final Context ctx = getContext();
        if (ctx == null) {
            return null;
        }

        // pageIndex is set to 1 before createPageRequest reads it, so the merged load always
        // fetches the first guide page.
        final Observable<? extends ApiResponse2> categories = ugcManager.getSortedCategories();
        pageIndex = 1;
        final Observable<ShopGuideListResponse> firstPage = createPageRequest();
        final Observable<? extends ApiResponse2> banners = UgcRepository.getInstance().getBannerList();
        hasMore = false;
        // categories, first guide page and banners are loaded together
        return Observable.merge(categories, firstPage, banners)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onApiResponse(response), this::onLoadError, this::onRefreshFinished);
    }

    private Disposable requestPageWithFallback() {
        return createPageRequest().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> onGuidePageLoaded(response), this::onRefreshError);
    }

    /**
     * Failed responses are skipped, so that part keeps its previous data; a GuideListResult fills
     * categories, a ShopGuideListResponse the guides, a TagListResult the banners.
     */
    private void onApiResponse(ApiResponse2 response) throws Throwable {
        if (!response.isSuccess()) {
            return;
        }
        if (response instanceof GuideListResult) {
            setCategories((List) ((GuideListResult) response).getData());
        } else if (response instanceof ShopGuideListResponse) {
            handlePageData(((ShopGuideListResponse) response), false);
        } else if (response instanceof TagListResult) {
            setBanners((List) ((TagListResult) response).getData());
        }
    }

    private void onRefreshFinished() throws Throwable {
        rebuildAdapters();
        // The merged load always requests page 1, so the refresh branch of applyLoadResult is
        // taken even when the guide page reported failure.
        applyLoadResult(1, guides.size(), hasMore);
    }

    /**
     * An error ends the merged stream without calling onRefreshFinished, so the refresh is ended
     * through onRetryFailed instead.
     */
    private void onLoadError(Throwable throwable) throws Throwable {
        onRetryFailed(null, null);
    }

    /**
     * Next-page result: success appends and ends the load-more, a failed response is handled like
     * a network error.
     */
    private void onGuidePageLoaded(ShopGuideListResponse response) throws Throwable {
        if (response.isSuccess()) {
            handlePageData(response, true);
        } else {
            onRetryFailed(null, null);
        }
    }

    private void onRefreshError(Throwable throwable) throws Throwable {
        onRetryFailed(null, null);
    }

    /**
     * Arranges the sub-adapters in the order banner, channel entrance, divider, guide list,
     * setting visibility from the current data before handing the list to the delegate adapter and
     * redrawing it all.
     */
    private void rebuildAdapters() {
        final LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        adapters.add(bannerAdapter);
        if (!banners.isEmpty()) {
            bannerAdapter.show();
        } else {
            bannerAdapter.hide();
        }
        // The entrance view is updated with the latest categories each time, since its category
        // list can change without setCategories running.
        channelEntranceLayout.updateCategories(categories, true);
        channelEntranceAdapter.notifyDataSetChanged();
        adapters.add(channelEntranceAdapter);
        adapters.add(dividerAdapter);

        if (categories.isEmpty()) {
            channelEntranceAdapter.hide();
            dividerAdapter.hide();
        }
        adapters.add(guideListAdapter);
        if (!categories.isEmpty()) {
            channelEntranceAdapter.show();
            dividerAdapter.show();
        }


        delegateAdapter.setAdapters(adapters);
        delegateAdapter.notifyDataSetChanged();
    }

    /**
     * Resets to page 1 before the merged load so handlePageData replaces the list rather than
     * appending.
     */
    private void onPullRefresh(RefreshLayout event) {
        pageIndex = 1;
        loadPage(0);
    }

    private void onLoadMoreRequested(RefreshLayout event) {
        loadNextPage();
    }

    @Override
    public void loadNextPage() {
        loadPage(1);
    }

    /**
     * Request code 100 matches the settings screen started in onChannelSettingClick; a null or
     * empty list keeps the current categories, but the event is posted either way.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            final List<GuideCategory> newCategories = (List<GuideCategory>) data.getSerializableExtra("extra_new_category_list");
            if (newCategories != null && !newCategories.isEmpty()) {
                categories.clear();
                categories.addAll(newCategories);
                rebuildAdapters();
            }
            // The bus subscription made in onCreateView handles every CategoryChangedEvent
            // whatever hash it carries.
            EventBus.getInstance().post(new CategoryChangedEvent(activity.hashCode(), newCategories));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * activity is kept here because onCreate, setupRecyclerView and the adapters need it, and
     * onAttach runs before them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("sourceId")) {
                this.sourceId = args.getString("sourceId");
            }
        }
        // Built in onCreate so it survives view recreation along with the held data.
        ugcManager = new ArticleRepository(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ptr_to_refresh_recycler5, container, false);
        // Listens to every bus event on the main thread and reacts only to CategoryChangedEvent;
        // errors are printed, not rethrown.
        final Disposable categoryChangeDisposable = EventBus.getInstance()
                .toObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onCategoryEvent(event), Throwable::printStackTrace
                );
        disposables.add(categoryChangeDisposable);
        return view;
    }

    /**
     * A null or empty category list from the event is ignored, keeping what is shown.
     */
    private void onCategoryEvent(Object event) throws Throwable {
        if (event instanceof CategoryChangedEvent) {
            final List<GuideCategory> newCategories = ((CategoryChangedEvent) event).getCategories();
            if (newCategories != null && !newCategories.isEmpty()) {
                categories.clear();
                categories.addAll(newCategories);
                rebuildAdapters();
            }
        }
    }

    /**
     * Cancels pending requests and bus handling before the view goes away, so no callback touches
     * views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

}
