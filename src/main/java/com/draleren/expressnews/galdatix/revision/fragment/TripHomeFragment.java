/*
 * Builds a travel-guide home screen in one RecyclerView that stacks hot destinations, a paged list
 * of guide groups, a spacer, a sort bar and a paged article list. The first load zips the
 * hot-destination request with page 1 of the groups. Load-more keeps paging groups until the
 * server reports no more, then resets and pages the articles. Changing the sort reloads articles
 * from page 1. A second sort bar in the layout is shown above the list once the inline bar scrolls
 * past the top, and both bars are kept on the same tab.
 */
package com.draleren.expressnews.galdatix.revision.fragment;

import tab.Reloadable;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.RequestCategory;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.RelatedGuide;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.ugc.ArticleRepository;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.galdatix.revision.activity.GeneralChannelActivity;
import com.draleren.expressnews.galdatix.revision.activity.SearchDestinationActivity;
import com.draleren.expressnews.galdatix.revision.adapter.HotDestinationAdapter;
import com.draleren.expressnews.galdatix.revision.adapter.GaldaTixGroupAdapter;
import com.draleren.expressnews.galdatix.revision.adapter.GaldaTixListAdapter;
import com.draleren.expressnews.galdatix.revision.view.TripHomeSortLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import app.post.ShopGuideListResponse;
import app.galdatix.GuideDataListResult;
import app.galdatix.GuideDetailListResult;
import app.util.ActionDialogUtil;
import util.RecyclerViewUtil;
import app.util.DensityUtil;
import app.route.Navigator;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import dialog.LoadingDialog;

import io.reactivex.rxjava3.core.Observable;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import de.com.belvonor.android.R;

public class TripHomeFragment extends BaseRecycleViewFragment implements BaseSubAdapter.OnItemClickListener, Reloadable {
    private static final String TAG = TripHomeFragment.class.getSimpleName();
    private Activity activity;
    private ArticleRepository dataEngine;
    private CompositeDisposable disposables = new CompositeDisposable();
    private long destinationId;
    private String sourceId = null;
    private View rootView;
    private LoadingDialog loadingDialog;
    private SmartRefreshLayout refreshLayout;
    /**
     * Article page to request next; advanced only in handleListData after a successful response.
     */
    private int listPage = 1;
    /**
     * Last article page confirmed by a success; onLoadFailed copies it back into listPage.
     */
    private int nextListPage = 1;
    /**
     * Filter sent with every article request; onCreate adds one entry built from destinationId.
     */
    private List<RequestCategory> categories = new ArrayList<>();
    /**
     * Whether more guide-group pages remain; while true, load-more pages groups instead of
     * articles.
     */
    private boolean hasMore = true;
    /**
     * May arrive without a sign; buildSortParam adds "-" before it is sent.
     */
    private String sortOrder = "publishTime";
    /**
     * Adapter position of the inline sort bar; stays -1 until the first article page is placed,
     * which keeps the sticky bar hidden.
     */
    private int sortAnchorPosition = -1;
    /**
     * Last first-visible position seen by the scroll listener; also used to scroll back to the
     * sort bar when a new article page 1 arrives.
     */
    private int firstVisiblePosition = -1;
    private DelegateAdapter delegateAdapter;
    private TripHomeSortLayout sortLayout;
    private TripHomeSortLayout stickySortLayout; // 置顶 Header 排序栏
    private GaldaTixListAdapter galdaTixListAdapter;
    private final List<GaldaTixItem> pribeNexList = new ArrayList<>();

    private GaldaTixGroupAdapter destinationGroupAdapter;
    private final List<RelatedGuide> destinationGroups = new ArrayList<>();

    private HotDestinationAdapter hotDestinationAdapter;
    private final List<GuideCategory.GaldaTixChild> hotDestinations = new ArrayList<>();

    /**
     * 刷新 vlayout 布局
     */
    private void updateAdapterList() {
        // Rebuilt from scratch, so setAdapters replaces everything, including any spacer, sort bar
        // and article list added earlier; handleListData adds them back on the next article page
        // 1.
        LinkedList<DelegateAdapter.Adapter> adapterList = new LinkedList<>();
        // The hot-destination block is only included when the last combined load returned entries.
        if(!hotDestinations.isEmpty()) {
            adapterList.add(hotDestinationAdapter);
        }
        adapterList.add(destinationGroupAdapter);
        delegateAdapter.setAdapters(adapterList);
        delegateAdapter.notifyDataSetChanged();
    }

    /**
     * Ensures the sort value sent to the server carries a direction: "publishTime" becomes
     * "-publishTime", while "-hot" or "+hot" is returned unchanged.
     */
    private String buildSortParam() {
        String firstChar = this.sortOrder.charAt(0) + "";
        if ("+".equals(firstChar) || "-".equals(firstChar)) {
            return this.sortOrder;
        } else {
            return "-" + this.sortOrder;
        }
    }

    /**
     * Shares the RecyclerView's pool so group rows can reuse recycled views.
     */
    private void initDestinationGroupAdapter(LinkedList<DelegateAdapter.Adapter> adapterList) {
        this.destinationGroupAdapter = new GaldaTixGroupAdapter(activity, new LinearLayoutHelper());
        this.destinationGroupAdapter.setData(destinationGroups);
        this.destinationGroupAdapter.setRecycledViewPool(recyclerView.getRecycledViewPool());
    }

    protected void initRecyclerView() {
        // Returns early when an adapter is already attached, so a second call does not rebuild the
        // adapter stack or add a second scroll listener.
        if (recyclerView.getAdapter() != null) {
            return;
        }

        // Set up element reuse pool. Element reuse using only one View Type is not efficient, but it may provide advantages using several View Types.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // set reuse pool size
        viewPool.setMaxRecycledViews(0, 2);
        // Caps are set per view type; 306 and 313 are the types passed to the spacer and sort-bar
        // single-view adapters in this class.
        viewPool.setMaxRecycledViews(307, 1);
        viewPool.setMaxRecycledViews(308, 6);
        viewPool.setMaxRecycledViews(309, 1);
        viewPool.setMaxRecycledViews(311, 6);
        viewPool.setMaxRecycledViews(310, 12);
        viewPool.setMaxRecycledViews(313, 1);
        viewPool.setMaxRecycledViews(24, 1);
        viewPool.setMaxRecycledViews(1, 10);
        viewPool.setMaxRecycledViews(306, 2);

        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, this.getClass().getSimpleName());

        recyclerView.setAdapter(delegateAdapter);
        LinkedList<DelegateAdapter.Adapter> adapterList = new LinkedList<>();

        // These helpers only build the sub-adapters; updateAdapterList and handleListData place
        // them into the delegate adapter once data has arrived.
        initHotDestinationAdapter(adapterList); // 热门目的地
        initDestinationGroupAdapter(adapterList); // 攻略专题
        initSortAndListAdapters(adapterList); // 排序栏 + 攻略文章列表

        delegateAdapter.setAdapters(adapterList);
        // Stored only after setup, so updateAdapterList and handleListData act on the adapter
        // actually attached to the RecyclerView.
        this.delegateAdapter = delegateAdapter;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 处理置顶吸附排序栏显示
                int position = layoutManager.findFirstVisibleItemPosition();
                // Reacts only when the first visible position changes, not on every pixel of
                // scrolling.
                if (position != firstVisiblePosition) {
                    firstVisiblePosition = position;
                    if (sortAnchorPosition > 0) {
                        // The sticky bar appears once the inline sort bar is at or above the top
                        // edge. For example, with the anchor at 10, first-visible 10 or more shows
                        // it and 9 hides it.
                        stickySortLayout.setVisibility(firstVisiblePosition >= sortAnchorPosition ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Both the inline bar and the sticky bar use the titles {hot, latest}; index 1 is preselected
     * when the sort contains "publishTime".
     */
    private void initSortAndListAdapters(LinkedList<DelegateAdapter.Adapter> adapterList) {
        sortLayout = new TripHomeSortLayout(activity);
        //栏目标题
        sortLayout.setBackgroundColor(Color.WHITE);

        VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortLayout.setLayoutParams(layoutParams);
        sortLayout.bindTitles(new String[]{"热门", "最新"}, sortOrder.contains("publishTime") ? 1 : 0);
        sortLayout.setOnItemClickListener(this::onSortSelected);

        galdaTixListAdapter = new GaldaTixListAdapter(activity, pribeNexList, new LinearLayoutHelper());
        galdaTixListAdapter.setShowHeader(false);
        // The display type follows the sort: 2 for publishTime and 3 for hot, matching the mapping
        // in changeSortOrder.
        galdaTixListAdapter.setDisplayType(sortOrder.contains("publishTime") ? 2 : 3);
        galdaTixListAdapter.setShowFooter(false);
        galdaTixListAdapter.setOnItemClickListener(this::onPribeNexClick);
    }

    private void initHotDestinationAdapter(LinkedList<DelegateAdapter.Adapter> adapterList) {
        hotDestinationAdapter = new HotDestinationAdapter(activity, null);
        hotDestinationAdapter.setData(hotDestinations);
        hotDestinationAdapter.setOnItemClickListener(this::onHotDestinationClick);
    }

    private void onHotDestinationClick(int position, Object item) {
        AnalyticsEvent e = new AnalyticsEvent();
        e.category = "guide";
        e.module = "dm";

        String eventName;
        // A destination child opens its channel and records its name on the event. Any other item,
        // including null, opens destination search instead.
        if (item instanceof GuideCategory.GaldaTixChild child) {
            e.dislike = child.getName();
            GeneralChannelActivity.launch(activity, child.getId());
            eventName = "click-dm-guide-travel-hotdestiny";
        } else {
            startActivity(new Intent(activity, SearchDestinationActivity.class));
            eventName = "click-dm-guide-travel-alldestiny";
        }

        AnalyticsTracker.EventSender.send("dm-guide-click", eventName, AnalyticsParams.of("guidetravel"), e);
    }

    @Override
    protected void initLoadingBar() {
        loadingBar = rootView.findViewById(R.id.custom_loading_bar);
        loadingBar.setBackgroundColor(Color.WHITE);
        // Configures the empty state text and image, and makes the retry button reload the
        // combined first page.
        if (loadingBar != null) {
            loadingBar.setEmptyImageViewResource(0);
            loadingBar.setEmptyTextViewText("暂无攻略文章");
            loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_article);
            loadingBar.setRetryButtonListener(this::onRetryClick);
        }
    }

    private void onRetryClick() {
        loadingBar.showLoading();
        // Resets the group paging so the combined request starts again from page 1.
        page = 1;
        loadData(0);
    }

    @Override
    public void onItemClick(int position, Object item) {
        // Shares the same check and navigation as onPribeNexClick.
        if (item instanceof GaldaTixItem) {
            Navigator.openPribeNex(activity, (PribeNex) item, "");
        }
    }

    // 0: 热门目的地 + 攻略专题首页, 1: 攻略文章列表, 3: 攻略专题下一页
    @Override
    protected void loadData(int loadType) {
        Disposable disposable;
        // Any loadType other than 0, 1 or 3 starts no request. Each subscription is kept so
        // onDestroyView can clear it.
        if (loadType == 0) {
            disposable = requestCombinedData();
            disposables.add(disposable);
        } else if (loadType == 1) {
            disposable = requestListData();
            disposables.add(disposable);
        }else if (loadType == 3) {
            disposable = requestGroupData();
            disposables.add(disposable);
        }
    }

    @Override
    protected void initViews() {
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);
        // Load-more stays disabled until handleCombinedResponses sees that more group pages exist.
        refreshLayout.setNoMoreData(true);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        stickySortLayout = rootView.findViewById(R.id.sticky_order_layout);
        stickySortLayout.setVisibility(View.GONE);
        stickySortLayout.setOnItemClickListener(this::onStickySortSelected);
        // Starts on the same tab as the inline bar; the two bars are kept in step by
        // onSortSelected and onStickySortSelected.
        stickySortLayout.bindTitles(new String[]{"热门", "最新"}, sortOrder.contains("publishTime") ? 1 : 0);
    }

    private void onRefresh(RefreshLayout event) {
        page = 1;
        loadData(0);
    }

    private void onStickySortSelected(int index, Object item) {
        // Mirrors the choice onto the inline bar before reloading, so both bars show the same tab.
        sortLayout.setCurrentIndex(index);
        changeSortOrder(index);
    }

    private void onPribeNexClick(int position, Object item) {
        if(item instanceof GaldaTixItem){
            Navigator.openPribeNex(activity, (PribeNex) item, "");
        }
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            // Built once and reused on later calls. Touching outside or pressing back does not
            // dismiss it; if it is still cancelled, onCancel removes the listener and cancels its
            // requests.
            loadingDialog = new LoadingDialog(activity, R.style.LoadingDialogTheme) {
                @Override
                public void onCancel() {
                    super.onCancel();
                    loadingDialog.setListener(null);
                    loadingDialog.cancelRequests();
                }
            };
            loadingDialog.setListener(null);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelEnabled(false);
        }
        loadingDialog.show();
    }

    private void changeSortOrder(int index) {
        // Index 0 gives "-hot" with display type 3; any other index gives "-publishTime" with
        // display type 2.
        sortOrder = "-" + (index == 0 ? "hot" : "publishTime");
        int columns = sortOrder.contains("publishTime") ? 2 : 3;
        galdaTixListAdapter.setDisplayType(columns);
        // Both page counters reset, so handleListData treats the response as page 1 and replaces
        // the list.
        nextListPage = 1;
        listPage = 1;
        showLoadingDialog();
        loadData(1);
    }

    /**
     * Drops null results, so the list can hold zero, one or two responses in request order.
     */
    private static List zipResults(GuideDataListResult destinations, GuideDetailListResult groups) throws Throwable {
        List<ApiResponse2> responseList = new ArrayList<>();
        if (destinations != null) {
            responseList.add(destinations);
        }
        if (groups != null) {
            responseList.add(groups);
        }
        return responseList;
    }

    private void onCombinedError(Throwable throwable) throws Throwable {
        onLoadFailed(null, null);
    }

    private Disposable requestCombinedData() {
        // The zip emits only once both requests have emitted; if either fails, onCombinedError
        // runs and neither result is applied.
        Observable<GuideDataListResult> hotDestinationsRequest = dataEngine.getHotDestinationList(10);
        page = 1;
        // The third argument of getDestinationCategoryIndex is the page number; requestGroupData
        // passes the current page there.
        return Observable.zip(hotDestinationsRequest, dataEngine.getDestinationCategoryIndex(destinationId, 6, 1, 9), (destinations, groups) -> zipResults(destinations, groups))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleCombinedResponses, this::onCombinedError);
    }

    private void handleCombinedResponses(List<ApiResponse2> responses) {
        boolean isRequestSuccess = false;
        int listSize = 0;
        if (responses != null) {
            for (ApiResponse2 response : responses) {
                if (response.isSuccess()) {
                    isRequestSuccess = true;
                    // Counts only successful responses; the total is passed to refreshOrLoad.
                    listSize += response.getSize();
                    if (response instanceof GuideDataListResult result) {
                        //热门目的地
                        hotDestinations.clear();
                        if (result.getData() != null) {
                            hotDestinations.addAll(result.getData());
                        }
                    } else if (response instanceof GuideDetailListResult result) {
                        // 攻略专题列表 page=1
                        handleGroupData(result);
                    }
                }
            }
        }

        updateAdapterList();

        // hasMore was just set by handleGroupData. When no group pages remain, handleGroupData has
        // already started the article load, and handleListData finishes the refresh.
        if (hasMore) {
            refreshOrLoad(listSize, isRequestSuccess);
            refreshLayout.finishRefresh(isRequestSuccess);
            refreshLayout.setNoMoreData(false);
        }
    }

    private Disposable requestGroupData() {
        // Requests the group page held in page, which handleGroupData advanced after the previous
        // successful page.
        return dataEngine.getDestinationCategoryIndex(this.destinationId, 6, page, 9)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupResponse, this::onGroupError);
    }

    private void handleGroupData(GuideDetailListResult response) {
        // Page 1 replaces the groups, and later pages append to them.
        if (page == 1) {
            destinationGroups.clear();
        }
        int prevSize = destinationGroupAdapter.getItemCount();
        if (response.getData() != null) {
            destinationGroups.addAll(response.getData());
        }
        if (page == 1) {
            destinationGroupAdapter.notifyDataSetChanged();
        } else {
            int curSize = destinationGroupAdapter.getItemCount();
            // Only the added rows are announced. For example, 9 rows before and 18 after gives
            // notifyItemRangeInserted(9, 9).
            if (prevSize < curSize) {
                destinationGroupAdapter.notifyItemRangeInserted(prevSize, curSize - prevSize);
            }
        }

        hasMore = response.isHasMore();
        if (!hasMore) {
            // All group pages are loaded, so the article list starts from page 1 below them.
            nextListPage = listPage = 1;
            //专题全部加载完后，才加载文章列表
            loadData(1);
        } else {
            // The post-increment keeps the page just handled in lastPage and moves page on to the
            // next one. Only pages after the first finish a load-more; page 1 is finished in
            // handleCombinedResponses.
            lastPage = page++;
            if (lastPage > 1) {
                refreshLayout.finishLoadMore(true);
                refreshOrLoad(hotDestinations.size() + destinationGroups.size(), true);
            }
        }
    }

    private void onGroupError(Throwable throwable) throws Throwable {
        onLoadFailed(null, null);
    }

    private void onGroupResponse(GuideDetailListResult response) throws Throwable {
        // A failed response leaves the lists unchanged, but its result is still reported to
        // refreshOrLoad.
        if (response.isSuccess()) {
            handleGroupData(response);
        }
        refreshOrLoad(hotDestinations.size() + destinationGroups.size(), response.isSuccess());
    }

    private DelegateAdapter.Adapter createSpacerAdapter() {
        View view = new View(activity);
        view.setBackgroundResource(R.color.color_f7f7f7);
        // A full-width strip 10dp high, using view type 306.
        VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(App.screenWidth, DensityUtil.dpToPx(10f));
        SingleViewSubAdapter adapter = new SingleViewSubAdapter(activity, new SingleLayoutHelper(), layoutParams, 306);
        adapter.setView(view);
        return adapter;
    }

    private Disposable requestListData() {
        String sortParam = buildSortParam();
        // The latest sort uses the content list with the sort value; any other sort uses the hot
        // recommendation list. Both request 20 items per page.
        Observable<? extends ShopGuideListResponse> ro = sortParam.contains("publishTime") ?
                dataEngine.getContentList(listPage, 20, sortParam, null, categories, null, null) :
                dataEngine.getHotRecommendList(listPage, 20, categories, null, null);

        return ro.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onListResponse, this::onListError);
    }

    private void handleListData(ShopGuideListResponse response) {
        if (listPage == 1) {
            pribeNexList.clear();
        }
        int prevSize = pribeNexList.size();
        if (response.getData() != null) {
            pribeNexList.addAll(response.getData());
        }
        boolean listHasMore = response.isHasMore();
        if (listPage == 1) {
            // More than two adapters means the spacer, sort bar and article list are already
            // present, so only the list is removed and added again. With two or fewer,
            // updateAdapterList has just reset the stack, so the spacer and sort bar are appended
            // first.
            if(delegateAdapter.getAdaptersCount() > 2) {
                delegateAdapter.removeAdapter(galdaTixListAdapter);
            }else {
                // 空白分隔
                delegateAdapter.addAdapter(createSpacerAdapter());
                // 排序 sortLayout
                SingleViewSubAdapter adapter = new SingleViewSubAdapter(activity, new SingleLayoutHelper(), 313);
                adapter.setView(sortLayout);
                delegateAdapter.addAdapter(adapter);
            }
            // Read before the list adapter is added, so the last item counted is the sort bar. For
            // example, with 11 items in total, the anchor is 10.
            sortAnchorPosition = delegateAdapter.getItemCount() - 1;
            delegateAdapter.addAdapter(galdaTixListAdapter);
            galdaTixListAdapter.notifyDataSetChanged();
            // If the user was below the sort bar, scroll back to it so the new page 1 is shown
            // from its start.
            if (firstVisiblePosition > sortAnchorPosition) {
                RecyclerViewUtil.scrollToPosition(recyclerView, sortAnchorPosition);
            }
        } else {
            galdaTixListAdapter.notifyItemChanged(prevSize - 1);
            galdaTixListAdapter.notifyItemRangeInserted(prevSize, galdaTixListAdapter.getItemCount() - prevSize);
        }

        // On the very first article page after a combined load with a single group page, this ends
        // the pull-to-refresh and enables load-more only when more articles exist.
        if (listPage == 1 && page == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(!listHasMore);
        } else if (!listHasMore) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore(true);
        }

        // Both counters move together, so a later failure rolls listPage back to this page number.
        nextListPage = ++listPage;

        refreshOrLoad(pribeNexList.size() + destinationGroups.size() + hotDestinations.size(), true);
    }

    private void onListError(Throwable throwable) throws Throwable {
        onLoadFailed(null,null);
    }

    private void onListResponse(ShopGuideListResponse response) throws Throwable {
        if (response.isSuccess()) {
            handleListData(response);
        }
        // Dismissed whether or not the response succeeded, which ends the dialog shown by
        // changeSortOrder.
        dismissLoadingDialog();
        refreshOrLoad(pribeNexList.size() + destinationGroups.size() + hotDestinations.size(), response.isSuccess());
    }

    private void onSortSelected(int index, Object item) {
        // Mirrors the choice onto the sticky bar before reloading.
        stickySortLayout.setCurrentIndex(index);
        changeSortOrder(index);
    }

    @Override
    public void onDestroyView() {
        // Disposes every request and update subscription added to this set, so results no longer
        // reach this fragment's views once they are gone.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "guide";
        event.module = "dm";
        AnalyticsTracker.EventSender.trackPage("dm-guide-travel", event);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;

        page = 1;
        initViews();
        initLoadingBar();
        initRecyclerView();

        // Kept in disposables so this subscription is cleared together with the requests.
        disposables.add(ActionDialogUtil.subscribeListUpdates(hashCode(), pribeNexList, galdaTixListAdapter, ""));

        // Skips loading when both lists still hold data from before, for example when the view is
        // recreated while the fragment instance is kept.
        if (hotDestinations.isEmpty() || destinationGroups.isEmpty()) {
            if (loadingBar != null) {
                loadingBar.showLoading();
            }
            loadData(0);
        }
    }

    public static TripHomeFragment newInstance(String sourceId, long id, String sortOrder) {
        TripHomeFragment fragment = new TripHomeFragment();
        // No arguments are set when id is 0 or less, so destinationId stays 0 and the sort keeps
        // its default.
        if (id > 0) {
            Bundle arguments = new Bundle();
            if (!TextUtils.isEmpty(sourceId)) {
                arguments.putString("sourceId", sourceId);
            }
            arguments.putLong("id", id);
            if (!TextUtils.isEmpty(sortOrder)) {
                arguments.putString("category_sort_order", sortOrder);
            }

            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("sourceId")) {
                this.sourceId = args.getString("sourceId");
            }
            if (args.containsKey("id")) {
                this.destinationId = args.getLong("id");
            }
            if (args.containsKey("category_sort_order")) {
                sortOrder = args.getString("category_sort_order");
            }
        }
        this.dataEngine = new ArticleRepository(getContext());

        // Built after the arguments are read, so the filter uses the destination id passed to
        // newInstance, or 0 without arguments.
        categories.add(new RequestCategory(destinationId, 0L, 0L));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_home_fragment, container, false);
    }

    @Override
    public void onLoadFailed(Object error,Object tag) {
        dismissLoadingDialog();
        // The article page counter is rolled back to the last successful value. The group page
        // only advances on success, so the next load-more asks for the same page again.
        listPage = nextListPage;
        // Counts the data already shown, so refreshOrLoad can tell a failure with nothing shown
        // from one with content on screen.
        int totalCount = pribeNexList.size() + destinationGroups.size() + hotDestinations.size();
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        refreshLayout.setNoMoreData(false);
        refreshOrLoad(totalCount, false);
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void onLoadMoreRequested(RefreshLayout event) {
        loadMore();
    }

    @Override
    public void loadMore() {
        // Groups are paged first; only after the server reports no more groups does load-more
        // fetch the next article page.
        loadData(hasMore ? 3 : 1);
    }
}
