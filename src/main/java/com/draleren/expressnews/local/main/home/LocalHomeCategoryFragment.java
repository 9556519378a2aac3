/*
 * Shows one category's feed for a city as a vertical list, requests it in pages of 20, and reports
 * ad exposures as items scroll into view. Arguments set by newInstance are read in
 * onActivityCreated and passed to the adapter before the first load. loadData drops calls made
 * while a request is running, and requestData sends the call through DealApi on an IO thread.
 * onDataLoaded or onDataError then closes the refresh state on the main thread. The page field is
 * shared by both callbacks: it decides whether results replace or extend items and which indicator
 * is finished, and pending requests live in disposables until destroy.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedListResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalAdExposureEvent;
import com.alibaba.fastjson.JSON;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.draleren.expressnews.local.main.LocalFeedADHolder;
import com.draleren.expressnews.local.main.LocalHomeFeedAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import api.DealApi;

import app.feed.TopicType;
import app.analytics.AnalyticsLogger;
import app.analytics.LogUploader;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;

import app.util.AppVariant;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class LocalHomeCategoryFragment extends BaseSimpleFragment {
    private Context context;
    private View rootView;
    private String cityId; // City ID
    private String categoryId;  // Category ID
    private String categoryName;
    /**
     * Raw pipe-separated source string from the arguments; parseSourceIds splits it into the three
     * source fields below, which go with every feed request.
     */
    private String sourceIdCityId;
    private String sourceCityId;
    private String sourceAreaId;
    private String sourceSubId;
    // Feed items
    private ArrayList<FeedItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private LocalHomeFeedAdapter feedAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page of the next request; reset to 1 for a restart and advanced by onPageLoaded
     * only when the server reports more data.
     */
    private int page = 1;
    private DealApi categoryApi;
    private CompositeDisposable disposables = new CompositeDisposable();
    // Exposure reporting
    private int firstVisiblePos;
    private int lastVisiblePos;
    /**
     * Subtracted from layout positions before indexing adapter data; at 0 a layout position is
     * used directly as the data index.
     */
    private int preloadOffset = 0;

    /**
     * Source fields start empty, so the emptiness check in requestData triggers parsing on the
     * first request.
     */
    public LocalHomeCategoryFragment() {
        this.sourceIdCityId = "";
        this.sourceCityId = "";
        this.sourceAreaId = "";
        this.sourceSubId = "";
    }

    /**
     * Values travel in the arguments Bundle so they survive fragment recreation; an empty
     * sourceIdCityId leaves all three source fields empty after parsing.
     */
    public static LocalHomeCategoryFragment newInstance(String cityId, String categoryId, String categoryName, String sourceIdCityId) {
        LocalHomeCategoryFragment fragment = new LocalHomeCategoryFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("cityId", cityId);
        args.putString("categoryName", categoryName);
        args.putString("sourceIdCityId", sourceIdCityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each key is read only when present, so a missing key keeps the field's previous value.
        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args.containsKey("categoryId"))
                categoryId = args.getString("categoryId");
            if (args.containsKey("cityId"))
                cityId = args.getString("cityId");
            if (args.containsKey("sourceIdCityId"))
                sourceIdCityId = args.getString("sourceIdCityId");
            if (args.containsKey("categoryName"))
                categoryName = args.getString("categoryName");
        }
        // feedAdapter is created by initView inside onCreateView, which the fragment lifecycle
        // runs before onActivityCreated.
        feedAdapter.setCityId(cityId);
        feedAdapter.setCategory(categoryId, categoryName);
        // Loading only when the list is empty means a fragment whose view is recreated inside the
        // pager keeps its items instead of fetching again.
        if (items.size() <= 0) {
            startLoadData(0);
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater
                                     inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The root view is cached across calls: if a previous container still holds it, it is
            // detached so it can be returned and attached again; otherwise it is inflated and
            // initialised just once.
            if (rootView != null && rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            } else {
                if (null == rootView) {
                    rootView = inflater.inflate(R.layout.fragment_local_home_category, null);
                    initView();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending requests so late responses do not reach the views after
        // destruction.
        disposables.clear();
    }

    protected void finishLoading() {
        // page only advances in onPageLoaded, so at this point page 1 still means the request was
        // a first load or restart.
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh stays off; load-more stays off until a first page succeeds, and its
        // gesture goes to onRefresh, which calls loadData(1) for the next page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(this::onRefresh);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        feedAdapter = new LocalHomeFeedAdapter(context);
        feedAdapter.setPgn("Local Home");
        recyclerView.setAdapter(feedAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only real movement triggers reporting, and the sign of dy picks which edge is
                // checked.
                if (dy != 0) {
                    reportVisibleItems(dy);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        loadingBar = rootView.findViewById(R.id.custom_loading_bar);
        loadingBar.setEmptyTextViewText("暂无数据");
        loadingBar.setRetryButtonListener(this::onRetry);
    }

    /**
     * Initial exposure reporting
     */
    private void reportInitialVisible() {
        reportVisibleItems(0);
    }

    private void reportVisibleItems(int dy) {
        // Exposure reporting runs only in the main app package and while the fragment is attached.
        if (context != null && AppVariant.isMainPackage(context)) {
            if (isDetached())
                return;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null)
                return;
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            // lastPos is -1 when nothing is laid out and 0 when a single row is visible; both
            // cases skip reporting.
            if (lastPos <= 0)
                return;
            // The initial pass reports every position from 0 to the last visible one, e.g. lastPos
            // 4 reports data indexes 0 to 4 as positions 1 to 5.
            if (dy == 0) {    // First load
                firstVisiblePos = 0;
                lastVisiblePos = lastPos - preloadOffset;
                for (int i = 0; i <= lastVisiblePos; i++) {
                    if (lastVisiblePos < feedAdapter.getData().size()) {
                        FeedItem item = feedAdapter.getData().get(i);
                        reportAdExposure(i + 1, item);
                    }
                }
            } else {
                // Scrolling down reports the new bottom item only when the bottom edge moved, e.g.
                // last visible going from 5 to 6 reports index 6 as position 7; scrolling up does
                // the same for the top edge.
                if (dy > 0) {
                    if (lastVisiblePos != lastPos - preloadOffset) {
                        lastVisiblePos = lastPos - preloadOffset;
                        if (lastVisiblePos >= 0 && lastVisiblePos < feedAdapter.getData().size()) {
                            FeedItem item = feedAdapter.getData().get(lastVisiblePos);
                            reportAdExposure(lastVisiblePos + 1, item);
                        }
                    }
                } else {
                    if (firstVisiblePos != firstPos - preloadOffset) {
                        firstVisiblePos = firstPos - preloadOffset;
                        if (firstVisiblePos >= 0 && firstVisiblePos < feedAdapter.getData().size()) {
                            FeedItem item = feedAdapter.getData().get(firstVisiblePos);
                            reportAdExposure(firstVisiblePos + 1, item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests one page of the category feed
     */
    private void requestData() {
        if (categoryApi == null)
            categoryApi = new DealApi(context);
        // Parsing happens before a request whenever both city and area source ids are still empty.
        if (TextUtils.isEmpty(sourceAreaId) && TextUtils.isEmpty(sourceCityId)) {
            parseSourceIds();
        }
        // Asks for page number page with 20 items; work runs on the IO scheduler and results
        // arrive on the main thread, where both callbacks touch views.
        Disposable disposable = categoryApi.getCategoryFeed(cityId, categoryId, sourceSubId, sourceAreaId, sourceCityId, page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDataLoaded, this::onDataError);
        disposables.add(disposable);
    }

    private void onRefresh(RefreshLayout bind) {
        loadData(1);
    }

    /**
     * Splits on a literal pipe: "a|b" gives city a and area b, "a|b|c" also gives sub c, and any
     * other part count leaves all three empty.
     */
    private void parseSourceIds() {
        sourceCityId = "";
        sourceAreaId = "";
        sourceSubId = "";
        if (!TextUtils.isEmpty(sourceIdCityId)) {
            String[] paramArray = sourceIdCityId.split("\\|");
            if (paramArray.length == 2) {
                sourceCityId = paramArray[0];
                sourceAreaId = paramArray[1];
            } else if (paramArray.length == 3) {
                sourceCityId = paramArray[0];
                sourceAreaId = paramArray[1];
                sourceSubId = paramArray[2];
            }
        }
    }

    /**
     * An empty or failed response keeps the current items and only closes the indicator; page is
     * unchanged, so the same page is requested next time.
     */
    private void onDataLoaded(FeedListResponse response) throws Throwable {
        stopLoading();
        if (response.isSuccess() && null != response.getData() && response.getData().size() > 0) {
            // Page 1 replaces the list; later pages append to it.
            if (page == 1) // refresh
                items.clear();
            items.addAll(response.getData()); // Add data
            feedAdapter.setItems(items); // Set data
            feedAdapter.notifyDataSetChanged();
            if (page == 1) { //refresh success
                // Load-more becomes available only after a first page succeeds.
                refreshLayout.setEnableLoadMore(true);
                // Report the first screen's exposure after a short delay
                handler.postDelayed(this::reportInitialVisible, 200);
            }
            onPageLoaded(response.isHasMore());
        } else {
            finishLoading();
        }
        // Passes the accumulated item count, not this response's count, together with the success
        // flag.
        showLoadResult(items.size(), response.isSuccess());
    }

    /**
     * Only items of type "ad" with a TopicType object are reported, with a one-based position;
     * each report is a one-element list turned into JSON by fastjson and then parsed into an
     * org.json array for upload.
     */
    private void reportAdExposure(int pos, FeedItem item) {
        if (item == null)
            return;
        if ("ad".equals(item.getType())) {
            TopicType adInfo = item.getObj(TopicType.class);
            if (adInfo == null)
                return;
            LocalAdExposureEvent exposureModel = new LocalAdExposureEvent(LocalFeedADHolder.getAdId(adInfo),
                    adInfo.getType(), categoryId, AnalyticsLogger.LOCAL_AD,
                    pos, String.valueOf(adInfo.getAdSlotNum()), adInfo.isAdvertiser(), cityId, "local");
            exposureModel.setCreateTime(System.currentTimeMillis());
            LinkedList<ExposureRecord> list = new LinkedList<>();
            list.add(exposureModel);
            JSONArray array = null;
            try {
                array = new JSONArray(JSON.toJSONString(list));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUploader.getInstance().uploadLog(array);
        }
    }

    /**
     * Disposing any running request and stopping the loading state lets the isLoading guard in
     * loadData pass, so the reload from page 1 is not dropped.
     */
    public void refreshFromStart() {
        if (isLoading()) {
            disposables.clear();
            refreshLayout.finishLoadMore();
            stopLoading();
        }
        page = 1;
        loadData(1);
    }

    @Override
    protected void loadData(int type) {
        // Without a category no request is made. Type 0 also shows the full-screen loading bar
        // (retry), while type 1 is used for load-more and restart.
        if (TextUtils.isEmpty(categoryId))
            return;
        if (isLoading())
            return;
        startLoading();
        if (type == 0)
            loadingBar.showLoading();
        requestData();
    }

    /**
     * Errors leave items and page unchanged, so a retry or load-more asks for the same page again.
     */
    private void onDataError(Throwable throwable) throws Throwable {
        stopLoading();
        finishLoading();
        showLoadResult(items.size(), false);
    }

    /**
     * With more data the indicator closes and page advances, e.g. a successful page 1 makes the
     * next load-more request page 2; without more data, page 1 sets the no-more-data flag and
     * later pages finish with the no-more-data state.
     */
    private void onPageLoaded(boolean hasmore) {
        if (hasmore) {
            refreshLayout.finishLoadMore(true);
            if (page == 1)
                refreshLayout.setNoMoreData(false);
            page++;
        } else {
            if (page == 1) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Retry uses type 0 so the loading bar shows again.
     */
    private void onRetry() {
        loadData(0);
    }
}
