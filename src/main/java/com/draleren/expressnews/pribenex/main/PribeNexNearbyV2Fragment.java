/*
 * Shows a paged feed of nearby content for one address, mixes server-provided ads into it at fixed
 * list positions, and reports ad exposures while the list scrolls. The address comes from saved
 * state, fragment arguments, a device location fix, the location switcher, or an IP-based city
 * lookup, and once it is known content pages are fetched with a sequence number so that only the
 * newest response is applied. Pages collect in contentList and ads in adList, and rebuildItems
 * merges both into dataList, which the list adapter renders. Google native ads load one by one
 * after the ad list arrives, and each one that arrives triggers another rebuild.
 */
package com.draleren.expressnews.pribenex.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.TopicType;
import app.feed.Scheme;

import bus.EventBus;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexAdItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.pribenex.compose.post.geoAddress.SwitchLocationFragment;
import com.draleren.expressnews.pribenex.main.explore.PribeNexSubAdapter;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import de.com.belvonor.android.R;

import events.AdStatsEvent;

import app.post.ShopGuideListResponse;

import com.google.android.gms.ads.LoadAdError;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import listener.DataResultListener;

import logging.AppLogger;

import model.AdListData;
import app.product.Category;
import nearby.CategoryListResponse;
import nearby.CityData;
import nearby.CityResponse;

import app.route.DealPrefs;

import app.util.ActionDialogUtil;
import app.util.AppVariant;
import app.util.DensityUtil;
import util.GuideHelper;
import app.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PribeNexNearbyV2Fragment extends BaseRecycleViewFragment implements DataResultListener {

    private View rootView;
    private Activity activity;
    private GeoAddress geoAddress;

    /**
     * Server content across all loaded pages, without ads; cleared only when page 1 succeeds, so
     * later pages are appended to it.
     */
    private final ArrayList<GaldaTixItem> contentList = new ArrayList<>();
    /**
     * Ads from the last ad response, kept sorted by position so that rebuildItems can stop at the
     * first ad that falls beyond the list.
     */
    private final ArrayList<TopicType> adList = new ArrayList<>();
    /**
     * The merged list the content adapter renders; it is cleared and refilled by rebuildItems, so
     * edits made to it directly are lost on the next rebuild.
     */
    private final ArrayList<GaldaTixItem> dataList = new ArrayList<>();

    private final List<Category> categories = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Incremented for every content request; a response or error whose captured number no longer
     * matches it is dropped.
     */
    private int requestSeq = 0;
    private Integer categoryId;
    /**
     * Sent to the server with a "-" prefix, so "new" becomes "-new".
     */
    private String sortOrder = "new";

    private SmartRefreshLayout refreshLayout;
    private NearbyHeaderLayout headerLayout;
    private SingleViewSubAdapter gpsAdapter;
    private PribeNexSubAdapter pribeNexAdapter;
    private View openGpsView;

    /**
     * Number of adapter rows above the content rows: 1 while the GPS banner is shown, otherwise 0.
     * Layout positions minus this give indexes into the adapter data.
     */
    private int headerOffset = 0;
    /**
     * Exposure records gathered while the fragment is not visible to the user; they are held until
     * the next scroll and then posted.
     */
    private final List<ExposureRecord> adStats2Add = new ArrayList<>();
    /**
     * Ids of the records in adStats2Add, used only to skip duplicates.
     */
    private final List<String> adStats2AddCache = new ArrayList<>();
    /**
     * Records ready to post; flushAdStats empties it after each post.
     */
    private final List<ExposureRecord> cacheAdList = new ArrayList<>();

    /**
     * Local ads that became fully visible during a scroll, keyed by record id and stamped with
     * that time, so the time on screen can be measured once they scroll away.
     */
    private final HashMap<String, ExposureRecord> adRecords = new HashMap<>();
    /**
     * Ids already reported since the last rebuild; collectVisibleAd skips these, and removeAdStat
     * clears an id once its item leaves the screen so that it can be reported again later.
     */
    private final List<String> showedAdIds = new ArrayList<>();

    /**
     * The last visible positions seen, already reduced by headerOffset; trackExposure compares new
     * positions with these to find items entering or leaving the screen.
     */
    private int firstVisible;
    private int lastVisible;
    private int firstCompletelyVisible;
    private int lastCompletelyVisible;
    /**
     * Set once, to the first address that was replaced, and not overwritten after that.
     */
    private GeoAddress previousGeoAddress;
    private boolean userVisible;

    /**
     * Used when no address is known: the city lookup supplies one and then requests the first
     * page, while categories are fetched in parallel.
     */
    private void loadAllData() {
        requestCityAndContents();
        requestCategory();
    }

    private void requestCategory() {
        Disposable result =
                UgcRepository.getInstance().getGeoCategories()
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::onCategoriesLoaded, Throwable::printStackTrace);

        // CompositeDisposable.add returns false only once the container is disposed; onDestroyView
        // only clears it, so a false result is unexpected and is recorded as a non-fatal
        // exception.
        if (!disposables.add(result)) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("requestCategory add request fail"));
        }
    }

    /**
     * Calls the IP city lookup with a null argument; the result becomes the address in
     * onCityLoaded, and a failure goes to onRequestError.
     */
    private void requestCityAndContents() {
        Disposable disposable = UgcRepository.getInstance().getGeoIpCity(null)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onCityLoaded, this::onCityError);

        if (!disposables.add(disposable)) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("requestCityAndContents add request fail"));
        }
    }

    private void requestContents() {
        // The number is captured before the call and passed to both callbacks. For example, if
        // request 3 is still in flight when a category change starts request 4, request 3 arrives
        // with 3 != 4 and is ignored.
        int reqSeq = ++requestSeq;

        // Asks for 10 items of the current page for the address, the category (null means all) and
        // the sort order.
        Disposable result =
                UgcRepository.getInstance().getNearbyContentsAt(geoAddress, categoryId, "-" + sortOrder, page, 10)
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                res -> onContentsResponse(reqSeq, res),
                                throwable -> onContentsError(reqSeq, throwable));

        if (!disposables.add(result)) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("requestContents add request fail"));
        }
    }

    private void requestAds() {
        // Ad-free variants never request ads, and a detached fragment has no context to check
        // that.
        if (getContext() == null || AppVariant.isAdFree(getContext())) {
            return;
        }

        Disposable adDisposable = UgcRepository.getInstance().getPribeNexAds(geoAddress, "nearby")
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onAdsLoaded, Throwable::printStackTrace);
        disposables.add(adDisposable);
    }

    /**
     * Reuses loadData with the current page counter, which handleContentsResult has already moved
     * past the last page that returned data.
     */
    private void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        loadData(0);
    }

    private void onResumeExtra() {

    }

    /**
     * Called on every address change, not only after a failure. If the header is on another tab it
     * switches to the first one; otherwise it shows loading and reloads from page 1.
     */
    private void handleLocationFailed() {
        if (headerLayout != null && headerLayout.getCurrentIndex() != 0) {
            // 切回第一个 Tab
            headerLayout.setCurrentIndex(0);
        } else {
            // 重新加载列表，无数据时展示空布局
            resetAndLoad();
        }
    }

    /**
     * Builds the address from the lookup result and then starts loading page 1 of content for it;
     * an unsuccessful response is routed to onRequestError.
     */
    private void onCityLoaded(CityResponse cityResponse) {
        if (cityResponse.isSuccess()) {
            CityData data = cityResponse.getData();
            GeoAddress geoAddressInfo = new GeoAddress();

            // 这里判断下 是否拿到了请求城市，如果拿到了则用请求的 否则用App的经纬度填充
            Coordinates coordinateInfo = SettingsUtil.getCoordinatesPrefer(activity);
            CityInfo cityInfo = SettingsUtil.getSelectedCity();
            // The stored coordinates and city are used only when the lookup returned no name in
            // either language and both values are stored; otherwise the lookup data is used, even
            // if its names are empty.
            if (TextUtils.isEmpty(data.getNameCn())
                    && TextUtils.isEmpty(data.getNameEn())
                    && coordinateInfo != null
                    && cityInfo != null) {
                geoAddressInfo.setLat(coordinateInfo.getLat());
                geoAddressInfo.setLon(coordinateInfo.getLon());
                geoAddressInfo.setRelationNameCn(cityInfo.getName());
                geoAddressInfo.setRelationNameEn(cityInfo.getNameEn());
                // The display name prefers the English name and falls back to the other name.
                geoAddressInfo.setRelationName(!TextUtils.isEmpty(cityInfo.getNameEn()) ? cityInfo.getNameEn() : cityInfo.getName());
            } else {
                geoAddressInfo.setLat(data.getLat());
                geoAddressInfo.setLon(data.getLon());
                geoAddressInfo.setRelationType(3);
                geoAddressInfo.setRelationNameCn(data.getNameCn());
                geoAddressInfo.setRelationNameEn(data.getNameEn());
                geoAddressInfo.setRelationName(!TextUtils.isEmpty(data.getNameEn()) ? data.getNameEn() : data.getNameCn());
            }
            headerLayout.setLocation(geoAddressInfo);
            this.geoAddress = geoAddressInfo;

            // Runs before the content request so that an empty result already shows the
            // address-based empty state instead of the no-location one.
            updateEmptyView();
            page = 1;
            requestContents();
        } else {
            onRequestError(null, null);
        }
    }

    private void onCityError(Throwable throwable) throws Throwable {
        onRequestError(null, null);
    }

    /**
     * Only the newest content request may change the list.
     */
    private void onContentsResponse(int reqSeq, ShopGuideListResponse response) {
        if (reqSeq == requestSeq) {
            handleContentsResult(response);
        }
    }

    /**
     * Applies one content page: page 1 replaces contentList, later pages append to it, and the
     * page counter moves on only when the page had items.
     */
    private void handleContentsResult(ShopGuideListResponse response) {
        boolean isSuccess = response.isSuccess();
        if (isSuccess) {
            // Refresh and load-more start disabled in initView, and requestLocation turns
            // load-more off, so the first successful page turns them back on.
            if (this.page == 1) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setEnableRefresh(true);
                contentList.clear();
            }

            List<GaldaTixItem> list = (List) response.getData();
            boolean hasData = list != null && !list.isEmpty();
            if (hasData) {
                contentList.addAll(list);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(true);
            }
            // An empty later page leaves the list as it is, but an empty first page still
            // rebuilds, so that old items from a previous address or category disappear.
            if (hasData || page == 1) {
                rebuildItems();
            }

            if (this.page == 1) {
                pribeNexAdapter.notifyDataSetChanged();
                // With no category filter, the category bar in the header is shown only while the
                // first page has items; with a filter it keeps its current visibility.
                if (categoryId == null || categoryId < 1) {
                    this.headerLayout.setShowCategory(hasData);
                }
                DensityUtil.scrollToPosition(this.recyclerView, 0);
            } else {
                int start = pribeNexAdapter.getItemCount();
                pribeNexAdapter.notifyItemRangeInserted(start, pribeNexAdapter.getItemCount() - start);
            }
            // For example, after page 3 returns items, page becomes 4 and confirmedPage becomes 4;
            // if the next reset to page 1 fails, onRequestError puts page back to 4.
            page = page + ((hasData) ? 1 : 0);
            this.confirmedPage = page;

            recordRefreshTime();
        } else {
            // Passing false marks the refresh or load-more as failed in the refresh layout.
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
        }
        updateEmptyPadding();
        // Receives the merged list size, ads included, so the base class can choose between the
        // content and empty states.
        onLoadFinished(dataList.size(), isSuccess);
    }

    private void onContentsError(int reqSeq, Throwable throwable) throws Throwable {
        if (reqSeq == requestSeq) {
            onRequestError(null, reqSeq);
        }
    }

    /**
     * An unsuccessful response leaves the current categories unchanged.
     */
    private void onCategoriesLoaded(CategoryListResponse response) {
        if (response.isSuccess()) {
            List<Category> cats = (List) response.getData();
            categories.clear();
            if (cats != null && !cats.isEmpty()) {
                categories.addAll(cats);
            }

            // 需要把全部加进去
            if (categories.size() > 1) {
                Category allCategory = new Category();
                allCategory.setId("-1");
                allCategory.setName("全部");
                categories.add(0, allCategory);

                // 设置头部分类
                headerLayout.setCategories(categories, 0);
            } else {
                headerLayout.setCategories(null, 0);
            }
        }
    }

    /**
     * Drops every previous ad and destroys its native object before anything else, so the rebuild
     * first shows content without ads and the new ads are added afterwards.
     */
    private void onAdsLoaded(ApiResponse2<AdListData> adListDataApiResponse2) {
        releaseNativeAds();
        rebuildItems();

        if (getContext() == null
                || adListDataApiResponse2 == null
                || adListDataApiResponse2.getData() == null) {
            return;
        }

        // 合并 google 与本地广告，并按位置排序
        if (adListDataApiResponse2.getData().getGoogleAdvertisements() != null
                && adListDataApiResponse2.getData().getGoogleAdvertisements().size() > 0) {
            adList.addAll(adListDataApiResponse2.getData().getGoogleAdvertisements());
        }
        if (adListDataApiResponse2.getData().getLocalAdvertisements() != null
                && adListDataApiResponse2.getData().getLocalAdvertisements().size() > 0) {
            adList.addAll(adListDataApiResponse2.getData().getLocalAdvertisements());
        }
        // Sorted by position ascending; rebuildItems depends on this order to stop early.
        Collections.sort(adList, (a, b) -> Integer.compare(a.getPosition(), b.getPosition()));

        // 每 500ms 加载一个 google 广告
        Disposable requestDisposable = io.reactivex.rxjava3.core.Observable.zip(
                io.reactivex.rxjava3.core.Observable.interval(0L, 500L, TimeUnit.MILLISECONDS),
                io.reactivex.rxjava3.core.Observable.fromIterable(adList).
                        filter(item -> {
                            // Only Google slots that have a unit id are loaded; local ads need no
                            // loading and are placed by rebuildItems straight away.
                            return TextUtils.equals(item.getAdSlotType(), "google_ad")
                                    && !TextUtils.isEmpty(item.getUnitId());
                        }),
                (time, item) -> {
                    return item;
                })
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        item -> loadNativeAd(item),
                        Throwable::printStackTrace);
        disposables.add(requestDisposable);
    }

    /**
     * Builds one native ad request for the ad's unit id; a successful load hands the native object
     * to setNativeAd through onNativeAdReady, and a failure is only logged.
     */
    private void loadNativeAd(TopicType item) {
        if (getContext() == null || TextUtils.isEmpty(item.getUnitId())) {
            return;
        }

        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(getContext(), item.getUnitId());

        builder.forNativeAd(nativeAd -> {
            onNativeAdReady(item, nativeAd);
        });
        com.google.android.gms.ads.nativead.NativeAdOptions adOptions;
        // An image type of "big" asks for a different media aspect ratio than all other types.
        if (TextUtils.equals("big", item.getShowImgType())) {
            adOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()
                    .setMediaAspectRatio(2)
                    .build();
        } else {
            adOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()
                    .setMediaAspectRatio(4)
                    .build();
        }
        builder.withNativeAdOptions(adOptions)
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        String error =
                                "AppTag---- PribeNex(Follow) refreshAd -- onAdFailedToLoad: "
                                        + loadAdError.getMessage()
                                        + " \r\n";

                        AppLogger.log(error);
                    }
                })
                .build()
                .loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    private void onNativeAdReady(TopicType item, NativeAd nativeAd) {
        setNativeAd(item, nativeAd);
    }

    /**
     * Handles the result of the location switcher. The result either asks for a new device fix or
     * carries the chosen address, and ads are requested again in both cases.
     */
    private void handleGeoResult(Intent data) {
        if (previousGeoAddress == null) {
            previousGeoAddress = geoAddress;
        }
        boolean needRelocate =
                data.getBooleanExtra("extra_geo_need_relocate", false);
        // With the address cleared, a missing permission or disabled location service makes the
        // reload fall back to the IP city lookup, because loadData finds no address.
        if (needRelocate) {
            // 清空当前地址，重新定位
            geoAddress = null;
            loadingBar.showLoading();
            if (PermissionUtil.hasLocationPermission(activity)
                    && PermissionUtil.isLocationEnabled(activity)) {
                super.requestLocation();
            } else {
                handleLocationFailed();
            }
        } else {
            GeoAddress newGeoAddress =
                    (GeoAddress)
                            data
                                    .getSerializableExtra(
                                            "extra_geo_address");
            // If no address came back, the list is not reloaded, although ads are still requested
            // below.
            if (newGeoAddress != null) {
                geoAddress = newGeoAddress;
                headerLayout.setLocation(newGeoAddress);

                handleLocationFailed();
            }
        }

        requestAds();
    }

    /**
     * Sets up the empty state for three cases: an address is known, a fix failed although location
     * is available, or location permission or service is missing. Only the last two offer a
     * button, whose text matches the action onEmptyButtonClick will take.
     */
    private void updateEmptyView() {
        if (this.loadingBar == null) {
            return;
        }

        if (geoAddress != null) {
            // 已有地址，显示选地址提示
            this.loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_user_profile);
            this.loadingBar.setEmptyTextViewText(R.string.no_data_tip_select_address_v2);
            this.loadingBar.setEmptyButtonVisibility(View.GONE);
        } else {
            // 没有获取到地址
            this.loadingBar.setEmptyButtonVisibility(View.VISIBLE);
            this.loadingBar.setEmptyImageViewResource(R.drawable.icon_no_location);

            if (PermissionUtil.hasLocationPermission(activity)
                    && PermissionUtil.isLocationEnabled(activity)) {
                // gps定位失败
                this.loadingBar.setEmptyTextViewText(R.string.no_data_location_tip_nearby_gps_failed);
                this.loadingBar.setEmptyButtonText(R.string.no_data_btn_retry);
            } else {
                // 用户关闭定位
                this.loadingBar.setEmptyTextViewText(R.string.no_data_location_tip_nearby_no_gps_failed);
                this.loadingBar.setEmptyButtonText(R.string.no_data_btn_open_gps);
            }
            this.loadingBar.setEmptyButtonListener(this::onEmptyButtonClick);
        }
    }

    /**
     * Chooses the action by checking the same two conditions as updateEmptyView, so the button
     * label always matches what happens.
     */
    private void onEmptyButtonClick(View view) {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        // 可能是关闭定位/定位失败，给予对应的交互
        if (PermissionUtil.hasLocationPermission(activity)) {
            // 已授权
            if (PermissionUtil.isLocationEnabled(activity)) {
                // 重试定位
                this.loadingBar.showLoading();
                requestLocation();
            } else {
                // 去定位服务页面打开定位服务
                PermissionUtil.openLocationSettings(this, 23000);
            }
        } else {
            // 走权限流程
            requestLocationPermission();
        }
    }

    /**
     * Tracks local-ad exposure while the list is scrolling: an item that becomes fully visible is
     * stored with a timestamp, and one that leaves the screen is queued for reporting if it stayed
     * for at least one second. The caller passes a non-zero dy only, so the dy == 0 branch runs
     * only if another caller passes zero.
     */
    private void trackExposure(RecyclerView recyclerView, int dy) {
        if (getActivity() == null || !AppVariant.isStatsEnabled(getActivity())) {
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        if (pribeNexAdapter.getData() == null) {
            return;
        }
        updateItemOffset();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Layout positions are shifted by headerOffset, so index 0 is the first content row; with
        // the GPS banner shown, layout position 1 becomes index 0.
        final int newFcv = layoutManager.findFirstCompletelyVisibleItemPosition() - headerOffset;
        final int newLcv = layoutManager.findLastCompletelyVisibleItemPosition() - headerOffset;
        final int newFv = layoutManager.findFirstVisibleItemPosition() - headerOffset;
        final int newLv = layoutManager.findLastVisibleItemPosition() - headerOffset;

        // A negative value means no content row is fully visible, for example when only the banner
        // is.
        if (newLcv < 0) {
            return;
        }

        if (dy == 0) {
            // 需要依次把所有的可见的广告统计
            firstCompletelyVisible = 0;
            // Clamped so that a row beyond the data, such as the load-more footer, is never read.
            lastCompletelyVisible = Math.min(newLcv, pribeNexAdapter.getData().size() - 1);
            for (int i = firstCompletelyVisible; i <= lastCompletelyVisible; i++) {
                // Reported positions are 1-based, so data index 0 is sent as position 1.
                ExposureRecord record = createAdStat(i + 1, pribeNexAdapter.getData().get(i));
                if (record != null) {
                    record.setCreateTime(System.currentTimeMillis());
                    // 可见时直接缓存待上报，否则去重后暂存
                    if (userVisible) {
                        cacheAdList.add(record);
                        showedAdIds.add(record.getId());
                    } else {
                        if (!adStats2AddCache.contains(record.getId())) {
                            adStats2AddCache.add(record.getId());
                            adStats2Add.add(record);
                        }
                    }
                }
            }
            // 上报统计
            flushAdStats(cacheAdList);
        } else if (dy > 0) {
            // 列表发生变化则先发送上次缓存的
            flushPendingAds();

            if (lastCompletelyVisible != newLcv) {
                lastCompletelyVisible = newLcv;
                // The upper bound is checked here but not the lower one; newLcv is already known
                // to be at least 0 from the early return.
                if (newLcv < pribeNexAdapter.getData().size()) {
                    cacheAdStat(lastCompletelyVisible + 1, pribeNexAdapter.getData().get(lastCompletelyVisible));
                }
            }

            if (firstVisible != newFv) {
                firstVisible = newFv;
                if (firstVisible >= 0 && firstVisible < pribeNexAdapter.getData().size()) {
                    removeAdStat(pribeNexAdapter.getData().get(firstVisible));
                }
            }
        } else {
            // 列表发生变化则先发送上次缓存的
            flushPendingAds();

            if (firstCompletelyVisible != newFcv) {
                firstCompletelyVisible = newFcv;
                if (firstCompletelyVisible >= 0 && firstCompletelyVisible < pribeNexAdapter.getData().size()) {
                    cacheAdStat(firstCompletelyVisible + 1, pribeNexAdapter.getData().get(firstCompletelyVisible));
                }
            }

            if (lastVisible != newLv) {
                lastVisible = newLv;
                if (lastVisible >= 0 && lastVisible < pribeNexAdapter.getData().size()) {
                    removeAdStat(pribeNexAdapter.getData().get(lastVisible));
                }
            }
        }
    }

    /**
     * createAdStat returns null for everything except local ads that have a scheme, so only those
     * are timed.
     */
    private void cacheAdStat(int position, GaldaTixItem data) {
        if (data == null) return;
        ExposureRecord adUnit = createAdStat(position, data);
        if (adUnit == null) return;
        adUnit.setCreateTime(System.currentTimeMillis());
        adRecords.put(adUnit.getId(), adUnit);
    }

    /**
     * Looks the timed record up by the item's scheme value, which is "0" for anything that is not
     * a local ad. A record shown for at least 1000 ms is queued for the next post; a shorter one
     * is dropped.
     */
    private void removeAdStat(GaldaTixItem data) {
        if (data == null) {
            return;
        }

        // search cached item by scheme value
        String id = getAdSchemeValue(data);
        ExposureRecord adUnit = adRecords.get(id);
        long now = System.currentTimeMillis();
        // remove cached items, report those shown for at least one second
        if (adUnit != null) {
            if (now - adUnit.getCreateTime() >= 1000L) {
                cacheAdList.add(adUnit);
            }
            adRecords.remove(id);
        }
        // 只是清理下上次的记录，这样在用户滑回来的时刻能感知到并重新收集上报即可
        showedAdIds.remove(id);
    }

    /**
     * Returns the local ad's scheme value, or "0" for Google ads, ordinary items and local ads
     * without a scheme.
     */
    private String getAdSchemeValue(GaldaTixItem item) {
        String schemeValue = "0";
        if (item instanceof PribeNexAdItem) {
            PribeNexAdItem adCard = (PribeNexAdItem) item;
            if (adCard.isLocalAd()) {
                TopicType localAd = adCard.getAdvertisement();
                Scheme scheme = localAd.getScheme();
                if (scheme != null) {
                    schemeValue = scheme.schemeValue;
                }
            }
        }
        return schemeValue;
    }

    /**
     * Recomputed on every scroll because the banner can be shown or hidden at any time by
     * updateGpsState.
     */
    private void updateItemOffset() {
        headerOffset = 0;
        if (!gpsAdapter.isHidden()) {
            headerOffset += 1;
        }
    }

    /**
     * The duplicate-id set is cleared together with the list so that the next hidden period starts
     * empty.
     */
    private void flushPendingAds() {
        if (adStats2Add.size() > 0) {
            flushAdStats(adStats2Add);
            adStats2AddCache.clear();
        }
    }

    /**
     * Pushes the empty and error layouts below the header, and below the GPS banner while it is
     * shown, so they are not drawn under them. With a list that is not empty the padding is left
     * as it was.
     */
    private void updateEmptyPadding() {
        if (this.loadingBar == null) {
            return;
        }

        if (dataList.size() == 0) {
            int padding = headerLayout.getHeight();
            if (gpsAdapter.getItemCount() > 0) {
                padding += openGpsView.getHeight();
            }

            this.loadingBar.getErrorLayout().setPadding(0, padding, 0, 0);
            this.loadingBar.getEmptyLayout().setPadding(0, padding, 0, 0);
        }
    }

    /**
     * The banner is hidden only when the app has location permission and the location service is
     * on; either one missing shows it.
     */
    private void updateGpsState() {
        boolean hidden =
                PermissionUtil.hasLocationPermission(activity)
                        && PermissionUtil.isLocationEnabled(activity);
        if (hidden) {
            gpsAdapter.hide();
        } else {
            gpsAdapter.show();
        }
        gpsAdapter.notifyDataSetChanged();

        if (this.loadingBar != null) {
            updateEmptyView();
        }
    }

    /**
     * Posts the list on the event bus and then empties the same list object, so the next batch
     * starts empty.
     */
    private void flushAdStats(List<ExposureRecord> adList) {
        if (adList == null || adList.size() == 0) {
            return;
        }

        EventBus.getInstance().post(new AdStatsEvent(adList));
        adList.clear();
    }

    @Override
    protected void initLoadingBar() {
        if (getView() != null) {
            this.loadingBar = getView().findViewById(R.id.custom_loading_bar);

            if (this.loadingBar != null) {
                this.loadingBar.setRetryButtonListener(this::retryLoad);
                this.loadingBar.showLoading();
            }
        }
    }

    /**
     * Waits 1500 ms before reloading, which keeps the loading state visible and avoids instant
     * repeated retries.
     */
    private void retryLoad() {
        loadingBar.showLoading();
        loadingBar.postDelayed(
                this::reload,
                1500);
    }

    @Override
    public void showGuide() {
        if (pribeNexAdapter != null && pribeNexAdapter.getGuideView() != null) {
            new GuideHelper(activity, rootView, pribeNexAdapter.getGuideView()).show();
        }
    }

    /**
     * Only asks for a fix when one is possible; otherwise it just shows the matching empty state.
     * Load-more is switched off until the next first page succeeds.
     */
    @Override
    protected void requestLocation() {
        if (PermissionUtil.hasLocationPermission(activity)
                && PermissionUtil.isLocationEnabled(activity)) {
            refreshLayout.setEnableLoadMore(false);
            if (this.loadingBar != null) {
                this.loadingBar.setLoadingState(CustomLoadingBar.STATE_LOADING);
            }
            super.requestLocation();
        } else {
            updateEmptyView();
        }
    }

    /**
     * Without an address the IP city lookup runs first and requests page 1 itself; with an
     * address, categories are fetched again only on page 1 and only if no usable category list is
     * loaded yet.
     */
    @Override
    protected void loadData(int reqSeq) {
        if (geoAddress == null) {
            loadWithoutLocation();
        } else {
            if (page == 1
                    && (categories.size() < 2)) {
                requestCategory();
            }
            requestContents();
        }
    }

    private void loadWithoutLocation() {
        loadAllData();
    }

    /**
     * Finds the header, refresh layout and list, and wires the scroll-based exposure tracking.
     * Refresh and load-more stay disabled until the first page arrives.
     */
    @Override
    protected void initView() {
        View layout = getView();
        if (layout == null) {
            return;
        }

        headerLayout = layout.findViewById(R.id.nearby_header);
        headerLayout.setShowCategory(false);

        refreshLayout = layout.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setBackgroundResource(R.drawable.background_for_all);
        layout.findViewById(R.id.smart_footer).setBackgroundResource(R.drawable.background_for_all);

        recyclerView = layout.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // Exposures are collected only once scrolling stops, and only in variants
                        // with stats enabled.
                        if (newState != RecyclerView.SCROLL_STATE_IDLE
                                || getActivity() == null
                                || !AppVariant.isStatsEnabled(getActivity())) {
                            return;
                        }
                        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                            return;
                        }
                        if (pribeNexAdapter == null || pribeNexAdapter.getData() == null) {
                            return;
                        }

                        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Clamps the fully visible range to the data. For example, with the banner
                        // shown and layout positions 1 to 5 fully visible, data items 0 to 4 are
                        // collected.
                        final int newFcv = Math.max(0, layoutManager.findFirstCompletelyVisibleItemPosition() - headerOffset);
                        final int newLcv = Math.min(layoutManager.findLastCompletelyVisibleItemPosition() - headerOffset, pribeNexAdapter.getData().size() - 1);

                        for (int i = newFcv; i <= newLcv; i++) {
                            collectVisibleAd(i, pribeNexAdapter.getData().get(i));
                        }
                        flushAdStats(cacheAdList);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        if (dy != 0) {
                            trackExposure(recyclerView, dy);
                        }
                    }
                });

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        setupAdapters();
        setupHeader();
    }

    /**
     * Queues an item for reporting at most once while its id is in showedAdIds. An item timed
     * during scrolling is reported with its stored record, which keeps the earlier timestamp, and
     * is then removed from the timing map.
     */
    private void collectVisibleAd(int position, GaldaTixItem visibleItem) {
        if (visibleItem == null) {
            return;
        }

        ExposureRecord record = createAdStat(position + 1, visibleItem);
        if (record == null) return;

        String recordId = record.getId();
        ExposureRecord adRecord = adRecords.get(recordId);
        if (adRecord == null) {
            if (!showedAdIds.contains(recordId)) {
                record.setCreateTime(System.currentTimeMillis());
                cacheAdList.add(record);
                showedAdIds.add(recordId);
            }
        } else {
            if (!showedAdIds.contains(recordId)) {
                cacheAdList.add(adRecord);
                showedAdIds.add(recordId);
            }

            adRecords.remove(recordId);
        }
    }

    /**
     * The content adapter is created once and then reused when the view is recreated. Its list is
     * the same dataList object that rebuildItems refills in place.
     */
    private void setupAdapters() {
        if (pribeNexAdapter == null) {
            pribeNexAdapter = new PribeNexSubAdapter(activity, null, new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), dataList, "nearby");
            pribeNexAdapter.setShowLocation(false);
        }
        // The list observer is keyed by this fragment's hash code, and its disposable is cleared
        // with the other requests in onDestroyView.
        disposables.add(
                ActionDialogUtil.observeListChanges(this.hashCode(), dataList, pribeNexAdapter, "geo_converge"));
        pribeNexAdapter.setData(dataList);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, this.getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);

        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        openGpsView =
                LayoutInflater.from(activity)
                        .inflate(
                                R.layout.nearby_open_gps_layout,
                                (ViewGroup) recyclerView,
                                false);
        gpsAdapter =
                new SingleViewSubAdapter(
                        activity, new com.alibaba.android.vlayout.layout.SingleLayoutHelper(), 1);
        gpsAdapter.setView(openGpsView);
        // The banner adapter must come before the content adapter; headerOffset assumes the banner
        // is the only row above the content.
        adapters.add(gpsAdapter);
        adapters.add(pribeNexAdapter);

        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Must run after setupAdapters, because it uses openGpsView and gpsAdapter, which that method
     * creates.
     */
    private void setupHeader() {
        updateGpsState();
        openGpsView.findViewById(R.id.open_gps).setOnClickListener(this::onOpenGpsClick);
        headerLayout.setCategoryClickListener(this::onCategorySelected);
        headerLayout.setChangeLocListener(this::onChangeLocationClick);
        headerLayout.setLocation(geoAddress);
        headerLayout.setSortOrder(sortOrder);
        headerLayout.setSortOrderChangeListener(this::onSortOrderChanged);
    }

    /**
     * With permission already granted, only the location service can be off, so the user is sent
     * to its settings page.
     */
    private void onOpenGpsClick(View view) {
        if (PermissionUtil.hasLocationPermission(activity)) {
            PermissionUtil.openLocationSettings(this, 23000);
        } else {
            requestLocationPermission();
        }
    }

    /**
     * On API 23 and later, when a rationale is due, fine and coarse location are requested
     * directly; otherwise the request is handed to PermissionUtil. Both use code 23000, so
     * onRequestPermissionsResult refreshes the banner.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                LinkedHashSet<String> permissions = new LinkedHashSet<>();
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                requestPermissions(permissions.toArray(new String[0]), 23000);
                return;
            }
        }

        PermissionUtil.requestLocationPermission(null, this, 23000);
    }

    /**
     * An index beyond the loaded categories skips the update and the analytics event but still
     * reloads with the current category.
     */
    private void onCategorySelected(int idx, Object xx) {
        if (idx < categories.size()) {
            Category category = categories.get(idx);

            // 类型切换
            categoryId = Integer.valueOf(category.getId());
            // The synthetic "all" entry has id "-1", which becomes null here, meaning no category
            // filter. A non-numeric id would make Integer.valueOf throw.
            categoryId = (categoryId < 1) ? null : categoryId;

            AnalyticsEvent event = new AnalyticsEvent();
            event.module = "ugc";
            event.platform = "dm";
            // 分类名称
            event.label = category.getName();
            AnalyticsTracker.EventSender.track("dm-ugc-click", "click-dm-ugc-nearby-category", AnalyticsParams.forPage("ugcnearby"), event);
        }

        resetAndLoad();
    }

    private void onChangeLocationClick(View view) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.module = "ugc";
        event.platform = "dm";
        AnalyticsTracker.EventSender.track("dm-ugc-click", "click-dm-ugc-nearby-changelocation", AnalyticsParams.forPage("ugcnearby"), event);

        // The switcher starts from the current address; its result comes back through
        // onLocationSwitched.
        new SwitchLocationFragment("nearby", geoAddress, this::onLocationSwitched)
                .show(getChildFragmentManager(), getClass().getSimpleName());
    }

    /**
     * Forwards the result to onActivityResult with request code 1, so that handleGeoResult handles
     * it only when the result is RESULT_OK.
     */
    private void onLocationSwitched(int resultCode, Intent data) {
        onActivityResult(1, resultCode, data);
    }

    /**
     * Shows the loading state and requests page 1; the sequence number makes the new response
     * replace any page still in flight.
     */
    private void resetAndLoad() {
        if (loadingBar != null) {
            loadingBar.showLoading();
        }
        page = 1;
        loadData(0);
    }

    /**
     * Ignores repeated selection of the same order. A changed order is tracked as "new" or as any
     * other value, the second being logged as the hot sort.
     */
    private void onSortOrderChanged(String value) {
        if (!TextUtils.equals(sortOrder, value)) {
            sortOrder = value;

            AnalyticsEvent event = new AnalyticsEvent();
            event.module = "ugc";
            event.platform = "dm";
            String eventPosId;
            if ("new".equals(sortOrder)) {
                eventPosId = "click-dm-ugc-nearby-sortbynew";
            } else {
                eventPosId = "click-dm-ugc-nearby-sortbyhot";
            }
            AnalyticsTracker.EventSender.track("dm-ugc-click", eventPosId, AnalyticsParams.forPage("ugcnearby"), event);

            // During a refresh or load-more, autoRefresh would not start a new one, so page 1 is
            // requested directly; the sequence number drops the older response.
            if (refreshLayout.getState() == RefreshState.Refreshing
                    || refreshLayout.getState() == RefreshState.Loading) {
                page = 1;
                loadData(0);
                if (refreshLayout.getState() == RefreshState.Loading) {
                    loadingBar.showLoading();
                }
            } else {
                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * A pull-to-refresh reloads page 1 and the ad list together.
     */
    private void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        page = 1;
        loadData(0);
        requestAds();
    }

    /**
     * Stores the time of the last successful page load; needsRefresh compares against it.
     */
    private void recordRefreshTime() {
        DealPrefs.saveLong("nearby", getActivity(), System.currentTimeMillis());
    }

    /**
     * Merges contentList and adList into dataList. Ad positions are 1-based: with 10 content items
     * and ads at positions 3 and 8, the first goes to index 2 (11 items) and the second to index
     * 7.
     */
    private void rebuildItems() {
        dataList.clear();
        showedAdIds.clear();
        // A rebuild resets exposure bookkeeping, so visible ads are reported again once scrolling
        // next stops.
        cacheAdList.clear();

        // 按广告位置将广告插入列表
        if (contentList.size() > 0) {
            dataList.addAll(contentList);
            for (TopicType ad : adList) {
                if (ad == null) {
                    continue;
                }

                // Because adList is sorted, the first ad whose position is beyond the current size
                // ends the loop, and every later ad is skipped too. A Google ad without a loaded
                // native object is skipped but does not stop the loop.
                if (ad.getPosition() <= dataList.size()) {
                    if (TextUtils.equals(ad.getAdSlotType(), "google_ad")
                            && ad.getNativeAd() != null) {
                        PribeNexAdItem adItem = new PribeNexAdItem();
                        adItem.setContentType("google_advertisement");
                        adItem.setAdvertisement(ad);
                        // 列表从0开始
                        dataList.add(ad.getPosition() - 1, adItem);
                    } else if (TextUtils.equals(ad.getAdSlotType(), "local")
                            && TextUtils.equals(ad.getType(), "local_business")) {
                        PribeNexAdItem adItem = new PribeNexAdItem();
                        adItem.setContentType("local_advertisement");
                        adItem.setAdvertisement(ad);
                        // 列表从 0 开始
                        dataList.add(ad.getPosition() - 1, adItem);
                    }
                } else {
                    break;
                }
            }
        }

        // 同步定位信息并刷新列表
        if (pribeNexAdapter != null) {
            pribeNexAdapter.setGeoAddress(geoAddress);
            pribeNexAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared by city and content failures. It shows the empty state matching the location state,
     * marks the refresh as failed, and puts the page counter back to the last confirmed page.
     */
    @Override
    public void onRequestError(Object error, Object tag) {
        updateEmptyView();

        updateEmptyPadding();
        onLoadFinished(dataList.size(), false);

        gpsAdapter.notifyDataSetChanged();

        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        page = confirmedPage;
    }

    /**
     * 按位置找到对应的广告并设置 Native AD，然后重建列表
     */
    public void setNativeAd(
            TopicType ad, NativeAd nativeAd) {
        // Matches by position, so only the first ad with the same position receives the native
        // object. A replaced native object is destroyed, unless it is the same instance.
        if (ad == null || nativeAd == null) {
            return;
        }

        // 更新广告数据，使页面渲染的时候能有数据
        for (int index = 0; index < adList.size(); index++) {
            TopicType innerAd = adList.get(index);
            if (innerAd == null) {
                continue;
            }

            if (ad.getPosition() == innerAd.getPosition()) {
                if (innerAd.getNativeAd() != null && innerAd.getNativeAd() != nativeAd) {
                    innerAd.getNativeAd().destroy();
                }
                innerAd.setNativeAd(nativeAd);
                break;
            }
        }

        // 这里用于更新广告加载后重新渲染
        rebuildItems();
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the cached activity instead of the given inflater, so onAttach must have
        // run first.
        rootView =
                LayoutInflater.from(activity)
                        .inflate(
                                R.layout.pribenex_nearby_fragment, container, false);

        return rootView;
    }

    /**
     * Does nothing while the loading bar is busy; otherwise it scrolls to the top if there are
     * items and starts a refresh.
     */
    @Override
    public void scrollTopAndRefresh() {
        if (this.loadingBar == null || this.loadingBar.isLoading()) {
            return;
        }

        if (!dataList.isEmpty() && this.recyclerView != null) {
            DensityUtil.scrollToPosition(this.recyclerView, 0);
        }

        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Checks only when no refresh or load is running, then waits 200 ms and checks again in
     * refreshIfStale before refreshing.
     */
    @Override
    public void autoRefreshIfNeeded() {
        if (refreshLayout != null && refreshLayout.getState().equals(RefreshState.None)) {
            if (needsRefresh()) {
                // 延时后自动刷新
                handler.postDelayed(this::refreshIfStale, 200);
            }
        }
    }

    /**
     * True when the last successful load was more than 20 * 60 * 1000 = 1,200,000 ms (20 minutes)
     * ago and the list has items; an empty list is never refreshed here.
     */
    private boolean needsRefresh() {
        long lastTime = DealPrefs.readLong("nearby", getActivity());
        return System.currentTimeMillis() - lastTime > 20 * 60 * 1000 && dataList.size() > 0;
    }

    private void refreshIfStale() {
        if (refreshLayout.getState().equals(RefreshState.None)) {
            if (needsRefresh()) {
                // 先把列表重置到头部，再触发刷新
                if (dataList.size() > 1) {
                    DensityUtil.scrollToPosition(recyclerView, 0);
                }

                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * The flag decides whether exposures found in trackExposure's dy == 0 branch are posted at
     * once or kept in adStats2Add.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }

    ////////////////////////////////////////////////
    // 曝光逻辑
    ////////////////////////////////////////////////

    private ExposureRecord createAdStat(
            int actualPosition, GaldaTixItem visibleItem) {
        // Builds an exposure record only for a local ad that has a scheme; articles, plain posts,
        // Google ads and any other item give null.
        HashMap<String, Object> extra = new HashMap<>();
        String coverUrl = "";

        // skip article and plain post
        if (visibleItem.isPostOrArticle()) {
            return null;
        } else {
            if (visibleItem instanceof PribeNexAdItem) {
                PribeNexAdItem card = (PribeNexAdItem) visibleItem;
                TopicType ad = card.getAdvertisement();
                if (card.isGoogleAd()) {
                    return null;
                } else if (card.isLocalAd()) {
                    if (ad.getScheme() == null) {
                        return null;
                    }

                    Scheme scheme = ad.getScheme();
                    ExposureRecord adUnit =
                            new ExposureRecord(
                                    scheme.schemeValue,
                                    scheme.schemeResType,
                                    categoryId == null ? "0" : String.valueOf(categoryId),
                                    ad.getAdSlotType(),
                                    "moon_show",
                                    actualPosition,
                                    String.valueOf(ad.getAdSlotNum()),
                                    ad.isAdvertiser(),
                                    "moon_show",
                                    coverUrl,
                                    "",
                                    "nearby"
                            );
                    extra.put("position_type", "v");
                    if (ad.getLocalCity() != null) {
                        extra.put("city_id", ad.getLocalCity().getId());
                    }
                    adUnit.setExtra(extra);
                    return adUnit;
                }
            }
        }
        return null;
    }

    /**
     * The fragment created here has no arguments, so the address comes from saved state, a fix or
     * the city lookup.
     */
    public static PribeNexNearbyV2Fragment newEmptyInstance() {
        return new PribeNexNearbyV2Fragment();
    }

    public static PribeNexNearbyV2Fragment newInstance(GeoAddress geoAddress) {
        PribeNexNearbyV2Fragment fragment = new PribeNexNearbyV2Fragment();
        Bundle bundle = new Bundle();
        // This key is read again in onViewCreated and written again in onSaveInstanceState.
        bundle.putSerializable("geoAddressInfo", geoAddress);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Caches the host activity; onCreateView and the permission checks use this field.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            previousGeoAddress =
                    geoAddress =
                            (GeoAddress) savedInstanceState.getSerializable("geoAddressInfo");
        }
        // Arguments are read only when no address is known yet, so a restored or switched
        // address takes priority over one passed in newInstance.
        if (geoAddress == null && getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments.containsKey("geoAddressInfo")) {
                previousGeoAddress =
                        geoAddress = (GeoAddress) arguments.getSerializable("geoAddressInfo");
            }
        }

        // A view recreated while the fragment kept its merged list shows that list again without
        // loading; otherwise page 1 and the ads are loaded.
        initPage();

        if (!dataList.isEmpty()) {
            onLoadFinished(dataList.size(), true);

            refreshLayout.setEnableLoadMore(true);
            showContent();
        } else {
            resetAndLoad();
            requestAds();
        }
    }

    @Override
    public void onLocationResult(Location location) {
        super.onLocationResult(location);
        // The fix becomes the address, so the reload lists what is near it instead of asking for
        // the city.
        GeoAddress locatedAddress = new GeoAddress();
        locatedAddress.setLat(location.getLatitude());
        locatedAddress.setLon(location.getLongitude());
        geoAddress = locatedAddress;
        // handleLocationFailed reloads page 1 for the new address or switches the header back to
        // its first tab.
        headerLayout.setLocation(locatedAddress);
        handleLocationFailed();
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        super.onFailure(e);
        // Reloads after a failed fix; with no address this falls back to the IP city lookup.
        handleLocationFailed();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 23000 is the code used by every location permission request in this class.
        if (requestCode == 23000) {
            updateGpsState();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 23000 also marks the return from the location settings screen; code 1 comes from the
        // location switcher through onLocationSwitched.
        if (requestCode == 23000) {
            updateGpsState();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            handleGeoResult(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the banner because permission or the location service may have changed while
        // the fragment was in the background.
        updateGpsState();
        onResumeExtra();
    }

    @Override
    public void onDestroy() {
        // 释放 NativeAds
        releaseNativeAds();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // clear disposes every pending request but leaves the container usable, so requests made
        // after the view is recreated can still be added.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Destroys every loaded native ad, empties adList, and removes any ad item found in
     * contentList, destroying its native ad if it has one.
     */
    private void releaseNativeAds() {
        // 1. 释放独立广告列表的 NativeAds
        for (TopicType ad : adList) {
            if (ad.getNativeAd() != null) {
                ad.getNativeAd().destroy();
                ad.setNativeAd(null);
            }
        }
        adList.clear();

        // 2. 移除内容列表中的广告项并释放其 NativeAd
        Iterator<GaldaTixItem> iterator = contentList.iterator();
        while (iterator.hasNext()) {
            GaldaTixItem item = iterator.next();
            if (item instanceof PribeNexAdItem) {
                PribeNexAdItem adItem = (PribeNexAdItem) item;
                if (adItem.getAdvertisement() != null) {
                    if (adItem.getAdvertisement().getNativeAd() != null) {
                        adItem.getAdvertisement().getNativeAd().destroy();
                    }
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null address is not saved, so a restored fragment then falls back to its arguments or
        // a new lookup.
        if (geoAddress != null) {
            outState.putSerializable("geoAddressInfo", geoAddress);
        }
    }
}
