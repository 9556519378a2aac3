/*
 * Shows one category's deal ranking as a paged pull-to-refresh list and reports screens and deal
 * taps to analytics. requestData asks DealRankRequest for the current page, and onResult places
 * that page in newDeals and posts message 1. onHandleMessage routes message 1 to refreshList,
 * where appendDeals moves newDeals into deals and advances page before updateAdapter redraws.
 * refresh restarts at page 1 with isRefreshing set, and needsLoad gates every request. deals,
 * newDeals, page and the loading flags are shared between the request callbacks and the handler
 * messages.
 */
package com.draleren.expressnews.rank;

import com.draleren.expressnews.kotlin.utils.StringUtils;

import app.rank.DealRankAdapter;
import app.rank.RankCacheUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import app.analytics.AnalyticsLogger;
import app.route.Navigator;
import app.util.EmptyTip;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.mb.library.ui.activity.BaseListFragment;
import com.mb.library.ui.widget.LoadingHelper;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.more.set.SettingsUtil;

import config.AppSwitch;

import java.util.ArrayList;
import java.util.List;

import core.Logger;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import request.DealRankRequest;
import request.DealRankResponse;

import listener.DataResultListener;

import storage.FileUtils;

import toast.ToastUtil;

@SuppressLint("ValidFragment")
public class CategroyRankListFragment extends BaseListFragment implements DataResultListener {

    private static final String TAG = CategroyRankListFragment.class.getSimpleName();

    /**
     * Set by initPage and by message 10; until it is true requestData sends nothing.
     */
    public boolean needsLoad = false;

    private Activity activity;

    /**
     * Start time of the current request, used by onResult to hold the first page back until 500 ms
     * have passed.
     */
    private long requestTime;
    private DealRankAdapter adapter;
    /**
     * Deals on screen. The adapter is built over this list object, so it is changed in place
     * rather than replaced.
     */
    private List<Deal> deals = new ArrayList();
    /**
     * The latest page waiting for appendDeals; onResult may replace it with the response's own
     * list.
     */
    private List<Deal> newDeals = new ArrayList();
    /**
     * Copy of the first page, taken on each refresh.
     */
    private List<Deal> cachedDeals = new ArrayList();

    private String categoryId = "";
    private String timeParam = "";

    /**
     * Limits error toasts to one per request; requestData clears it.
     */
    private boolean errorShown = false;
    /**
     * Time of the first deal in the latest non-empty page.
     */
    String lastTime = "";

    private boolean loading = false;

    private int selectedIndex = 0;

    /**
     * Removes from newList, in place, every deal whose dealId already appears in deals, and
     * returns that same list; e.g. shown ids 1,2,3 and new ids 3,4 leave only 4. Any exception,
     * such as a null dealId among the shown deals, is printed and newList comes back unfiltered.
     */
    private List<Deal> removeDuplicateDeals(List<Deal> newList) {
        try {
            List<Deal> dealsToRemove = new ArrayList();
            for (Deal newDeal : newList) {
                for (Deal oldDeal : deals) {
                    if (oldDeal.dealId.equals(newDeal.dealId)) {
                        dealsToRemove.add(newDeal);
                        break;
                    }
                }
            }
            newList.removeAll(dealsToRemove);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newList;
    }

    private void refreshList() {
        showLoadingBar();

        // appendDeals and the argument to updateAdapter both read isRefreshing before
        // updateAdapter can clear it, so these steps must stay in this order.
        appendDeals();
        updateAdapter(isRefreshing || isLoadingMore);
    }

    /**
     * The adapter is created once over deals and afterwards only notified. While loading is set,
     * the pull-to-refresh state is ended. finishLoading runs only when the caller passes true,
     * which refreshList does for a refresh or load-more result.
     */
    private void updateAdapter(boolean isLoadSuccess) {
        if (adapter == null) {
            adapter = new DealRankAdapter(activity, 0, deals);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (loading) {
            setLoading(false);
            isRefreshing = false;
            pullToRefreshView.onRefreshComplete();
        }
        if (isLoadSuccess) {
            finishLoading();
        }
    }

    private void appendDeals() {
        // A refresh drops the shown deals, copies the new first page into cachedDeals, and
        // re-enables paging with a reset footer.
        if (isRefreshing) {
            deals.clear();
            cachedDeals.clear();
            cachedDeals.addAll(newDeals);
            enableLoadMore();
            footerView.reset();
        }

        deals.addAll(newDeals);
        // page holds the next page to request: once page 1 arrives it becomes 2.
        page++;
        // An empty page ends paging and shows the end-of-list text in Chinese or English,
        // according to the setting.
        if (newDeals.size() < 1) {
            disableLoadMore();
            if (SettingsUtil.isComNewsChEnabledForContext(activity)) {
                footerView.setEmpty("列表加载完毕");
            } else {
                footerView.setEmpty("Loaded");
            }
        }
        // This may also empty the list object the response returned, whose entries deals already
        // holds.
        newDeals.clear();
    }

    /**
     * Handles message 14. It jumps to the first row after the header when there is more than one
     * deal, clears isRefreshing so that refresh is not skipped, sets the pull view to its
     * refreshing state, and reloads from page 1.
     */
    private void onRefreshFinished() {
        setLoading(true);
        if (deals.size() > 1) {
            listView.setSelection(1);
        }
        isRefreshing = false;
        hideLoadingBar();
        refresh();
    }

    /**
     * Handles message 10. When a cache file exists for this category, the pull view shows its
     * refreshing state first. needsLoad is set so the request started by refresh is not skipped.
     */
    private void onRefreshRequested() {
        if (hasCache()) {
            hideLoadingBar();
            setLoading(true);
        }
        needsLoad = true;
        refresh();
    }

    @Override
    public void reload() {
        // selectedIndex is reset; the reload itself starts only if no refresh is already running.
        selectedIndex = 0;
        refresh();
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public void scrollToTop() {
        if (!deals.isEmpty()) {
            // Index 1 is the first deal, because index 0 is the header row.
            listView.setSelection(1);
        }
    }

    @Override
    protected void initPage(int firstFloorLimit) {
        prepare();
        initView();
        initLoadingView();

        // With no deals, a fresh load from page 1 starts. Otherwise the kept deals move to
        // newDeals and the adapter is dropped so a new one binds to the current list view. page
        // steps back one because appendDeals advances it again; e.g. page 3 becomes 2, then
        // message 1 re-adds the deals and page returns to 3.
        if (deals.isEmpty()) {
            needsLoad = true;
            page = 1;
            loadData(firstFloorLimit);
        } else {
            newDeals.addAll(deals);
            deals.clear();
            adapter = null;
            page--;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void initLoadingView() {
        if (this.activity == null) {
            this.activity = this.getActivity();
        }
        this.loadingHelper = new LoadingHelper(this.activity, getView());
        this.loadingHelper.setListener(this);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                // refreshList is skipped while pullToRefreshView is null, since the whole refresh
                // path draws into it.
                if (pullToRefreshView != null)
                    refreshList();
                break;
            case 10:
                onRefreshRequested();
                break;
            case 14:
                onRefreshFinished();
                break;
            case 11:
                finishLoading();
                break;
            // Ends the loading state without applying any data.
            case 12:
                setLoading(false);
                pullToRefreshView.onRefreshComplete();
                break;
        }
    }

    @Override
    protected void requestData(int errorResponseCount) {
        // Sends nothing unless a load was requested and no request is running; the int argument is
        // not used.
        if (!needsLoad) return;
        if (isRequesting()) return;
        errorShown = false;
        onRequestStart();
        // The start time feeds the 500 ms minimum in onResult.
        requestTime = System.currentTimeMillis();
        loadFailed = false;

        DealRankRequest request = new DealRankRequest(activity);
        // page is the only position sent, and the response comes back through onResult on this
        // listener.
        request.fetchCategoryRank(categoryId, timeParam, page, this, null);
    }

    @Override
    protected void initView() {
        try {
            initListView(getView());
            listView.setHeaderDividersEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestError(Message msg) {
        super.onRequestError(msg);
        // During load-more the footer becomes a retry prompt; errorShown limits the toast to one
        // per request; an active refresh is ended before finishLoading.
        loadFailed = true;
        if (isLoadingMore) {
            footerView.setEmpty(SettingsUtil.isComNewsChEnabledForContext(getActivity()) ? "加载失败，点击重试" : "Error,Retry");
        }
        if (!errorShown) {
            errorShown = true;
            Object msgContent = msg.obj;
            ToastUtil.show(EmptyTip.toText(msgContent));
        }
        if (loading) {
            setLoading(false);
            isRefreshing = false;
            pullToRefreshView.onRefreshComplete();
        }
        finishLoading();
    }

    @Override
    public void onResult(Object errorResponseCount, Object responseObjects) {
        // A refresh or the first page replaces newDeals; later pages are deduplicated against what
        // is shown. Null data counts as an empty page, which ends paging. An unsuccessful response
        // fails the request as a network error does, so nothing is applied. A response that is not
        // an ApiResponse posts no message, but the request is still ended.
        if (errorResponseCount instanceof DealRankResponse) {
            DealRankResponse jsonResponse = (DealRankResponse) errorResponseCount;
            if (jsonResponse.isSuccess()) {
                if (jsonResponse.getResponseData() == null) {
                    newDeals.clear();
                } else {
                    if (isRefreshing || this.page == 1) {
                        newDeals = jsonResponse.getResponseData().getDeals();
                    } else {
                        newDeals = this.removeDuplicateDeals(jsonResponse.getResponseData().getDeals());
                    }
                }

                if (!newDeals.isEmpty()) {
                    lastTime = newDeals.get(0).time;
                }
            } else {
                onRequestFailed(jsonResponse, null);
                onRequestEnd();
                return;
            }

            // Keep the first page's refresh animation visible for at least 500 ms
            long delta = System.currentTimeMillis() - requestTime;
            // For example, a first page answered after 200 ms posts message 1 with a 300 ms delay,
            // while later pages post it at once.
            if (delta < 500L && (isRefreshing || page == 1)) {
                handler.sendEmptyMessageDelayed(1, 500 - delta);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
        onRequestEnd();
    }

    @Override
    public void refresh() {
        // Ignored while a refresh is already running, so repeated pulls start only one request.
        if (!isRefreshing) {
            page = 1;
            isRefreshing = true;
            setLoading(true);
            loadData(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            initPage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The "categoryId" argument overrides the default, and an empty value falls back to
            // "New", which onResume reports as "all".
            categoryId = getArguments().getString("categoryId", categoryId);
        }
        Logger.debug(TAG, "onCreate , mId : " + categoryId + ", mTime : " + timeParam);
        if (StringUtils.isEmpty(categoryId)) {
            categoryId = "New";
        }
        if (StringUtils.isEmpty(timeParam)) {
            // An empty time parameter is filled from the cached rank time.
            timeParam = String.valueOf(RankCacheUtil.getCacheRankTime(getActivity()));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the adapter makes the next updateAdapter build one for the current list view,
        // and clearing the flags lets a later refresh run.
        adapter = null;
        detached = true;
        isRefreshing = false;
        isLoadingMore = false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The list has a header row, so positions are shifted by one
            Deal deal = deals.get(position - 1);
            AnalyticsLogger logger = new AnalyticsLogger(activity);
            logger.logDealLeadinClick(deal.dealId, "chart_category", "");

            Bundle bundle = new Bundle();
            bundle.putString("rip", "chart_category");
            // The reported position is the raw list position, not shifted for the header.
            bundle.putString("rip_position", String.valueOf(position));
            bundle.putString("rip_value", categoryId);

            Navigator.openDeal(activity, deal, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Screen tracking runs only when AppSwitch is enabled; "New" maps to "dm-deal-chart-all",
        // and any other id is appended as it is.
        if (AppSwitch.isEnabled()) {
            String screenName = "dm-deal-chart-";
            if (TextUtils.equals(categoryId, "New")) {
                screenName = screenName + "all";
            } else {
                screenName = screenName + categoryId;
            }
            AnalyticsEvent event = new AnalyticsEvent();
            event.platform = "dm";
            event.contentType = "deal";
            event.category = "deal-" + categoryId;
            AnalyticsTracker.EventSender.trackScreen(screenName, event);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(de.com.belvonor.android.R.layout.pull_to_refresh_list, container, false);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * The flag is read by updateAdapter and onRequestError to decide whether to end the
     * pull-to-refresh.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    private void showLoadingBar() {
        pullToRefreshView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingBar() {
        // Sets the pull view to its refreshing state.
        pullToRefreshView.setRefreshing();
    }

    private boolean hasCache() {
        // A cache exists when a file named after the category id is present in the cache
        // directory.
        return FileUtils.exists(FileUtils.CACHE_DIR + categoryId);
    }
}
