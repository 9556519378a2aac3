package com.mb.library.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.draleren.expressnews.more.set.SettingsUtil;
import app.util.PermissionUtil;

/**
 * Base of fragments showing one paged RecyclerView (recyclerView, or the first in the fragment's
 * view): scrolled to its end it loads the next page, pulled down at its top it reloads from page
 * 1, never while a load runs. Fragments keep the page to request and the last committed page in
 * the page fields (all start at 1) and report each load through onDataLoaded(count, success).
 * Fragments that list things near the user call requestLocation: a fix reaches onLocationResult
 * (which keeps it as the app's GPS location), no fix reaches onFailure.
 */
public class BaseRecycleViewFragment extends BaseSimpleFragment {

    /** Load type passed to loadData for the next page (0 reloads from the first page). */
    public static final int LOAD_MORE = 1;

    protected RecyclerView recyclerView;

    protected int page = 1;
    protected int currentPage = 1;
    protected int pageIndex = 1;
    protected int nextPage = 1;
    protected int lastPage = 1;
    protected int loadedPage = 1;
    protected int committedPage = 1;
    protected int confirmedPage = 1;
    protected int savedPageIndex = 1;

    /** Launcher for pages opened for a result (share flows, item pages); results reach onActivityResult. */
    protected final ActivityResultLauncher<Intent> fragmentScope = pageInfo;
    protected final ActivityResultLauncher<Intent> pageSource = fragmentScope;
    protected final ActivityResultLauncher<Intent> requestManager = fragmentScope;
    protected final ActivityResultLauncher<Intent> itemListener = fragmentScope;
    protected final ActivityResultLauncher<Intent> imageLoader = fragmentScope;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private RecyclerView attachedList;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachList();
    }

    @Override
    public void onResume() {
        super.onResume();
        attachList();
    }

    /** Hooks the paging listeners to the fragment's list, once it exists. */
    private void attachList() {
        RecyclerView list = recyclerView != null ? recyclerView : BaseListAppCompatAct.findRecyclerView(getView());
        if (list == null || list == attachedList) {
            return;
        }
        attachedList = list;
        BaseListAppCompatAct.attachPaging(list, this::loadMore, this::onRefresh);
    }

    // ---------------------------------------------------------------- set-up
    @Override
    protected void initFragment() {
        super.initFragment();
        initRecyclerView();
        initRefreshLayout();
        initContentView();
        initExtraViews();
        initLoadingHelper();
        bindLoadingBar();
        setupLoadingBar();
        attachList();
    }

    protected void initFragment(int type) {
        initPage(type);
    }

    protected void initContent(int type) {
        initPage(type);
    }

    protected void setupView(int type) {
        initPage(type);
    }

    /** Sets the fragment up without loading (the fragment decides whether its list needs a load). */
    protected void initUi() {
        initFragment();
    }

    protected void initRecyclerView() {
    }

    protected void initRefreshLayout() {
    }

    protected void initContentView() {
    }

    protected void initExtraViews() {
    }

    protected void initLoadingHelper() {
    }

    protected void bindLoadingBar() {
    }

    protected void setupLoadingBar() {
    }

    // ---------------------------------------------------------------- paging
    /** Page counters back to the first page. */
    protected void resetPages() {
        page = 1;
        currentPage = 1;
        pageIndex = 1;
        nextPage = 1;
        lastPage = 1;
        loadedPage = 1;
        committedPage = 1;
        confirmedPage = 1;
        savedPageIndex = 1;
    }

    /** Pull-down: reloads from the first page, unless off or a load runs. */
    @Override
    public void onRefresh() {
        if (!refreshEnabled || isRequesting()) {
            return;
        }
        onRefresh(0);
    }

    protected void onRefresh(int type) {
        resetPages();
        loadData(0);
    }

    /** End of list: loads the next page, unless off or a load runs. */
    public void loadMore() {
        if (!loadMoreEnabled || isRequesting()) {
            return;
        }
        loadData(LOAD_MORE);
    }

    public void loadNextPage() {
        loadMore();
    }

    public void onLoadMore() {
        loadMore();
    }

    /** Loads again from the first page. */
    public void reload() {
        resetPages();
        loadData(0);
    }

    protected void prepareReload() {
        resetPages();
    }

    protected void retryRequest() {
        loadData(0);
    }

    /** Marks a load under way (isLoading), as its caller's loadData starts one; completeLoad ends it. */
    protected void startLoad() {
        markLoading();
    }

    /** The set-up and first load under one more name (fragments call it from onViewCreated). */
    protected void startLoad(int type) {
        initPage(type);
    }

    /** Reloads from the first page when type is 0, otherwise loads the next page. */
    protected void refreshPage(int type) {
        if (type == 0) {
            reload();
        } else {
            loadMore();
        }
    }

    /** refresh true reloads from the first page, false loads the next page. */
    protected void refreshOrLoad(int type, boolean refresh) {
        if (refresh) {
            resetPages();
            loadData(0);
        } else {
            loadData(type == 0 ? LOAD_MORE : type);
        }
    }

    protected void onNoDataRefresh() {
        reload();
    }

    /** Reloads when the list is still empty (a fragment shown again after a failed load). */
    public void autoRefreshIfNeeded() {
        RecyclerView list = attachedList;
        if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
            reload();
        }
    }

    public void scrollToTop() {
        if (attachedList != null) {
            attachedList.scrollToPosition(0);
        }
    }

    public void scrollToTopAndRefresh() {
        scrollToTop();
        reload();
    }

    public void scrollTopAndRefresh() {
        scrollToTopAndRefresh();
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    // ---------------------------------------------------------------- location
    /** Takes the newest last-known fix of the GPS and network providers. */
    protected void requestLocation() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Location best = PermissionUtil.lastKnownLocation(context);
        if (best != null) {
            onLocationResult(best);
        } else {
            onFailure(new IllegalStateException("no location fix"));
        }
    }

    /** Keeps the fix as the app's GPS location, which the location-based requests read. */
    public void onLocationResult(Location location) {
        Coordinates coordinates = new Coordinates();
        coordinates.setLat(location.getLatitude());
        coordinates.setLon(location.getLongitude());
        SettingsUtil.saveSysGpsLocation(getContext(), coordinates, false);
        onLocationUpdated(location);
    }

    /** A new fix was kept; fragments that list things near the user reload with it. */
    protected void onLocationUpdated(Location location) {
    }

    /** No fix: the stored location stays as it was. */
    public void onFailure(Exception e) {
        Log.w(getClass().getSimpleName(), "location lookup failed", e);
    }

    // ---------------------------------------------------------------- load results
    /** Ends a page load: the request is over and the loading bar shows its result. */
    protected void onDataLoaded(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void finishLoad(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void onListLoaded(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void onLoadFinished(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void showEmptyState(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void updateLoadState(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void updateLoadingBar(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void updateLoadingState(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void updateLoadFailState(int count, boolean success, String message) {
        showErrorState(count, success, message);
    }

    /** The set-up and first load under one more name (fragments call it once their root view is kept). */
    protected void setLoadState(int type) {
        initPage(type);
    }
}
