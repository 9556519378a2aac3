/*
 * Shows a paged list of GaldaTixItem content in a pull-to-refresh RecyclerView, in one of two
 * modes chosen by whether a GeoAddress was supplied. Without one, a single list is filled by
 * getNearbyContentsFiltered using the given coordinates or no position at all. With one, a header
 * bound to the relation's details sits above the converged feed from getConvergeContents, followed
 * by a section header and a second list from getNearbyContentsFiltered. Requests start in
 * loadData, run on the io scheduler and return to the main thread, landing in handleFeedResult or
 * onLoadError, which keep the page counters and the refresh layout's state in step. Analytics
 * exposure is sent on resume, or deferred until the first load completes.
 */
package com.draleren.expressnews.pribenex.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.main.MainActivity;
import com.draleren.expressnews.pribenex.main.explore.PribeNexSubAdapter;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import bus.EventBus;

import event.ScrollEvent;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.post.ShopGuideListResponse;

import app.util.DensityUtil;
import app.util.ActionDialogUtil;
import app.util.PermissionUtil;

import app.pribenex.GeoInfoHolder;
import app.pribenex.PribeNexTask;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PribeNexNearbyFragment extends BaseRecycleViewFragment {

    private Activity activity;
    private SmartRefreshLayout refreshLayout;
    /**
     * Converged-feed items in geo mode, or the whole list when there is no GeoAddress; displayed
     * by nearbyAdapter.
     */
    private final ArrayList<GaldaTixItem> nearbyItems = new ArrayList<>();
    private PribeNexSubAdapter nearbyAdapter;
    private DelegateAdapter dataAdapter;
    /**
     * Section header placed between the two lists in geo mode; it is shown only while the second
     * list has content.
     */
    private SingleViewSubAdapter headerAdapter;
    private String contentType = "";
    private GeoAddress geoInfo;
    private Coordinates coordinates;
    /**
     * Holds the relation-detail view used as the top header in geo mode; bound in onDataReady.
     */
    private GeoInfoHolder headerHelper;
    /**
     * Measured lazily on the first scroll callback and cached, since the header may not be laid
     * out earlier.
     */
    private int headerHeight = 0;
    private int eventId;
    /**
     * Second list in geo mode, filled from getNearbyContentsFiltered with the real relation type
     * and id.
     */
    private final ArrayList<GaldaTixItem> geoItems = new ArrayList<>();
    private PribeNexSubAdapter geoAdapter;
    /**
     * Relation details fetched by loadRelationInfo, or geoInfo itself when that fetch fails; null
     * means the fetch is still pending, which keeps updateEmptyState from revealing content.
     */
    private GeoAddress relationInfo;

    /**
     * Set by the first feed response of either kind; together with pendingExposure it lets an
     * exposure skipped in onResume be sent once data has arrived.
     */
    private boolean hasLoadedOnce = false;
    private boolean pendingExposure = false;

    /**
     * Next page of the second geo-mode list; geoPage holds its last successful value and is
     * restored into nearbyPage on error. currentPage and loadedPage play the same roles for the
     * converged or single list.
     */
    private int nearbyPage = 1;
    private int geoPage = 1;
    /**
     * True while the converged feed still has pages; onLoadMore uses it to choose which list to
     * extend.
     */
    private boolean geoHasMore = true;

    /**
     * Holds every in-flight request so onDestroyView can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * A null page appends nothing, but the adapter is still notified.
     */
    private void appendItems(List<GaldaTixItem> incoming,
                             List<GaldaTixItem> target,
                             PribeNexSubAdapter adapterToNotify) {
        if (incoming != null && target != null) {
            target.addAll(incoming);
        }
        if (adapterToNotify != null) {
            adapterToNotify.notifyDataSetChanged();
        }
    }

    /**
     * postDelayed on the loading bar runs retryRequest on the main thread after 1500 ms, with the
     * loading state already showing.
     */
    private void retryLoad() {
        loadingBar.showLoading();
        loadingBar.postDelayed(this::retryRequest, 1500L);
    }

    /**
     * Handles a converged-feed page as tabType 2; a failed response goes to onLoadError(2), which
     * rolls the page counter back.
     */
    private void onNearbyFeedLoaded(ApiResponse2 response) throws Throwable {
        if (!response.isSuccess()) {
            onLoadError(2);
            return;
        }
        handleFeedResult((List<GaldaTixItem>) response.getData(), response.isHasMore(), 2);
        // handleFeedResult has normally advanced a page counter by now, so the content is
        // revealed. Example: the first converged page reports no more data, leaving currentPage at
        // 1 and nearbyPage reset to 1 for the chained load, so this is skipped.
        if (currentPage > 1 || nearbyPage > 1) {
            updateEmptyState(true);
        }
        // hasLoadedOnce is set before the call so that sendFeedExposure can now report the empty
        // case instead of deferring again.
        if (!hasLoadedOnce) {
            hasLoadedOnce = true;
            if (isResumed() && pendingExposure) {
                sendFeedExposure();
            }
        }
    }

    /**
     * A failed or empty relation lookup is not fatal: onLoadError(3) falls back to geoInfo and
     * still completes the header.
     */
    private void onRelationInfoLoaded(ApiResponse2 response) throws Throwable {
        if (!response.isSuccess()) {
            onLoadError(3);
            return;
        }
        relationInfo = (GeoAddress) response.getData();
        if (relationInfo == null) {
            onLoadError(3);
            return;
        }
        onDataReady();
    }

    /**
     * Handles the filtered feed as tabType 1: the second list in geo mode, or the only list
     * otherwise.
     */
    private void onGeoFeedLoaded(ShopGuideListResponse response) throws Throwable {
        if (!response.isSuccess()) {
            onLoadError(1);
            return;
        }
        handleFeedResult(response.getData(), response.isHasMore(), 1);
        if (currentPage > 1 || nearbyPage > 1) {
            updateEmptyState(true);
        }
        if (!hasLoadedOnce) {
            hasLoadedOnce = true;
            if (isResumed() && pendingExposure) {
                sendFeedExposure();
            }
        }
    }

    /**
     * Pull-to-refresh restarts the converged or single list at page 1; load-more stays off until a
     * page-1 response turns it back on.
     */
    private void onRefresh(RefreshLayout it) {
        refreshLayout.setEnableLoadMore(false);
        currentPage = 1;
        loadData(0);
    }

    /**
     * Empty-state button used when no location is known. With permission granted, a disabled
     * location service sends the user to settings and an enabled one reloads from page 1; 23000 is
     * the request code used for both permission and settings results.
     */
    private void requestLocationPermission(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (PermissionUtil.hasLocationPermission(activity)) {
            if (PermissionUtil.isLocationEnabled(activity)) {
                refreshFromStart();
            } else {
                PermissionUtil.openLocationSettings(this, 23000);
            }
            return;
        }

        // When Android says a rationale should be shown, fine and coarse location are requested
        // directly, with the LinkedHashSet keeping fine first; other cases go to PermissionUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Set<String> permissions = new LinkedHashSet<>();
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            requestPermissions(permissions.toArray(new String[0]), 23000);
            return;
        }

        PermissionUtil.requestLocationPermission(null, this, 23000);
    }

    /**
     * With no GeoAddress and no coordinates the host activity is simply closed; otherwise
     * MainActivity is opened with index 2 and childIndex 1 before closing.
     */
    private void openExplore(View v) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (geoInfo == null && coordinates == null) {
            activity.finish();
            return;
        }
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("index", 2);
        intent.putExtra("childIndex", 1);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * A null Coordinates is stored as is and leads to the position-less request in loadData. An
     * empty contentType is omitted, so onViewCreated falls back to "".
     */
    public static PribeNexNearbyFragment newInstanceWithCoordinates(@Nullable Coordinates coordinates, String contentType) {
        PribeNexNearbyFragment fragment = new PribeNexNearbyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("coordinates", coordinates);
        if (!TextUtils.isEmpty(contentType)) {
            bundle.putString("contentType", contentType);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * eventId is carried on every PribeNexTask and ScrollEvent this fragment posts. It reads as 0
     * when absent.
     */
    public static PribeNexNearbyFragment newInstanceWithGeoInfo(@NonNull GeoAddress geoInfo, int eventId, String contentType) {
        PribeNexNearbyFragment fragment = new PribeNexNearbyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("geoAddressInfo", geoInfo);
        bundle.putInt("eventId", eventId);
        if (!TextUtils.isEmpty(contentType)) {
            bundle.putString("contentType", contentType);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Full reload with the loading bar set to loading, unlike onRefresh, which leaves the loading
     * bar's state unchanged.
     */
    private void refreshFromStart() {
        refreshLayout.setEnableLoadMore(false);
        if (loadingBar != null) {
            loadingBar.setLoadingState(CustomLoadingBar.STATE_LOADING);
        }
        currentPage = 1;
        loadData(0);
    }

    /**
     * Converged feed for currentPage, ten items per page, delivered to onNearbyFeedLoaded as
     * tabType 2; geoInfo must be non-null.
     */
    private void loadGeoFeed() {
        disposables.add(UgcRepository.getInstance()
                .getConvergeContents(
                        contentType,
                        false,
                        geoInfo.getLat(),
                        geoInfo.getLon(),
                        geoInfo.getRelationType(),
                        geoInfo.getRelationId(),
                        currentPage, 10
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNearbyFeedLoaded, this::onNearbyFeedError));
    }

    /**
     * Looked up by relation id, type and language; loadData calls this only while relationInfo is
     * null.
     */
    private void loadRelationInfo() {
        disposables.add(UgcRepository.getInstance()
                .getGeoInfoById(geoInfo.getRelationId(), geoInfo.getRelationType(), geoInfo.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRelationInfoLoaded, this::onRelationInfoError));
    }

    /**
     * Ten items per page; lat and lng are null when no position is known. Results go to
     * onGeoFeedLoaded as tabType 1.
     */
    private void loadNearbyFeed(String contentType, @Nullable Double lat, @Nullable Double lng,
                                @Nullable Integer relationType, @Nullable String relationId, int page) {
        disposables.add(UgcRepository.getInstance()
                .getNearbyContentsFiltered(contentType, lat, lng, relationType, relationId, null,
                        null, page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGeoFeedLoaded, this::onGeoFeedError));
    }

    /**
     * Rebuilds the layout manager and delegate adapter on each call, while reusing existing
     * sub-adapters and their lists. In geo mode the order is relation header, converged list,
     * section header, second list; without geoInfo only the single list is added, although a
     * GeoInfoHolder is still created.
     */
    private void setupAdapters() {
        if (nearbyAdapter == null) {
            nearbyAdapter = new PribeNexSubAdapter(activity, null, new LinearLayoutHelper(), nearbyItems, geoInfo != null ? "geo_converge" : "nearby");
        }
        // The item-update subscription is kept in disposables, so it ends with the view.
        disposables.add(ActionDialogUtil.observeItemUpdates(hashCode(), nearbyItems, nearbyAdapter, "geo_converge"));
        nearbyAdapter.setData(nearbyItems);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        dataAdapter = new DmDelegateAdapter(layoutManager, false, this.getClass().getSimpleName());
        recyclerView.setAdapter(dataAdapter);
        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        headerHelper = new GeoInfoHolder(activity, recyclerView);
        if (geoInfo != null) {
            SingleViewSubAdapter headerAdapter = new SingleViewSubAdapter(activity, new SingleLayoutHelper(), 1);
            headerAdapter.setView(headerHelper.getRootView());
            adapters.add(headerAdapter);
        }
        adapters.add(nearbyAdapter);
        if (geoInfo != null) {
            nearbyAdapter.setGeoMode(true);
            if (this.headerAdapter == null) {
                this.headerAdapter = new SingleViewSubAdapter(activity, new SingleLayoutHelper(), 2);
                View header = LayoutInflater.from(activity).inflate(R.layout.listitem_nearby_content_item, recyclerView, false);
                this.headerAdapter.setView(header);
            }
            adapters.add(this.headerAdapter);
            if (geoAdapter == null) {
                geoAdapter = new PribeNexSubAdapter(activity, null, new LinearLayoutHelper(), geoItems, "geo_converge_nearby", false);
            }
            disposables.add(ActionDialogUtil.observeItemUpdates(hashCode(), geoItems, geoAdapter, "geo_converge"));
            geoAdapter.setData(geoItems);
            adapters.add(geoAdapter);
            // Section header visibility follows geoItems, so a rebuilt layout keeps the current
            // state.
            if (geoItems.size() > 0) {
                this.headerAdapter.showView();
            } else {
                this.headerAdapter.hideView();
            }
        } else {
            nearbyAdapter.setGeoMode(false);
        }
        dataAdapter.setAdapters(adapters);
    }

    /**
     * Single-list mode, where "more" is inferred from a non-empty page rather than a server flag.
     * Example: page 1 with 0 items clears the list, marks no more data and hides the RecyclerView;
     * page 3 with 0 items only ends load-more with no more data.
     */
    private void handleNearbyResult(List<GaldaTixItem> items) {
        boolean hasMore = items != null && !items.isEmpty();
        if (currentPage == 1) {
            refreshLayout.setEnableLoadMore(true);
            nearbyItems.clear();
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore(true);
            refreshLayout.setNoMoreData(!hasMore);
        } else {
            if (!hasMore) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(true);
            }
        }
        appendItems(items, nearbyItems, nearbyAdapter);
        if (currentPage == 1 && nearbyItems.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Both counters end up at the next page to request; onLoadError restores currentPage from
        // loadedPage.
        loadedPage = ++currentPage;
    }

    /**
     * tabType 1 is the filtered feed and 2 the converged feed; without geoInfo both take the
     * single-list path.
     */
    private void handleFeedResult(List<GaldaTixItem> items, boolean hasMore, int tabType) {
        if (geoInfo == null) {
            handleNearbyResult(items);
            return;
        }

        PribeNexSubAdapter targetAdapter;
        List<GaldaTixItem> targetList;
        // Second list: page 1 clears it and shows the section header only if this page brought
        // items.
        if (tabType == 1) {
            targetList = geoItems;
            targetAdapter = geoAdapter;
            boolean hasNewItems = items != null && !items.isEmpty();

            if (nearbyPage == 1) {
                geoItems.clear();
                if (hasNewItems) {
                    headerAdapter.showView();
                } else {
                    headerAdapter.hideView();
                }
                headerAdapter.notifyDataSetChanged();
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(true);
                refreshLayout.setNoMoreData(!hasNewItems);
            } else {
                if (!hasNewItems) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore(true);
                }
            }

            // Advances the second list's page and records it as the last good value for rollback.
            geoPage = ++nearbyPage;

            if (nearbyItems.isEmpty() && geoItems.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            targetAdapter = nearbyAdapter;
            targetList = nearbyItems;

            // Becomes false when the server reports no more pages or sends an empty page, so later
            // load-more calls switch to the second list.
            geoHasMore = hasMore && items != null && !items.isEmpty();
            if (currentPage == 1) {
                targetList.clear();
            }
            // Only when more pages exist is the refresh finished and the page advanced here;
            // otherwise refresh state is left for the chained second-list load to close.
            if (hasMore) {
                if (currentPage == 1) {
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.finishRefresh();
                }
                refreshLayout.finishLoadMore(true);
                loadedPage = ++currentPage;
            } else {
                // Converged feed has no more data: continue with the nearby feed from its first page
                nearbyPage = 1;
                geoPage = 1;
                loadData(1);
            }
        }

        // Runs after the bookkeeping of both branches, including the branch that has just started
        // the chained load.
        appendItems(items, targetList, targetAdapter);

    }

    /**
     * In geo mode the tag depends only on relationType: the merchant tag when it is 2, the
     * location tag otherwise.
     */
    private void sendFeedExposure() {
        if (geoInfo != null) {
            AnalyticsTracker.trackExposure(geoInfo.getRelationType() == 2 ? "dm-ugc-feed-merchant" : "dm-ugc-feed-location");
            return;
        }
        if (PermissionUtil.hasLocationPermission(activity)
                && PermissionUtil.isLocationEnabled(activity)) {
            if (nearbyItems.size() > 0) {
                AnalyticsTracker.trackExposure("dm-ugc-feed-nearby");
            } else {
                // An empty list before any load has finished is not reported as empty; the
                // exposure is deferred to the first feed response.
                if (hasLoadedOnce) {
                    AnalyticsTracker.trackExposure("dm-ugc-none-nearby");
                } else {
                    pendingExposure = true;
                }
            }
        } else {
            AnalyticsTracker.trackExposure("dm-ugc-location-notopened");
        }
    }

    /**
     * Without geoInfo, coordinates or a stored GPS location, shows a location prompt whose text
     * and button depend on permission and service state. Otherwise shows an explore prompt whose
     * button is hidden when explicit coordinates were given.
     */
    private void updateEmptyView() {
        if (geoInfo == null && coordinates == null && SettingsUtil.getLocationByGps(activity) == null) {
            loadingBar.setEmptyButtonVisibility(View.VISIBLE);
            loadingBar.setEmptyImageViewResource(R.drawable.icon_no_location);
            if (PermissionUtil.hasLocationPermission(activity)
                    && PermissionUtil.isLocationEnabled(activity)) {
                loadingBar.setEmptyTextViewText(R.string.no_data_location_tip_nearby_gps);
                loadingBar.setEmptyButtonText(R.string.load_refresh);
            } else {
                loadingBar.setEmptyTexts(R.string.no_data_location_tip_nearby_no_gps, R.string.no_data_location_sub_tip_nearby);
                loadingBar.setEmptyButtonText(R.string.no_data_btn_open_gps);
            }
            loadingBar.setEmptyButtonListener(this::requestLocationPermission);
        } else {
            loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_user_profile);
            if (coordinates != null) {
                loadingBar.setEmptyTextViewText(R.string.no_data_tip_select_address);
                loadingBar.setEmptyButtonVisibility(View.GONE);
            } else {
                loadingBar.setEmptyTextViewText(R.string.no_data_tip_nearby);
                loadingBar.setEmptyButtonVisibility(View.VISIBLE);
            }
            loadingBar.setEmptyButtonText(R.string.no_data_btn_view_explore);
            loadingBar.setEmptyButtonListener(this::openExplore);
        }
    }

    /**
     * Codes: 1 filtered feed, 2 converged feed, 3 relation lookup. Code 3 uses geoInfo as header
     * data and completes normally. Other codes end loading and show state 1 if any list or the
     * relation info has content, else 0. They close refresh and load-more as failed after 100 ms
     * and roll the page counters back.
     */
    private void onLoadError(Object result) {
        if (result instanceof Integer && ((int) result == 3)) {
            relationInfo = geoInfo;
            onDataReady();
        } else {
            finishLoading();
            int loadingState = 0;
            if (nearbyItems.size() > 0 || geoItems.size() > 0 || relationInfo != null) {
                loadingState = 1;
            }
            boolean show = loadingState > 0;
            showLoadResult(loadingState, show);

            if (refreshLayout != null) {
                refreshLayout.finishRefresh(100);
                refreshLayout.finishLoadMore(100, false, false);
            }
            // Example: a refresh sets currentPage to 1; if it fails while loadedPage is 4, the
            // next load-more asks for page 4 again.
            currentPage = loadedPage;
            nearbyPage = geoPage;
        }
    }

    /**
     * Runs once relation info or its fallback is set: binds the top header, redraws all sections,
     * reveals content only if a list already has items, and posts PribeNexTask tagged with
     * eventId.
     */
    private void onDataReady() {
        headerHelper.bind(relationInfo);
        dataAdapter.notifyDataSetChanged();
        updateEmptyState(false);
        EventBus.getInstance().post(new PribeNexTask(eventId, relationInfo));
    }

    /**
     * Content stays hidden while geo mode still waits for relation info, or, when checkAdapter is
     * false, while both lists are empty; otherwise the combined item count is passed as the result
     * state.
     */
    private void updateEmptyState(boolean checkAdapter) {
        boolean hidden = (geoInfo != null && relationInfo == null)
                || (!checkAdapter && nearbyItems.size() <= 0 && geoItems.size() <= 0);
        if (!hidden) {
            finishLoading();
            int loadingState = nearbyItems.size() + geoItems.size();
            showLoadResult(loadingState, true);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindLoadingBar() {
        loadingBar = getView().findViewById(R.id.custom_loading_bar);
        if (loadingBar != null) {
            updateEmptyView();
            loadingBar.setRetryButtonListener(this::retryLoad);
            loadingBar.showLoading();
        }
    }

    /**
     * Reloads only when location permission is granted and the service is on; otherwise only the
     * empty-state prompt is refreshed.
     */
    @Override
    protected void reloadData() {
        if (PermissionUtil.hasLocationPermission(activity)
                && PermissionUtil.isLocationEnabled(activity)) {
            refreshLayout.setEnableLoadMore(false);
            if (loadingBar != null) {
                loadingBar.setLoadingState(CustomLoadingBar.STATE_LOADING);
            }
            super.reloadData();
        } else {
            updateEmptyView();
        }
    }

    /**
     * Switches to a new GeoAddress in place and writes it into the arguments so a recreated view
     * reads it back. A null section header means geo-mode adapters were never built, so they are
     * built here. Clearing relationInfo makes loadData fetch it again.
     */
    public void setGeoAddress(GeoAddress geoAddress, String type) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putSerializable("geoAddressInfo", geoAddress);
        }
        geoInfo = geoAddress;
        contentType = type;
        if (headerAdapter == null) {
            setupAdapters();
        }
        relationInfo = null;
        currentPage = 1;
        nearbyPage = 1;
        nearbyItems.clear();
        geoItems.clear();
        nearbyAdapter.notifyDataSetChanged();
        if (geoAdapter != null) {
            geoAdapter.notifyDataSetChanged();
        }
        recyclerView.setVisibility(View.GONE);
        if (loadingBar != null) {
            loadingBar.showLoading();
        }
        finishLoading();
        loadData(0);
    }

    // type 1 loads the nearby feed shown below the geo content
    @Override
    protected void loadData(int type) {
        // In geo mode the relation lookup runs alongside the requested feed; types 0 and 2 both
        // load the converged feed. Without geoInfo the type is ignored and the single list loads
        // currentPage.
        if (geoInfo != null) {
            if (relationInfo == null) {
                loadRelationInfo();
            }
            if (type != 1) {
                loadGeoFeed();
            } else {
                loadNearbyFeed(
                        contentType,
                        geoInfo.getLat(),
                        geoInfo.getLon(),
                        geoInfo.getRealRelationType(),
                        geoInfo.getRealRelationId(),
                        nearbyPage
                );
            }
        } else if (coordinates != null) {
            loadNearbyFeed(contentType, coordinates.getLat(), coordinates.getLon(), null, null, currentPage);
        } else {
            loadNearbyFeed(contentType, null, null, null, null, currentPage);
        }
    }

    @Override
    protected void initViews() {
        View view = getView();
        if (view == null) {
            return;
        }
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Load-more starts disabled and the list hidden until a first page arrives.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        setupAdapters();
        recyclerView.setVisibility(View.GONE);
        // Only geo mode, which has the top header, reports scroll progress through ScrollEvent.
        if (geoInfo != null) {
            int titleBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    RecyclerView.LayoutManager layoutManager = PribeNexNearbyFragment.this.recyclerView.getLayoutManager();
                    if (layoutManager instanceof VirtualLayoutManager) {
                        VirtualLayoutManager virtualLayoutManager = (VirtualLayoutManager) layoutManager;
                        if (virtualLayoutManager.findFirstVisibleItemPosition() == 0) {
                            View firstVisibleItem = virtualLayoutManager.findViewByPosition(0);
                            if (firstVisibleItem != null) {
                                if (headerHeight == 0) {
                                    headerHeight = headerHelper.getRootView().getMeasuredHeight();
                                }
                                // Progress stays 0 until the top of item 0 passes half of
                                // toolBarMinTop, then grows linearly. Example: a 150 px title bar
                                // and a 600 px header give toolBarMinTop -450; top -225 posts 0,
                                // top -300 about 0.33 and top -450 posts 1.
                                int toolBarMinTop = titleBarHeight - headerHeight;
                                int top = firstVisibleItem.getTop();
                                if (top < toolBarMinTop / 2) {
                                    EventBus.getInstance().post(new event.ScrollEvent(eventId, top * 2.0F / toolBarMinTop - 1.0F));
                                } else {
                                    EventBus.getInstance().post(new ScrollEvent(eventId, 0));
                                }
                            }
                        } else {
                            // Once item 0 is off screen, progress is posted as 1.
                            EventBus.getInstance().post(new ScrollEvent(eventId, 1));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(activity).inflate(R.layout.ptr_to_refresh_recycler5, container, false);
    }

    /**
     * clear() disposes pending requests so their callbacks no longer touch the destroyed views,
     * but leaves the container usable for a recreated view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    /**
     * Permission and location state may have changed while paused, so the prompt is rebuilt before
     * exposure is sent.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateEmptyView();
        sendFeedExposure();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before initUi, so geoInfo, coordinates and eventId are set before
        // anything else in this method uses them.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            geoInfo = (GeoAddress) arguments.getSerializable("geoAddressInfo");
            coordinates = arguments.getParcelable("coordinates");
            eventId = arguments.getInt("eventId");
            contentType = arguments.getString("contentType", "");
        }
        initUi();
        // Items kept from an earlier view are shown again without a new request; otherwise loading
        // starts from page 1.
        if (!nearbyItems.isEmpty()) {
            showLoadResult(nearbyItems.size(), true);
            refreshLayout.setEnableLoadMore(true);
            finishLoading();
        } else {
            refreshFromStart();
        }
    }

    /**
     * A new location restarts the converged or single list at page 1 without showing the loading
     * bar.
     */
    @Override
    public void onLocationUpdated(Location location) {
        super.onLocationUpdated(location);
        currentPage = 1;
        loadData(0);
    }

    /**
     * Request errors use the same codes as unsuccessful responses.
     */
    private void onNearbyFeedError(Throwable throwable) throws Throwable {
        onLoadError(2);
    }

    private void onRelationInfoError(Throwable throwable) throws Throwable {
        onLoadError(3);
    }

    private void onGeoFeedError(Throwable throwable) throws Throwable {
        onLoadError(1);
    }

    /**
     * Extends the converged list while it has pages, then the second list; in single-list mode the
     * type has no effect.
     */
    private void onLoadMore(RefreshLayout refreshEvent) {
        loadData(geoHasMore ? 2 : 1);
    }

    public void scrollToTop() {
        DensityUtil.scrollToPosition(activity, this.recyclerView, 0);
    }
}
