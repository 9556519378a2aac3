/*
 * Shows the signed-in user's feed of followed posts and articles with Google native ads mixed in,
 * plus a banner at the top that tracks a draft being published. A page request goes through
 * requestFollowList and handleFollowResponse to appendShows. Page 1 is also written to a per-user
 * cache file, which is read back when a request fails and nothing is shown yet. Ads arrive through
 * requestFeedList, are loaded one by one and attached by updateNativeAd. rebuildDisplayList then
 * merges followedShows and adList into displayShows, the list the adapter reads. Local broadcasts
 * edit these lists in place and report the publish service's progress.
 */
package com.draleren.expressnews.pribenex.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsLogger;

import bus.EventBus;

import storage.FileUtils;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexAdItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.fastjson.JSON;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.db.AppDatabase;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.draleren.expressnews.pribenex.ArticlePostSendService;
import com.draleren.expressnews.pribenex.main.explore.PribeNexSubAdapter;
import com.draleren.expressnews.user.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import core.Logger;
import executor.TaskExecutor;

import logging.AppLogger;
import entity.DraftEntity;

import event.FollowRefreshEvent;

import app.feed.TopicType;

import follow.FollowListResponse;

import hint.ToastHelper;

import home.TopicMessage;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import listener.DataResultListener;

import network.NetworkChecker;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.route.DealPrefs;

import account.UserSession;

import facebookshare.FacebookShareHelper;

import model.GoogleAdResponse;

import toast.ToastUtil;

import app.util.ActionDialogUtil;
import app.util.AppVariant;
import app.util.DensityUtil;
import app.util.ShareHelper;

import io.reactivex.rxjava3.core.Observable;

/**
 * Also acts as the DataResultListener, and requestFollowList sends its own errors to onError with
 * the tag that callback checks for.
 */
public class PribeNexMainV2ListFragment extends BaseRecycleViewFragment implements DataResultListener {
    private static final String TAG = PribeNexMainV2ListFragment.class.getSimpleName();
    /**
     * Set on the first onTabSelected call and after a cached list is shown; while false,
     * onTabSelected only sets it and skips the timed refresh.
     */
    private boolean loaded;
    /**
     * Set in onAttach and not cleared here, so onResume's !attached test passes only if the
     * fragment resumes before onAttach has run.
     */
    private boolean attached;
    private Activity activity;
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PribeNexSubAdapter pribeNexAdapter;
    private PribeNexActionReceiver actionReceiver;
    /**
     * Followed content exactly as the server or cache returned it, with no ads; displayShows is
     * always rebuilt from this list.
     */
    private final ArrayList<GaldaTixItem> followedShows = new ArrayList();
    /**
     * Ad slots from the feed response, kept sorted by ascending position; a slot joins the display
     * only once it holds a loaded NativeAd.
     */
    private final ArrayList<TopicType> adList = new ArrayList();
    /**
     * initAdapter hands this list to the adapter, so the UI is updated by changing it in place and
     * notifying the adapter; it must never be reassigned.
     */
    private final ArrayList<GaldaTixItem> displayShows = new ArrayList();
    private final BaseSubAdapter.OnItemClickListener itemClickListener;
    /**
     * Set from outside; when the user is signed in, the empty-state button calls its switchTab(1).
     */
    public TopicMessage composeEntry;
    /**
     * Part of the cache file name "msl_" + userId + "_follow", which is used for both writing and
     * reading the cache.
     */
    private String userId = "";
    /**
     * True only while sendProgressView has been added to listContainer; updateProgress and the
     * publish broadcast touch the banner only while it is set.
     */
    private boolean sendingInProgress;
    /**
     * Last progress value handed to updateProgress, kept even while no banner is shown so a new
     * banner starts from it; reset to 0 on removal.
     */
    private float sendProgress = 0.0F;
    private LinearLayout listContainer;
    private PribeNexProgressView sendProgressView;
    /**
     * Extras from the latest publish broadcast, copied into the intent when publishDraft restarts
     * the send service.
     */
    private Bundle sendExtras;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Exposure-tracking subscription for the current adapter; replaced in initAdapter and disposed
     * in onDestroy.
     */
    private Disposable exposureTracker;

    public PribeNexMainV2ListFragment() {
        this.loaded = false;
        // Built in the constructor because the field is final and the lambda has to reach this
        // instance's onAdapterItemClick.
        this.itemClickListener = (BaseSubAdapter.OnItemClickListener)(position, object) -> {
            this.onAdapterItemClick(position, object);
        };
    }

    /**
     * Logs a "ugc_click" event only for PribeNex items that are posts or articles, passing the
     * item's content type and id and an empty page value; ads and other items are ignored.
     */
    private void onAdapterItemClick(int position, Object object) {
        if (object instanceof PribeNex) {
            PribeNex pribeNex = (PribeNex)object;
            if (pribeNex.isPostOrArticle()) {
                this.logClick("ugc_click", ((GaldaTixItem)object).contentType, pribeNex.getId(), "");
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Does nothing until the fragment has an activity, which onAttach supplies.
        if (this.userVisible && this.activity != null) {
            EventBus.getInstance().post(new FollowRefreshEvent());
            // Reloads only once the list view exists and the user is signed in, and only if a new
            // follow was flagged or nothing followed has loaded yet.
            if (this.recyclerView != null && UserSession.isLoggedIn() && (App.hasNewFollowed || this.followedShows.isEmpty())) {
                this.autoRefresh();
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        // Stored before super.onAttach so the activity reference is set before the base class runs
        // its attach logic.
        this.activity = activity;
        this.attached = true;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(de.com.belvonor.android.R.layout.pribenex_main_v2list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Stored first because initLoadingBar and initContentView look up their views from
        // rootView.
        this.rootView = view;
        this.pribeNexAdapter = null;
        this.sendingInProgress = false;
        this.setupViews(0);
        this.updateEmptyView();
        // A kept instance whose view is rebuilt still holds its data in displayShows, so it only
        // hides the loader; otherwise it shows the loader and asks for page 1 and the ads.
        if (!this.displayShows.isEmpty()) {
            if (this.loadingBar != null) {
                this.loadingBar.dismiss();
            }
        } else {
            if (this.loadingBar != null) {
                this.loadingBar.showLoading();
            }

            this.requestData(1);
            this.requestFeedList();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty("follow") && savedInstanceState != null) {
            this.userId = (String)savedInstanceState.getSerializable("user_id");
        }

        // Registered here and unregistered in onDestroy, so the receiver lasts for the fragment's
        // whole life, not just the life of its view.
        this.registerActionReceiver();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as a Serializable under "user_id", the same key onCreate reads back.
        outState.putSerializable("user_id", this.userId);
    }

    @Override
    public void onDestroy() {
        // Clears pending subscriptions so late responses do not reach a destroyed fragment, then
        // destroys every native ad that is still held.
        this.loadingBar.dismiss();
        this.followedShows.clear();
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.actionReceiver);
        this.disposables.clear();
        if (this.exposureTracker != null) {
            this.exposureTracker.dispose();
        }

        this.releaseNativeAds();
        super.onDestroy();
    }

    @Override
    protected void initLoadingBar() {
        // Falls back to getActivity when onAttach has not supplied an activity.
        if (this.activity == null) {
            this.activity = this.getActivity();
        }

        this.loadingBar = (CustomLoadingBar)this.rootView.findViewById(de.com.belvonor.android.R.id.custom_loading_bar);
        if (this.loadingBar != null) {
            // The empty text and button label depend on the sign-in state when this runs;
            // updateEmptyView sets them again later.
            this.loadingBar.setEmptyImageViewResource(de.com.belvonor.android.R.drawable.icon_no_data_follow);
            this.loadingBar.setEmptyButtonVisibility(View.VISIBLE);
            if (UserSession.isLoggedIn()) {
                this.loadingBar.setEmptyTextViewText(this.getResources().getString(de.com.belvonor.android.R.string.no_data_tip_follow_logged_in));
                this.loadingBar.setEmptyButtonText(this.getResources().getString(de.com.belvonor.android.R.string.no_data_btn_view_explore));
            } else {
                this.loadingBar.setEmptyTextViewText(this.getResources().getString(de.com.belvonor.android.R.string.no_data_tip_follow_not_login));
                this.loadingBar.setEmptyButtonText(this.getResources().getString(de.com.belvonor.android.R.string.no_data_btn_dologin));
            }

            this.loadingBar.setEmptyButtonListener(v -> this.onEmptyButtonClick(v));
            this.loadingBar.setRetryButtonListener(() -> this.onRetryClick());
        }

    }

    /**
     * A signed-in user is taken to tab 1 through composeEntry; a signed-out user is sent to
     * LoginActivity.
     */
    private void onEmptyButtonClick(View v) {
        if (UserSession.isLoggedIn()) {
            if (this.composeEntry != null) {
                this.composeEntry.switchTab(1);
            }
        } else {
            this.startActivity(new Intent(this.activity, LoginActivity.class));
        }

    }

    /**
     * Shows the loader at once and starts the refresh 1500 ms later; autoRefresh does nothing if a
     * request is still running then.
     */
    private void onRetryClick() {
        this.loadingBar.showLoading();
        this.loadingBar.postDelayed(() -> {
            this.autoRefresh();
        }, 1500L);
    }

    @Override
    protected void initContentView() {
        this.refreshLayout = (SmartRefreshLayout)this.rootView.findViewById(de.com.belvonor.android.R.id.smart_refresh_layout);
        this.refreshLayout.setBackgroundResource(de.com.belvonor.android.R.drawable.background_for_all);
        this.rootView.findViewById(de.com.belvonor.android.R.id.smart_footer).setBackgroundResource(de.com.belvonor.android.R.drawable.background_for_all);
        // Load-more stays off until appendShows handles a first page, so no next page can be asked
        // for before page 1.
        this.refreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh reloads page 1 and the ads, while load-more asks for the page that
        // this.page currently holds.
        this.refreshLayout.setOnRefreshListener((layout) -> {
            this.onRefreshLoad(layout);
        });
        this.refreshLayout.setOnLoadMoreListener((layout) -> {
            this.onRefreshRequested(layout);
        });
        this.recyclerView = (RecyclerView)this.rootView.findViewById(de.com.belvonor.android.R.id.recycler_view);
        this.initAdapter();
        this.page = 1;
        this.listContainer = (LinearLayout)this.rootView.findViewById(de.com.belvonor.android.R.id.list_container_layout);
    }

    /**
     * The 1 only gets past requestData's guard; the page actually fetched is this.page. For
     * example, after the first page loads, appendShows sets page to 2, so load-more fetches page
     * 2.
     */
    private void onRefreshRequested(RefreshLayout layout) {
        this.requestData(1);
    }

    /**
     * Ads are asked for again only when a context exists and the build is not the ad-free variant.
     */
    private void onRefreshLoad(RefreshLayout layout) {
        this.refreshFollowList();
        if (this.getContext() != null && !AppVariant.isAdFree(this.getContext())) {
            this.requestFeedList();
        }

    }

    /**
     * The argument only decides whether to fetch: any value other than 1 does nothing, and the
     * page sent is this.page.
     */
    @Override
    protected void requestData(int page) {
        if (page == 1) {
            this.requestFollowList();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void showError(Message msg) {
        Logger.i(TAG, "showError");
        super.showError(msg);
        // When nothing is shown and a cache file exists, the cached list is shown; after the first
        // page, an empty list shows the empty view and a non-empty one just hides the loader.
        if (this.displayShows.size() == 0 && this.hasCachedFollowList()) {
            this.loadCachedInBackground();
        } else if (this.page > 1) {
            if (this.displayShows.size() == 0) {
                this.updateEmptyView();
            } else if (this.loadingBar != null) {
                this.loadingBar.dismiss();
            }
        }

    }

    /**
     * Ignores null input. Only the first slot with the same position gets the ad, and then the
     * display list is rebuilt so the ad appears.
     */
    public void updateNativeAd(TopicType adItem, NativeAd nativeAd) {
        if (adItem != null && nativeAd != null) {
            for(int i = 0; i < this.adList.size(); ++i) {
                TopicType item = this.adList.get(i);
                if (item != null && adItem.getPosition() == item.getPosition()) {
                    item.setNativeAd(nativeAd);
                    break;
                }
            }

            this.rebuildDisplayList();
        }
    }

    @Override
    public void onShare() {
        // Shares only when the adapter has share data.
        if (this.pribeNexAdapter != null && this.pribeNexAdapter.getShareData() != null) {
            (new ShareHelper(this.activity, this.rootView, this.pribeNexAdapter.getShareData())).share();
        }
    }

    @Override
    public void scrollToTopAndRefresh() {
        // Skipped while the loader covers the list; otherwise it scrolls to the top when there is
        // content, then starts a pull-to-refresh.
        if (this.loadingBar != null && !this.loadingBar.isShowing()) {
            if (!this.displayShows.isEmpty() && this.recyclerView != null) {
                DensityUtil.scrollToPosition(this.recyclerView, 0);
            }

            if (this.refreshLayout != null) {
                this.refreshLayout.autoRefresh();
            }
        }

    }

    @Override
    public void onTabSelected() {
        // The first selection only sets loaded; later selections refresh after 200 ms, but only
        // when shouldAutoRefresh allows it.
        if (!this.loaded) {
            this.loaded = true;
        } else if (this.shouldAutoRefresh()) {
            this.handler.postDelayed(() -> {
                this.autoRefresh();
            }, 200L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing 2 makes refreshIfNeeded reload whenever this test passes; drafts are read again
        // on every resume so the publish banner stays current.
        if (this.displayShows.isEmpty() && (this.shouldAutoRefresh() || !this.attached)) {
            this.refreshIfNeeded(2);
        }

        this.loadDraftsFromDb();
    }

    @Override
    public void onClick(View v) {
        // sendProgressView uses this fragment as its click listener, so its retry and save-draft
        // buttons arrive here.
        int id = v.getId();
        if (id == de.com.belvonor.android.R.id.retry_btn) {
            this.retryPublish();
        } else if (id == de.com.belvonor.android.R.id.save_draft_btn) {
            this.saveDraftClick();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Passes results to the Facebook share helper; any exception is printed and not
            // rethrown.
            FacebookShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Object sender, @Nullable Object object) {
        // Reacts only to the "api_get_follow_list" tag; any other sender or object is ignored.
        if (object != null && object.equals("api_get_follow_list")) {
            this.finishRequest();
            if (this.displayShows.size() > 0) {
                this.loadingBar.dismiss();
            }

            this.onLoadFailed();
        }

    }

    private void handleFollowResponse(FollowListResponse response) {
        // Runs on the main thread because requestFollowList observes there. Only page 1 is cached,
        // as the whole response serialized to JSON bytes; a failed write is ignored.
        this.finishRequest();
        if (response.isSuccess()) {
            if (this.page == 1) {
                String key = "msl_" + this.userId + "_follow";

                try {
                    byte[] resultB = JSON.toJSONBytes(response);
                    FileUtils.write(FileUtils.cacheDir, key, resultB);
                } catch (Exception ignored) {
                }

                if (this.userVisible) {
                    EventBus.getInstance().post(new FollowRefreshEvent());
                }
            }

            this.showFollowList((List)response.getData());
        } else {
            // Shows the server's error text if there is one, otherwise a fixed fallback message,
            // then goes through the failure path.
            ToastUtil.show(!TextUtils.isEmpty(response.getError()) ? response.getError() : "请求出错啦");
            this.onLoadFailed();
        }

    }

    private void handleFeedAdsResponse(ApiResponse2<GoogleAdResponse> response) {
        // Old ads are destroyed and removed from displayShows before the new slots are added, so
        // ads from two responses never mix.
        this.releaseNativeAds();
        if (this.pribeNexAdapter != null) {
            this.pribeNexAdapter.notifyDataSetChanged();
        }

        if (this.getContext() != null && response != null && response.getData() != null && response.getData().getGoogleAdList() != null && response.getData().getGoogleAdList().size() > 0) {
            this.adList.addAll(response.getData().getGoogleAdList());
            // Sorted ascending because rebuildDisplayList stops at the first slot past the end of
            // the list.
            Collections.sort(this.adList, PribeNexMainV2ListFragment::comparePosition);
            // Loads one Google ad slot every 500 ms
            Disposable disposable = Observable.zip(Observable.interval(0L, 500L, TimeUnit.MILLISECONDS), Observable.fromIterable(this.adList).filter(PribeNexMainV2ListFragment::isGoogleAd), PribeNexMainV2ListFragment::toAdItem).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe((adItem) -> {
                this.loadAd(adItem);
            }, Throwable::printStackTrace);
            this.disposables.add(disposable);
        }

    }

    /**
     * Orders slots by ascending position; equal positions compare as 0.
     */
    private static int comparePosition(TopicType first, TopicType second) {
        if (first.getPosition() > second.getPosition()) {
            return 1;
        } else {
            return first.getPosition() < second.getPosition() ? -1 : 0;
        }
    }

    /**
     * Only "google_ad" slots with a non-empty unit id are loaded; any other slot stays in adList
     * with no NativeAd and so is never shown.
     */
    private static boolean isGoogleAd(TopicType ad) throws Throwable {
        return TextUtils.equals(ad.getAdSlotType(), "google_ad") && !TextUtils.isEmpty(ad.getUnitId());
    }

    /**
     * The interval tick only sets the pace and is dropped.
     */
    private static TopicType toAdItem(Long tick, TopicType ad) throws Throwable {
        return ad;
    }

    private void loadAd(TopicType adItem) {
        // Needs a context and a unit id. One media aspect ratio value is used for the "big" image
        // type and another for the rest.
        if (this.getContext() != null && !TextUtils.isEmpty(adItem.getUnitId())) {
            com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this.getContext(), adItem.getUnitId());
            builder.forNativeAd((nativeAd) -> {
                this.onAdLoaded(adItem, nativeAd);
            });
            builder.withNativeAdOptions(TextUtils.equals("big", adItem.getShowImgType()) ? (new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()).setMediaAspectRatio(2).build() : (new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()).setMediaAspectRatio(4).build()).withAdListener(
                    new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
                            // A failed load is only logged, and its slot stays without an ad and
                            // out of the list.
                            AppLogger.log("Shopfeed---- PribeNex(Follow) refreshAd -- onAdFailedToLoad: " + adError.getMessage() + " \r\n");
                        }
                    }
            ).build().loadAd((new com.google.android.gms.ads.AdRequest.Builder()).build());
        }

    }

    /**
     * Called by the ad loader with the ad it built for this slot.
     */
    private void onAdLoaded(TopicType adItem, NativeAd nativeAd) {
        this.updateNativeAd(adItem, nativeAd);
    }

    private void showFollowList(List<PribeNexAdItem> list) {
        this.showList();
        this.appendShows(list);
    }

    private void appendShows(List<PribeNexAdItem> list) {
        // An empty or null page counts as no new items; on page 1 it clears the list, and on later
        // pages it marks that there is no more data.
        boolean hasNewItems = list != null && !list.isEmpty();
        if (this.page == 1) {
            this.followedShows.clear();
        }

        if (list != null) {
            this.followedShows.addAll(list);
        }

        // Page 1 replaces the list: it turns on load-more, ends the refresh and scrolls to the
        // top; later pages only end the load-more.
        if (this.page == 1) {
            this.refreshLayout.setEnableLoadMore(true);
            this.refreshLayout.finishRefresh();
            this.refreshLayout.setNoMoreData(!hasNewItems);
            DensityUtil.scrollToPosition(this.recyclerView, 0);
            this.pribeNexAdapter.notifyDataSetChanged();
        } else {
            if (!hasNewItems) {
                this.refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                this.refreshLayout.finishLoadMore(true);
            }

            int count = this.pribeNexAdapter.getItemCount();
            this.pribeNexAdapter.notifyItemRangeInserted(count, this.pribeNexAdapter.getItemCount() - count);
        }

        this.saveLastRefreshTime();
        // page now points at the next page to ask for, and confirmedPage keeps it so onLoadFailed
        // can go back to it. For example, a first page of 10 items sets both to 2.
        ++this.page;
        this.confirmedPage = this.page;
        // page 2 with nothing followed means the first page came back empty, so the list view is
        // hidden and the empty view is shown.
        if (this.page == 2 && this.followedShows.isEmpty()) {
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        this.rebuildDisplayList();

        this.updateEmptyView();
    }

    /**
     * Shows cached data as a full replacement, then sets page back to 1 so the next network
     * request starts again at the first page.
     */
    private void onFollowListLoaded(List<PribeNexAdItem> list) {
        this.showList();
        this.followedShows.clear();
        if (list != null) {
            this.followedShows.addAll(list);
        }

        // An empty cache hides the list and shows the empty state; otherwise the empty state is
        // updated with the item count.
        if (this.followedShows.size() < 1) {
            this.refreshLayout.setNoMoreData(false);
            this.recyclerView.setVisibility(View.GONE);
            this.updateEmptyView();
        } else {
            this.updateEmptyState(this.followedShows.size(), true);
        }

        this.page = 1;
        this.rebuildDisplayList();
        if (this.pribeNexAdapter != null) {
            this.pribeNexAdapter.notifyDataSetChanged();
        }

        this.loaded = true;
    }

    private void rebuildDisplayList() {
        // Starts again from followedShows every time, so calling it repeatedly never duplicates
        // ads. With nothing followed, no ads are shown.
        this.displayShows.clear();
        if (this.followedShows.size() > 0) {
            this.displayShows.addAll(this.followedShows);
            Iterator listF = this.adList.iterator();

            // Inserts loaded native ads at their 1-based positions
            while(listF.hasNext()) {
                TopicType item = (TopicType)listF.next();
                if (item != null) {
                    // Position p goes in at index p - 1 of the list built so far. For example,
                    // with 5 items and slots 3 and 8, the ad goes in at index 2, giving 6 items,
                    // and 8 > 6 ends the loop.
                    if (item.getPosition() > this.displayShows.size()) {
                        break;
                    }

                    // Slots whose ad has not loaded are skipped, so ads at later positions are not
                    // moved.
                    if (item.getNativeAd() != null) {
                        PribeNexAdItem adItem = new PribeNexAdItem();
                        adItem.setContentType("google_advertisement");
                        adItem.setAdvertisement(item);
                        this.displayShows.add(item.getPosition() - 1, adItem);
                    }
                }
            }
        }

        if (this.pribeNexAdapter != null) {
            this.pribeNexAdapter.notifyDataSetChanged();
        }

    }

    private void onLoadFailed() {
        // Shows the cache only when nothing is loaded yet; both refresh indicators are ended as
        // failed, and page goes back to the last page that succeeded.
        if (this.followedShows.size() == 0 && this.hasCachedFollowList()) {
            this.loadCachedInBackground();
        } else {
            this.updateEmptyView();
        }

        if (this.refreshLayout != null) {
            this.refreshLayout.finishRefresh(false);
            this.refreshLayout.finishLoadMore(false);
        }

        this.page = this.confirmedPage;
    }

    private void saveLastRefreshTime() {
        // Saved under "follow", the same key shouldAutoRefresh reads.
        DealPrefs.saveLong("follow", this.getActivity() == null ? this.activity : this.getActivity(), System.currentTimeMillis());
    }

    private void autoRefresh() {
        // Does nothing while a request is running. It scrolls to the top only when more than one
        // row is shown, then starts the refresh through the layout's refresh listener.
        if (!this.isRequesting()) {
            if (this.displayShows.size() > 1) {
                DensityUtil.scrollToPosition(this.recyclerView, 0);
            }

            this.refreshLayout.autoRefresh();
        }

    }

    /**
     * tab 2 always reloads. Other values reload only when nothing is shown or App.hasNewFollowed is
     * set.
     */
    private void refreshIfNeeded(int tab) {
        // A null recyclerView means the views are not built yet, so nothing is reloaded.
        if (this.recyclerView != null && (tab == 2 || this.displayShows.isEmpty() || App.hasNewFollowed)) {
            this.reloadList();
        }

    }

    /**
     * Sends a UGC event tagged with the "following_list" source and "APILOG".
     */
    private void logClick(String actionId, String id, String gid, String page) {
        (new AnalyticsLogger(this.getContext())).logUgcEvent(actionId, id, gid, "following_list", page, this, "APILOG");
    }

    private void reloadList() {
        EventBus.getInstance().post(new FollowRefreshEvent());
        // If the layout is already refreshing, it asks for data directly and leaves the indicator
        // alone; in any other busy state it shows the loader first.
        if (!this.refreshLayout.getState().equals(RefreshState.None)) {
            if (this.refreshLayout.getState().equals(RefreshState.Refreshing)) {
                this.refreshFollowList();
            } else {
                this.loadingBar.showLoading();
                this.refreshFollowList();
            }
        } else {
            // When idle, it starts a pull-to-refresh unless the loader is showing, in which case
            // it asks for data directly.
            DensityUtil.scrollToPosition(this.recyclerView, 0);
            if (!this.loadingBar.isShowing()) {
                this.refreshLayout.autoRefresh();
            } else {
                this.loadingBar.showLoading();
                this.refreshFollowList();
            }
        }

    }

    private void refreshFollowList() {
        // Ends the running request and clears every subscription in disposables, which also stops
        // ad loading and any pending publish retry.
        if (this.isRequesting()) {
            this.finishRequest();
            this.disposables.clear();
        }

        // Resets to the first page before asking, so the response replaces the list.
        this.page = 1;
        this.requestData(1);
    }

    private void showList() {
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the drafts again and forces a reload, since both depend on the current user.
     */
    private void onLoginStateChanged() {
        this.loadDraftsFromDb();
        this.showList();
        this.refreshIfNeeded(2);
    }

    private void initAdapter() {
        // The adapter gets displayShows itself, not a copy, which is why the rest of the class
        // edits that list and then notifies the adapter.
        this.pribeNexAdapter = new PribeNexSubAdapter(this.activity, null, null, this.displayShows, "follow", true);
        this.pribeNexAdapter.setOnItemClickListener(this.itemClickListener);
        // The old exposure tracker is disposed so only one tracker follows the current adapter.
        if (this.exposureTracker != null) {
            this.exposureTracker.dispose();
        }

        this.exposureTracker = ActionDialogUtil.trackExposure(this.hashCode(), this.displayShows, this.pribeNexAdapter, "follow");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(this.pribeNexAdapter);
    }

    private void loadCachedInBackground() {
        // Reads and parses the cache file on a worker thread; the result is handed back to the
        // main thread in loadCachedFollowList.
        TaskExecutor.execute(() -> {
            this.loadCachedFollowList();
        });
    }

    private void loadCachedFollowList() {
        FollowListResponse cached = null;

        try {
            // Uses the same name as the write in handleFollowResponse; read or parse errors are
            // printed and treated as no cache.
            byte[] data = FileUtils.read(FileUtils.cacheDir + "msl_" + this.userId + "_follow");
            if (data != null) {
                cached = JSON.parseObject(new String(data, "utf-8"), FollowListResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List cachedList = null;
        if (cached != null && cached.getData() != null) {
            cachedList = (List)cached.getData();
        }

        List finalCachedList = cachedList;
        // Posted to the handler so onFollowListLoaded changes the views on the main thread; a null
        // list shows the empty state.
        this.handler.post(() -> {
            this.onCachedListLoaded(finalCachedList);
        });
    }

    private void onCachedListLoaded(List list) {
        this.onFollowListLoaded(list);
    }

    /**
     * Only checks that the file exists, not that it can be parsed.
     */
    private boolean hasCachedFollowList() {
        String key = "msl_" + this.userId + "_follow";
        return FileUtils.exists(FileUtils.cacheDir + key);
    }

    private boolean shouldAutoRefresh() {
        long last = DealPrefs.readLong("follow", this.activity);
        long interval = System.currentTimeMillis() - last;
        // 1200000 ms is 20 minutes. For example, 25 minutes after the last save with items shown,
        // this returns true; with nothing shown it is always false.
        return interval > 1200000L && this.displayShows.size() > 0;
    }

    private void requestFollowList() {
        // Asks for this.page with a page size of 10, works on the io scheduler and delivers on the
        // main thread; errors go to onError with the follow-list tag.
        Disposable disposable = UgcRepository.getInstance().getFollowContents(this.page, 10).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe((response) -> {
            this.handleFollowResponse(response);
        }, (error) -> {
            this.onError(null, "api_get_follow_list");
        });
        this.disposables.add(disposable);
    }

    private void requestFeedList() {
        // The ad-free variant never asks for ad slots.
        if (this.getContext() != null && !AppVariant.isAdFree(this.getContext())) {
            Disposable disposable = UgcRepository.getInstance().getFindInfo("feed").subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe((response) -> {
                this.handleFeedAdsResponse(response);
            }, Throwable::printStackTrace);
            this.disposables.add(disposable);
        }

    }

    private void loadDraftsFromDb() {
        // Reads on the calling thread the current user's drafts whose state is 1, 3, 5 or 2.
        List<DraftEntity> draftEntities = AppDatabase.getInstance(this.activity).draftDao().queryByStates(UserSession.getUserId(), 1, 3, 5, 2);
        if (draftEntities != null && !draftEntities.isEmpty()) {
            Iterator iterator = draftEntities.iterator();

            while(iterator.hasNext()) {
                DraftEntity item = (DraftEntity)iterator.next();
                // Drafts of type "guide" with version above 1 are dropped before the banner draft
                // is chosen.
                if (item.getVersion() > 1 && "guide".equals(item.getDataType())) {
                    iterator.remove();
                }
            }

            if (draftEntities.isEmpty()) {
                this.removeSendProgressView();
            } else {
                // The first draft in state 1 or 3 wins; if there is none, the first draft is used.
                DraftEntity showProgressDraft = draftEntities.get(0);
                if (draftEntities.size() > 1) {
                    Iterator draftIterator = draftEntities.iterator();

                    while(draftIterator.hasNext()) {
                        DraftEntity draft = (DraftEntity)draftIterator.next();
                        if (draft.getState() == 1 || draft.getState() == 3) {
                            showProgressDraft = draft;
                            break;
                        }
                    }
                }

                int state = showProgressDraft.getState();
                // A draft marked as sending while the service is not sending, or while the device
                // is offline, is set to state 2 in the database and in memory, so it shows as
                // failed.
                if ((state == 3 || state == 1) && (!ArticlePostSendService.isSending || !NetworkChecker.isConnected(this.activity))) {
                    AppDatabase.getInstance(this.activity).draftDao().updateState(showProgressDraft.getId(), 2);
                    showProgressDraft.setState(2);
                }

                this.showSendProgress(showProgressDraft);
            }
        } else {
            this.removeSendProgressView();
        }

    }

    private void showSendProgress(final DraftEntity draft) {
        // When the banner is already showing, only its image and state are updated.
        if (sendingInProgress) {
            // 更新已显示的进度
            String image = draft.getImage();
            if (!TextUtils.isEmpty(image)) {
                sendProgressView.setImage(image);
            }
            this.updateSendState(draft.getState(), sendProgress);
        } else {
            if (sendProgressView == null) {
                // The banner is created once and reused; this fragment handles its button clicks
                // in onClick.
                sendProgressView = new PribeNexProgressView(this.activity);
                sendProgressView.setOnClickListener(this);
            }

            // updateSendState returns false only for state 4, in which case no banner is added.
            if (!updateSendState(draft.getState(), sendProgress)) {
                return;
            }
            // The view is detached from any old parent first, because a view can only have one
            // parent.
            if (sendProgressView.getParent() != null) {
                ((ViewGroup) sendProgressView.getParent()).removeView(sendProgressView);
            }

            String type = draft.getDataType();
            String image = draft.getImage();
            // Without an image the banner is not shown: the error goes to Crashlytics, the draft
            // is set back to state 0, and a message chosen by its type is shown.
            if (!TextUtils.isEmpty(image)) {
                sendProgressView.setImage(image);
                listContainer.addView(sendProgressView, 0);
                sendingInProgress = true;
                updateSendState(draft.getState(), sendProgress);
            } else {
                FirebaseCrashlytics.getInstance()
                        .recordException(new Throwable("show send progress failed to get image for type:" + type + ",uuid:" + draft.getDataId()));
                sendingInProgress = false;
                saveDraft(draft, false);
                String toastMsg = "post".equals(type) ? "发送晒货时遇到数据错误，晒货已保存到草稿箱" : "发送文章时遇到数据错误，文章已保存到草稿箱";
                ToastUtil.show(toastMsg);
            }
        }

        // The tag is set last, so the updateSendState calls above still see the tag of the
        // previous draft, if there was one.
        sendProgressView.setTag(draft);
    }

    private boolean updateSendState(int state, float progress) {
        // States 0, 1 and 3 show progress, state 4 removes the banner and returns false, and any
        // other state shows the failure text and copies that state onto the tagged draft.
        if (state != 0 && state != 1 && state != 3) {
            if (state == 4) {
                this.removeSendProgressView();
                return false;
            } else {
                if (null != sendProgressView) {
                    sendProgressView.setSendFailed("上传失败，已保存至草稿");
                    DraftEntity draft = (DraftEntity) sendProgressView.getTag();
                    if (null != draft) {
                        draft.setState(state);
                    }
                }
                return true;
            }
        } else {
            if (null != sendProgressView) {
                sendProgressView.showProgress();

                DraftEntity draft = (DraftEntity) sendProgressView.getTag();
                // For "guide" drafts with version above 1, the progress bar is hidden again right
                // after being shown.
                if (draft != null && "guide".equals(draft.getDataType()) && draft.getVersion() > 1) {
                    sendProgressView.hideProgress();
                }

                updateProgress(progress);
            }
            return true;
        }
    }

    private void removeSendProgressView() {
        // Only removes the view when it was added, then resets the stored progress to 0.
        if (sendingInProgress) {
            listContainer.removeView(sendProgressView);
            sendingInProgress = false;
        }
        sendProgress = 0.0F;
    }

    private void retryPublish() {
        // Offline, it shows a no-network message and a draft hint whose first flag is 1 when the
        // type is not "post"; online, a local draft in state 5 asks the server first, and any
        // other draft is sent again.
        AnalyticsTracker.EventSender.track("dm-ugc-click", "click-dm-ugc-compose-failtryagainbutton");
        DraftEntity draft = (DraftEntity) sendProgressView.getTag();
        if (!NetworkChecker.isConnected(activity)) {
            String noNetMsg = getString(de.com.belvonor.android.R.string.ugc_send_hint_no_network);
            ToastUtil.showAtGravity(noNetMsg, Gravity.CENTER);

            if (null != draft) {
                boolean isPost = !TextUtils.equals(draft.getDataType(), "post");
                ToastHelper.showDraftHint(activity, isPost ? 1 : 0, 1, 0);
            }
        } else {
            if (draft.getState() == 5 && draft.isLocalDraft()) {
                retrySend(draft);
            } else {
                publishDraft(draft);
            }
        }
    }

    private void retrySend(final DraftEntity draft) {
        // The banner shows state 3 with progress 1.0 while the server is asked about the earlier
        // submission.
        updateSendState(3, 1.0F);

        Disposable disposable = UgcRepository.getInstance()
                .resubmitResult(draft.getDataId())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((response) -> {
            this.onSendSuccess(draft, response);
        }, (error) -> {
            this.onSendError(draft, error);
        });
        this.disposables.add(disposable);
    }

    private void updateProgress(float progress) {
        // The status text adds "%" to the float, so 42.0 shows as "42.0%".
        if (sendingInProgress) {
            sendProgressView.setProgress(progress);
            sendProgressView.setStatusText("正在发布中...", progress + "%");
        }
        sendProgress = progress;
    }

    private void saveDraftClick() {
        AnalyticsTracker.EventSender.track("dm-ugc-click", "click-dm-ugc-compose-savedraftbutton");
        // The draft is the one showSendProgress set as the banner's tag.
        DraftEntity draft = (DraftEntity) this.sendProgressView.getTag();
        this.saveDraft(draft, false);
    }

    private void saveDraft(DraftEntity draft, boolean autoSave) {
        // Sets state 0 in memory and in the database; autoSave only decides whether the
        // confirmation toast is shown.
        draft.setState(0);
        AppDatabase.getInstance(this.activity).draftDao().updateState(draft.getId(), draft.getState());

        if (autoSave) {
            ToastUtil.show("已为您保存⾄至草稿箱");
        }

        removeSendProgressView();
    }

    private void updateEmptyView() {
        // Runs only while a loader exists and the fragment is added, so getResources is not called
        // when detached.
        if (this.loadingBar != null && this.getActivity() != null && this.isAdded()) {
            this.updateEmptyState(this.displayShows.size(), true);
            if (UserSession.isLoggedIn()) {
                this.loadingBar.setEmptyTextViewText(this.getResources().getString(de.com.belvonor.android.R.string.no_data_tip_follow_logged_in));
                this.loadingBar.setEmptyButtonText(this.getResources().getString(de.com.belvonor.android.R.string.no_data_btn_view_explore));
            } else {
                this.loadingBar.setEmptyTextViewText(this.getResources().getString(de.com.belvonor.android.R.string.no_data_tip_follow_not_login));
                this.loadingBar.setEmptyButtonText(this.getResources().getString(de.com.belvonor.android.R.string.no_data_btn_dologin));
            }
        }

    }

    private void registerActionReceiver() {
        if (this.actionReceiver == null) {
            this.actionReceiver = new PribeNexActionReceiver();
        }

        // Local broadcasts only, so only senders in this process can reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("api_like");
        filter.addAction("loginstatechange");
        filter.addAction("api_delmoonshow");
        filter.addAction("comment_num");
        filter.addAction("api_editmoonshow");
        filter.addAction("api_creatmoonshow");
        filter.addAction("finish_edit_article");
        filter.addAction("article_post_send");
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.actionReceiver, filter);
    }

    private void onSendSuccess(DraftEntity draft, ApiResponse2<Integer> response) throws Throwable {
        this.handleSendResult(response, draft);
    }

    /**
     * If the server cannot be reached, the draft is simply published again.
     */
    private void onSendError(DraftEntity draft, Throwable error) throws Throwable {
        this.publishDraft(draft);
    }

    private void handleSendResult(ApiResponse2<Integer> response, DraftEntity draft) {
        Integer status = response.getData();
        // A failed response or missing data changes nothing; status 0 means publish again, and any
        // other value deletes the draft by data id and plays the finishing animation.
        if (response.isSuccess() && status != null) {
            if (status == 0) {
                this.publishDraft(draft);
            } else {
                // 删除
                AppDatabase.getInstance(this.activity).draftDao().deleteByDataId(draft.getDataId());
                this.animateSendProgress();
            }
        }

    }

    private void publishDraft(DraftEntity draft) {
        // The extras from the latest publish broadcast are passed back to the service.
        Intent intent = new Intent();
        if (sendExtras != null) {
            intent.putExtras(sendExtras);
        }

        // State 1 is saved before the service starts, so loadDraftsFromDb sees the draft as
        // sending.
        draft.setState(1);
        AppDatabase.getInstance(activity).draftDao().updateState(draft.getId(), draft.getState());
        this.updateSendState(draft.getState(), 0.0F);
        ArticlePostSendService.start(activity, intent);
    }

    private static void showPublishToast() {
        // Static because it needs nothing from the fragment.
        String msg = "发布成功";
        ToastUtil.showAtGravity(msg, Gravity.CENTER);
    }

    private void animateSendProgress() {
        // Steps the progress bar through 0..99 over two seconds, then removes it
        for(int i = 0; i < 100; ++i) {
            // Step i runs at i * 20 ms in state 3, so the last step runs at 1980 ms; at 2020 ms
            // state 4 removes the banner, and the toast follows at 2040 ms.
            final float currentProgress = (float)i;
            this.handler.postDelayed(() -> {
                this.updateProgressStep(currentProgress);
            }, (long)(i * 20));
        }

        this.handler.postDelayed(() -> {
            this.onSendFailed();
        }, 2020L);
        this.handler.postDelayed(() -> {
            showPublishToast();
        }, 2040L);
    }

    private void updateProgressStep(float currentProgress) {
        // Always state 3, so each step only moves the bar forward.
        this.updateSendState(3, currentProgress);
    }

    private void onSendFailed() {
        // State 4 makes updateSendState remove the banner instead of showing failure text.
        this.updateSendState(4, 100.0F);
    }

    /**
     * Clears adList and removes from displayShows every PribeNexAdItem that carries an
     * advertisement, leaving only followed content. Removal goes through the iterator so the loop
     * can delete while walking.
     */
    private void releaseNativeAds() {
        // The loaded ads in adList are destroyed and cleared before the display list is walked.
        for(TopicType item : this.adList) {
            if (item.getNativeAd() != null) {
                item.getNativeAd().destroy();
                item.setNativeAd(null);
            }
        }

        this.adList.clear();
        Iterator is = this.displayShows.iterator();

        while(is.hasNext()) {
            GaldaTixItem item = (GaldaTixItem)is.next();
            // Only ad rows that carry an advertisement are removed; followed items stay in place.
            if (item instanceof PribeNexAdItem) {
                PribeNexAdItem adItem = (PribeNexAdItem)item;
                if (adItem.getAdvertisement() != null) {
                    if (adItem.getAdvertisement().getNativeAd() != null) {
                        adItem.getAdvertisement().getNativeAd().destroy();
                    }

                    is.remove();
                }
            }
        }

    }

    /**
     * Applies changes announced elsewhere to both lists; every action is ignored until the adapter
     * exists.
     */
    class PribeNexActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PribeNexMainV2ListFragment.this.pribeNexAdapter != null) {
                String action = intent.getAction();
                // Read for every action, but only "comment_num" uses this id.
                String pribeNexId = intent.getStringExtra("moonshowid");

                PribeNex pribeNex;
                int i;
                switch(action) {
                    case "loginstatechange":
                        PribeNexMainV2ListFragment.this.onLoginStateChanged();
                        break;
                    case "api_delmoonshow":
                        // Removes the first post or article with the same id from each list; only
                        // the removal from displayShows is reported to the adapter, which reads
                        // that list.
                        pribeNex = (PribeNex)intent.getSerializableExtra("mPribeNex");
                        if (pribeNex != null) {
                            for(i = 0; i < PribeNexMainV2ListFragment.this.followedShows.size(); ++i) {
                                PribeNex existing = (PribeNex)PribeNexMainV2ListFragment.this.followedShows.get(i);
                                if (existing.isPostOrArticle() && pribeNex.getId().equals(existing.getId())) {
                                    PribeNexMainV2ListFragment.this.followedShows.remove(i);
                                    break;
                                }
                            }

                            for(i = 0; i < PribeNexMainV2ListFragment.this.displayShows.size(); ++i) {
                                PribeNex existing = (PribeNex)PribeNexMainV2ListFragment.this.displayShows.get(i);
                                if (existing.isPostOrArticle() && pribeNex.getId().equals(existing.getId())) {
                                    PribeNexMainV2ListFragment.this.displayShows.remove(i);
                                    PribeNexMainV2ListFragment.this.pribeNexAdapter.notifyItemRemoved(i);
                                    break;
                                }
                            }
                        }
                        break;
                    case "api_like":
                    case "api_editmoonshow":
                        // Replaces the matching item with the received object. "recommend_kol"
                        // items are skipped in both lists, and ad rows are skipped in
                        // displayShows.
                        pribeNex = (PribeNex)intent.getSerializableExtra("mPribeNex");
                        if (pribeNex != null) {
                            for(i = 0; i < PribeNexMainV2ListFragment.this.followedShows.size(); ++i) {
                                PribeNex existing = (PribeNex)PribeNexMainV2ListFragment.this.followedShows.get(i);
                                if (!existing.getContentType().equals("recommend_kol") && pribeNex.getId().equals(existing.getId())) {
                                    PribeNexMainV2ListFragment.this.followedShows.remove(i);
                                    PribeNexMainV2ListFragment.this.followedShows.add(i, pribeNex);
                                    PribeNexMainV2ListFragment.this.pribeNexAdapter.notifyItemChanged(i, pribeNex);
                                    break;
                                }
                            }

                            for(i = 0; i < PribeNexMainV2ListFragment.this.displayShows.size(); ++i) {
                                PribeNex existing = (PribeNex)PribeNexMainV2ListFragment.this.displayShows.get(i);
                                if (!existing.getContentType().equals("recommend_kol") && !existing.getContentType().equals("google_advertisement") && pribeNex.getId().equals(existing.getId())) {
                                    PribeNexMainV2ListFragment.this.displayShows.remove(i);
                                    PribeNexMainV2ListFragment.this.displayShows.add(i, pribeNex);
                                    PribeNexMainV2ListFragment.this.pribeNexAdapter.notifyItemChanged(i, pribeNex);
                                    break;
                                }
                            }
                        }
                        break;
                    case "api_creatmoonshow":
                        // An id already in followedShows stops the handler; otherwise the item
                        // goes first in both lists, the old first row is refreshed, and a
                        // pull-to-refresh starts.
                        pribeNex = (PribeNex)intent.getSerializableExtra("mPribeNex");
                        if (pribeNex != null) {
                            for(i = 0; i < PribeNexMainV2ListFragment.this.followedShows.size(); ++i) {
                                PribeNex existing = (PribeNex)PribeNexMainV2ListFragment.this.followedShows.get(i);
                                if (!existing.getContentType().equals("recommend_kol") && pribeNex.getId().equals(existing.getId())) {
                                    return;
                                }
                            }

                            PribeNexMainV2ListFragment.this.followedShows.add(0, pribeNex);
                            PribeNexMainV2ListFragment.this.displayShows.add(0, pribeNex);
                            PribeNexMainV2ListFragment.this.pribeNexAdapter.notifyItemInserted(0);
                            if (PribeNexMainV2ListFragment.this.displayShows.size() > 1) {
                                PribeNexMainV2ListFragment.this.pribeNexAdapter.notifyItemChanged(1);
                            }

                            DensityUtil.scrollToPosition(recyclerView, 0);
                            if (PribeNexMainV2ListFragment.this.refreshLayout != null) {
                                PribeNexMainV2ListFragment.this.refreshLayout.autoRefresh();
                            }
                        }
                        break;
                    case "finish_edit_article":
                        // A finished article edit reloads the whole list.
                        PribeNexMainV2ListFragment.this.reloadList();
                        break;
                    case "comment_num":
                        // Adds one to the comment count of the first matching content row.
                        if (pribeNexId != null) {
                            for(i = 0; i < PribeNexMainV2ListFragment.this.displayShows.size(); ++i) {
                                PribeNex existing = (PribeNex)PribeNexMainV2ListFragment.this.displayShows.get(i);
                                if (!existing.getContentType().equals("recommend_kol") && !existing.getContentType().equals("google_advertisement") && pribeNexId.equals(existing.getId())) {
                                    existing.setCommentNum(existing.getCommentNum() + 1);
                                    PribeNexMainV2ListFragment.this.pribeNexAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                        break;
                    case "article_post_send":
                        // The extras are always kept for publishDraft. A missing state gives -1,
                        // which updateSendState shows as a failure, but only while the banner is
                        // showing.
                        int state = intent.getIntExtra("article_post_send_state", -1);
                        float progress = intent.getFloatExtra("article_post_send_progress", 0.0F);
                        PribeNexMainV2ListFragment.this.sendExtras = intent.getExtras();
                        if (PribeNexMainV2ListFragment.this.sendingInProgress) {
                            PribeNexMainV2ListFragment.this.updateSendState(state, progress);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
