/*
 * Shows one tab of a collection as a paged, two-column staggered grid. Arguments from newInstance
 * fix the collection type, resource id, filter ids and initial sort, and each load asks
 * DataService for the current page on an IO thread. Results arrive on the main thread and go
 * through onPageLoaded to appendItems, which replaces the list on page 1 and appends otherwise.
 * Failures go to onLoadEmpty, which rolls page back to confirmedPage. Pull-to-refresh and
 * setSortOrder restart from page 1, load-more requests the next page, and pending requests are
 * cleared when the view is destroyed or the sort changes.
 */
package com.draleren.expressnews.pribenex.measure;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.belvonor.android.databinding.PtrToRefreshRecycler5Binding;
import com.belvonor.android.databinding.SmartRefreshLayoutBinding;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.widget.updownwidget.JClassicsHeader;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.pribenex.main.PribeNexRecyclerAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.post.ShopGuideListResponse;

import app.util.ActionDialogUtil;
import app.util.DensityUtil;

import qd.DataService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class MeasureCollectionListFragment extends BaseRecycleViewFragment {

    private PtrToRefreshRecycler5Binding binding;

    private Activity hostActivity;

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private PribeNexRecyclerAdapter adapter;
    JClassicsHeader header;
    /**
     * Backing list shared with the adapter and with bindItemUpdates; it is changed only in
     * main-thread callbacks.
     */
    private final ArrayList<GaldaTixItem> items = new ArrayList<>();
    /**
     * Subscription returned by bindItemUpdates, disposed in onDestroyView.
     */
    private Disposable loadDisposable;
    private DataService dataService;

    private String collectionType = "reports";
    private String collectionResId;
    private ArrayList<Integer> filterIds = new ArrayList<>();
    /**
     * Sort sent with each request; it starts as the sort argument and setSortOrder replaces it.
     */
    private String sortOrder2 = "hot";
    /**
     * Holds load requests; it is cleared rather than disposed, so new requests can still be added
     * afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Everything the fragment needs goes into its arguments, which onCreate reads back.
     */
    public static MeasureCollectionListFragment newInstance(String collectionType, String collectionResId, ArrayList<Integer> filterIds, String sortOrder) {
        MeasureCollectionListFragment fragment = new MeasureCollectionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("collectionType", collectionType);
        bundle.putString("collectionResId", collectionResId);
        bundle.putIntegerArrayList("filterIds", filterIds);
        bundle.putString("sort", sortOrder);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // Resets to the first page so the response replaces the list rather than extending it.
        page = 1;
        loadData(0);
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder2 = sortOrder;
        // A pending page of the old order is dropped so it cannot land as page 1.
        disposables.clear();
        // The dropped request's callbacks will never run, so its hideProgress call is made here,
        // and its load-more animation is ended before scrolling to the top.
        hideProgress();
        refreshLayout.finishLoadMore();
        recyclerView.scrollToPosition(0);
        page = 1;
        // autoRefresh returns false when the layout cannot start a refresh; when it does start,
        // the refresh listener calls onRefresh, so the reload is requested either way.
        if (!refreshLayout.autoRefresh()) {
            onRefresh();
        }
    }

    @Override
    protected void initLoadingBar() {
        loadingBar = binding.customLoadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyTextViewText(R.string.no_data_tip_no_post);
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_post_or_article);
        loadingBar.setRetryButtonListener(this::retryLoad);
        loadingBar.showLoading();
    }

    /**
     * 重试加载
     */
    private void retryLoad() {
        loadingBar.showLoading();
        // Shows loading and restarts from page 1 after 500 ms.
        loadingBar.postDelayed(this::onRefresh, 500);
    }

    /**
     * 加载列表数据
     */
    @Override
    protected void loadData(int notifyMode) {
        // Always requests the page held in page, and a call made while another load is in progress
        // is dropped.
        if (isLoading()) return;

        showProgress();
        // Example: after page 1 has loaded, page is 2, so a load-more asks for page 2 with the
        // same type, resource id, sort and filter ids.
        Disposable disposable = dataService
                .getCollectionContents(collectionType, collectionResId, sortOrder2, filterIds, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            onPageLoaded(response);
                        },
                        throwable -> {
                            onPageLoadFailed(throwable);
                        });
        disposables.add(disposable);
    }

    @Override
    protected void initRefreshLayout() {
        SmartRefreshLayoutBinding smartBinding = binding.refreshLayout;
        refreshLayout = smartBinding.refreshLayout;
        recyclerView = smartBinding.recyclerView;
        header = smartBinding.header;

        page = 1;

        header.setBackgroundResource(R.drawable.background_for_all);
        refreshLayout.setBackgroundResource(R.drawable.background_for_all);
        binding.refreshLayout.footer.setBackgroundResource(R.drawable.background_for_all);

        // Load-more stays off until the first page arrives; appendItems turns it on.
        refreshLayout.setEnableLoadMore(false);
        // A pull refresh restarts at page 1, while load-more requests whatever page currently
        // holds.
        refreshLayout.setOnRefreshListener(evt -> onRefreshEvent(evt));
        refreshLayout.setOnLoadMoreListener(evt -> onLoadMoreEvent(evt));

        setupRecycler();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;

        // Created on attach, before onViewCreated starts the first load.
        dataService = new DataService(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle args = getArguments();
            // The arguments replace the field defaults; a missing key yields null.
            collectionType = args.getString("collectionType");
            collectionResId = args.getString("collectionResId");
            filterIds = args.getIntegerArrayList("filterIds");
            sortOrder2 = args.getString("sort");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = PtrToRefreshRecycler5Binding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding = null;
        }

        // Ends the item-update subscription and any pending loads so no callback touches the
        // released binding or views.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        disposables.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startLoad(0);
    }

    private void setupRecycler() {
        adapter = new PribeNexRecyclerAdapter(hostActivity, requestManager, this.items, "");
        // The returned subscription is kept in loadDisposable so onDestroyView can end it.
        loadDisposable = ActionDialogUtil.bindItemUpdates(this.hashCode(), this.items, this.adapter, "");
        recyclerView.setAdapter(adapter);

        // Any item click sends the content-click event, whatever its type.
        adapter.setOnDmItemClickListener(this::onTrackerEvent);

        DensityUtil.configure(recyclerView);

        adapter.viewMode = 1;
        recyclerView.addItemDecoration(ActionDialogUtil.createItemDecoration(false, false, this.getResources().getDimensionPixelSize(R.dimen.dip48)));

        // Two columns, laid out vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        recyclerView.setItemAnimator(null);
    }

    public void appendItems(List<GaldaTixItem> newItems) {
        // Here page still holds the number of the page just fetched. Page 1 clears the list and
        // re-enables load-more; a null or empty result marks no more data, and otherwise the
        // animations are ended and the items added.
        boolean emptyList = newItems == null || newItems.isEmpty();
        if (page == 1) {
            refreshLayout.setEnableLoadMore(true);
            items.clear();
        }

        if (emptyList) {
            refreshLayout.setNoMoreData(true);
        } else {
            if (page == 1) {
                refreshLayout.finishRefresh();
            }
            refreshLayout.finishLoadMore();
            items.addAll(newItems);
        }

        adapter.notifyDataSetChanged();
        updateLoadState(items.size(), true);

        // An empty first page leaves nothing to extend, so load-more is disabled again.
        if (items.size() == 0) {
            refreshLayout.setEnableLoadMore(false);
        }

        // page advances even after an empty result, and confirmedPage records it as the rollback
        // point: loading page 1 with 20 items sets both to 2, and a later failed load of page 2
        // leaves page at 2.
        confirmedPage = ++page;
    }

    private void onPageLoaded(ShopGuideListResponse response) throws Throwable {
        hideProgress();

        if (loadingBar != null) {
            loadingBar.hideLoading();
        }

        if (response.isSuccess()) {
            // The raw list is cast to a list of GaldaTixItem, and onDataLoaded treats a null list
            // as empty.
            onDataLoaded((List) response.getData());
        } else {
            onLoadEmpty();
        }
    }

    private void onPageLoadFailed(Throwable throwable) throws Throwable {
        hideProgress();

        if (loadingBar != null) {
            loadingBar.hideLoading();
        }

        // A thrown error is handled like an unsuccessful response.
        onLoadEmpty();
    }

    /**
     * 数据加载完成回调
     */
    private void onDataLoaded(List<GaldaTixItem> newItems) {
        if (newItems != null) {
            appendItems(newItems);
        } else {
            onLoadEmpty();
        }
    }

    /**
     * Shared by failures and unsuccessful responses. Both animations end after 100 ms, load-more
     * as failed but with more data still possible, and page goes back to confirmedPage so the next
     * try requests the same page.
     */
    protected void onLoadEmpty() {
        hideProgress();

        updateLoadFailState(this.items.size(), false, null);
        if (this.refreshLayout != null) {
            if (this.items.size() == 0) {
                this.refreshLayout.setEnableLoadMore(false);
            }

            this.refreshLayout.finishRefresh(100);
            this.refreshLayout.finishLoadMore(100, false, false);
        }

        // rollback page
        page = confirmedPage;
    }

    private void trackContentClick() {
        AnalyticsEvent event = new AnalyticsEvent();
        event.source = "dm";
        event.category = "zhongce";
        // The event name follows the "groups" test, while source and category are always dm and
        // zhongce.
        AnalyticsTracker.EventSender.sendClickEvent("dm-zhongce-click", TextUtils.equals("groups", collectionType) ? "click-dm-ugc-heji-content" : "click-dm-zhongce-heji-content", AnalyticsParams.create("zhongceheji"), event);
    }

    private void onRefreshEvent(RefreshLayout evt) {
        onRefresh();
    }
    private void onLoadMoreEvent(RefreshLayout evt) {
        loadData(0);
    }
    private void onTrackerEvent(int evtType) {
        trackContentClick();
    }
}
