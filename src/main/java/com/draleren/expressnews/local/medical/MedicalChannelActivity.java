/*
 * Shows one city's medical channel page. It is a pull-to-refresh list whose sections (tag banner,
 * services, reports, hospitals, recommendations) are stacked delegate adapters under a
 * VirtualLayoutManager, with a tab strip that appears once the list scrolls past the banner.
 * onCreate reads the city id and channel type from the intent, builds the views and adapters, and
 * starts a load. requestData sends a single request tagged "api_detail", whose answer comes back
 * through onDataResult or onRequestFailed. A usable answer is kept in channelData and bound to
 * every section by renderChannelData, which also rebuilds the tab titles. Tab clicks scroll the
 * list, list scrolls after a touch move the selected tab, and clicks and pauses send tracking
 * events.
 */
package com.draleren.expressnews.local.medical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.StatParam;
import deal.DealItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalHomeData;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.ShareDialog;
import com.draleren.expressnews.local.lawyer.LawyerChannelNavigator;
import com.draleren.expressnews.local.main.header.CooperationWebView;
import com.draleren.expressnews.local.main.home.LocalHomeActivity;
import com.draleren.expressnews.local.main.search.LocalSearchActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import network.NetworkChecker;

import java.util.ArrayList;
import java.util.LinkedList;

import toast.ToastUtil;

import app.model.share.ShareData;

import net.lucode.hackware.magicindicator.MagicIndicator;

import app.util.ScreenUtil;

import common.AdCacheManager;

import app.ui.share.ShareActionHandler;

import api.CartApiRequest;
import api.DiscountInfo;

import miniprogram.MiniProgramInfo;

import app.util.DensityUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class MedicalChannelActivity extends SlideBackAppCompatActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * First section of the list; whether it has data shifts every list position by one when
     * positions and tab indices are converted.
     */
    private MedicalChannelTagSection bannerAdapter;
    private MedicalServiceSection serviceAdapter;
    private MedicalReportSection doctorAdapter;
    private MedicalHospitalSection hospitalAdapter;
    private MedicalRecommendAdapter recommendAdapter;

    private MagicIndicator magicIndicator;
    private LawyerChannelNavigator tabNavigator;

    private LocalHomeData channelData;

    private String channelType;
    private String cityId;
    private String cityName;

    /**
     * Passed to tabNavigator when it is built, then cleared and refilled in place by
     * renderChannelData before notifyTitlesChanged is called, so the list object is never
     * replaced.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Starts at 0, so updateTabIndicator(0) is ignored until some other tab has been selected.
     */
    private int selectedTabIndex;

    /**
     * Only refreshed when the layout manager is a VirtualLayoutManager; otherwise the previous
     * value is reused.
     */
    private int firstVisiblePosition;
    /**
     * Set in onCreate to 40dp in pixels. The scroll listener probes this y coordinate, and
     * selectTab uses it as its scroll offset, so both directions map the same row to the same tab.
     */
    private int stickyOffset;
    // true while a tab click drives the scroll; a touch on the list hands tab selection back to the scroll listener
    private boolean syncTabWithScroll = true;


    /**
     * onCreate closes the page if either extra is empty. A context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK, because Android refuses to start an activity from outside an
     * activity task without it.
     */
    public static void start(Context context, String cityId, String type) {
        Intent intent = new Intent(context, MedicalChannelActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("mType", type);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_channel);

        // In immersive mode the header is made taller by the status bar height and padded by the
        // same amount, so its contents sit below the status bar.
        if (ScreenUtil.isImmersive(this)) {
            View layoutHead = findViewById(R.id.layout_head);
            layoutHead.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            layoutHead.setPadding(0, getStatusBarHeight(), 0, 0);
            setLightStatusBar(true);
        }

        Intent intent = getIntent();
        channelType = intent.getStringExtra("mType");
        cityId = intent.getStringExtra("cityId");
        // Finishes before any view or adapter is created, so the request is never sent without
        // both ids.
        if (TextUtils.isEmpty(channelType) || TextUtils.isEmpty(cityId)) {
            ToastUtil.show("数据错误");
            finish();
            return;
        }
        stickyOffset = DensityUtil.dpToPx(40.0F);

        initViews();
        initAdapters();

        loadData(0);
    }

    /**
     * what 0 is the first load or a retry and shows the loading bar; what 1 is pull-to-refresh.
     * When offline, a first load with no data shows the offline state, and a refresh stops its
     * spinner and shows a toast. A first load that already has data returns silently. While
     * isLoading() is true, further calls are dropped.
     */
    @Override
    protected void requestData(int what) {
        if (!NetworkChecker.isNetworkAvailable(this)) {
            if (what == 0 && channelData == null) {
                loadingBar.setLoadingState(CustomLoadingBar.STATE_OFFLINE);
            } else if (what == 1) {
                refreshLayout.finishRefresh();
                ToastUtil.show(getResources().getString(R.string.tip_connect_fail));
            }
            return;
        }

        if (isLoading()) {
            return;
        }

        startLoading();

        if (what == 0) {
            loadingBar.showLoading();
        }

        CartApiRequest request = new CartApiRequest(this);
        request.requestChannelDetail(cityId, channelType, this, "api_detail");
    }

    /**
     * stopLoading runs before the tag check, so a later request is allowed whatever the tag was.
     */
    @Override
    public void onDataResult(Object result, Object tag) {
        stopLoading();

        if ("api_detail".equals(tag)) {
            loadingBar.hideLoading();
            refreshLayout.finishRefresh();

            DiscountInfo detailInfo = (DiscountInfo) result;
            // Result code 2502 shows the server's tips, or a default string when they are empty,
            // then opens LocalHomeActivity and closes this page.
            if (detailInfo != null && detailInfo.getResultCode() == 2502) {
                String tips = detailInfo.getTips();
                ToastUtil.show(TextUtils.isEmpty(tips) ? getResources().getString(R.string.local_no_data_to_home) : tips);
                startActivity(new Intent(this, LocalHomeActivity.class));
                finish();
                return;
            }

            // Any null in the result chain leads to showEmptyState. channelData keeps its old
            // value then, so a failed refresh leaves the previous content on screen.
            if (detailInfo != null && detailInfo.getResponseData() != null && detailInfo.getResponseData().getData() != null) {
                channelData = detailInfo.getResponseData().getData();
                // cityName only changes when the response has a city. Otherwise it keeps its
                // previous value, null on a first load, which then goes into the tracking calls.
                if (channelData.city != null) {
                    cityName = channelData.city.getName();
                }
                renderChannelData();
            } else {
                showEmptyState();
            }
        }
    }

    /**
     * A failure only shows the failed state when nothing has been loaded yet; see showEmptyState.
     */
    @Override
    public void onRequestFailed(Object error, Object tag) {
        stopLoading();

        if ("api_detail".equals(tag)) {
            loadingBar.hideLoading();
            showEmptyState();
        }
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {

        findViewById(R.id.title_back).setOnClickListener(this);

        loadingBar = (CustomLoadingBar) findViewById(R.id.custom_loading_bar);
        loadingBar.setOnClickListener(null);
        loadingBar.setRetryButtonListener(this::onRetry);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.dm_bg));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The flag starts true, so neither tab syncing nor the tab strip's visibility
                // changes until the user first touches the list.
                if (syncTabWithScroll) {
                    return;
                }

                RecyclerView.LayoutManager layoutManager = MedicalChannelActivity.this.recyclerView.getLayoutManager();
                if (layoutManager instanceof VirtualLayoutManager) {
                    firstVisiblePosition = ((VirtualLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }

                // Example: with banner data, position 0 is the banner. Once the first visible
                // position is 1 or more, the strip is shown. If the row under the probe is at
                // position 3, tab index 2 is selected.
                int bannerOffset = bannerAdapter.hasData() ? 1 : 0;
                if (firstVisiblePosition >= bannerOffset) {
                    magicIndicator.setVisibility(View.VISIBLE);

                    // Picks the row at the list's left edge, stickyOffset pixels below its top;
                    // that row decides the current tab.
                    View header = MedicalChannelActivity.this.recyclerView.findChildViewUnder(0, stickyOffset);
                    if (header != null && layoutManager != null) {
                        int position = layoutManager.getPosition(header);
                        int tabIndex = position - bannerOffset;
                        updateTabIndicator(tabIndex);
                    }
                } else {
                    magicIndicator.setVisibility(View.GONE);
                }
            }
        });
        // See onChannelTouch; touching the list turns off the tab-driven mode so the scroll
        // listener above takes over.
        recyclerView.setOnTouchListener(this::onChannelTouch);

        findViewById(R.id.image_share).setOnClickListener(this);
        findViewById(R.id.local_main_cooperation).setOnClickListener(this);
        findViewById(R.id.layout_search).setOnClickListener(this);

        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        tabNavigator = new LawyerChannelNavigator(this, tabTitles);
        // Setting the flag first stops the scroll listener from re-selecting tabs while selectTab
        // scrolls. The tracked index is 1-based, so tab 0 is sent as "1".
        tabNavigator.setOnTabClick(new LawyerChannelNavigator.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                syncTabWithScroll = true;
                selectTab(index);

                String title = tabTitles.get(index);
                String tabIndex = String.valueOf(index + 1);
                trackTabClick(title, tabIndex);
            }
        });
        magicIndicator.setNavigator(tabNavigator);
        magicIndicator.setVisibility(View.GONE);
    }

    public void onRetry() {
        this.requestData(0);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        this.requestData(1);
    }

    /**
     * DOWN and MOVE hand tab selection to the scroll listener. UP calls performClick, which the
     * ClickableViewAccessibility lint asks for. Returning false leaves the RecyclerView to handle
     * the touch itself.
     */
    private boolean onChannelTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                syncTabWithScroll = false;
                break;
            case MotionEvent.ACTION_UP:
                v.performClick();
                break;
        }
        return false;
    }

    /**
     * One listener for the back, share, search and cooperation views. Tracking event names end
     * with the channel key from AdCacheManager.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_share:
                shareChannel();
                AdCacheManager.trackClick(this, "click-share-local-channel-" + AdCacheManager.getChannelKey(channelType), cityName, null);
                break;

            case R.id.layout_search:
                Intent intent = new Intent(this, LocalSearchActivity.class);
                intent.putExtra("cityId", cityId);
                intent.putExtra("channelType", channelType);
                startActivity(intent);
                AdCacheManager.trackClick(this, "click-search-local-channel-" + AdCacheManager.getChannelKey(channelType), cityName, null);
                break;

            case R.id.local_main_cooperation:
                // Without a loaded city URL the click does nothing, and no event is tracked.
                if (channelData != null && channelData.city != null && !TextUtils.isEmpty(channelData.city.getUrl())) {
                    Intent cooperationIntent = new Intent(this, CooperationWebView.class);
                    cooperationIntent.putExtra("cityId", cityId);
                    cooperationIntent.putExtra("mCityUrl", channelData.city.getUrl());
                    startActivity(cooperationIntent);
                    AdCacheManager.trackClick(this, "click-biz-develop-local-channel-" + AdCacheManager.getChannelKey(channelType), cityName, null);
                }
                break;

            case R.id.title_back:
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * The order in which adapters are added sets the vertical order of the sections, and the
     * position arithmetic in selectTab and the scroll listener relies on the banner coming first.
     * A 10dp spacer view in the page background colour is handed to AdCacheManager.attachHeader
     * together with the list.
     */
    private void initAdapters() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        adapters.clear();

        bannerAdapter = new MedicalChannelTagSection(this);
        adapters.add(bannerAdapter.getAdapter());

        serviceAdapter = new MedicalServiceSection(this);
        adapters.add(serviceAdapter.getAdapter());

        doctorAdapter = new MedicalReportSection(this);
        adapters.add(doctorAdapter.getAdapter());

        hospitalAdapter = new MedicalHospitalSection(this);
        adapters.add(hospitalAdapter.getAdapter());

        recommendAdapter = new MedicalRecommendAdapter(this);
        adapters.add(recommendAdapter);

        TextView spaceView = new TextView(this);
        spaceView.setWidth(App.screenWidth);
        spaceView.setHeight(DensityUtil.dpToPx(10.0F));
        spaceView.setBackgroundColor(getResources().getColor(R.color.dm_bg));
        AdCacheManager.attachHeader(this, adapters, spaceView);

        delegateAdapter.setAdapters(adapters);
        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
    }


    /**
     * Each section is bound first, and only sections that then report data add a tab, in list
     * order; the banner never adds one. Each recommended item adds its own title. Example:
     * services and hospitals have data, reports do not, and there are two recommendations, giving
     * four titles.
     */
    private void renderChannelData() {
        tabTitles.clear();
        bannerAdapter.bind(channelData);
        serviceAdapter.bind(channelData);
        if (serviceAdapter.hasData()) {
            tabTitles.add(serviceAdapter.getTabTitle());
        }

        doctorAdapter.bind(channelData);
        if (doctorAdapter.hasData()) {
            tabTitles.add(doctorAdapter.getTabTitle());
        }

        hospitalAdapter.bind(channelData);
        if (hospitalAdapter.hasData()) {
            tabTitles.add(hospitalAdapter.getTabTitle());
        }

        // Channel info is passed only when both channel and city exist, but the recommendation
        // list is set whenever it is non-empty.
        if (channelData != null && channelData.recommendList != null && channelData.recommendList.size() > 0) {
            if (channelData.channel != null && channelData.city != null) {
                recommendAdapter.setChannelInfo(channelData.channel.type, channelData.city.getName());
            }
            recommendAdapter.setRecommendList(channelData.recommendList);
            for (int i = 0; i < channelData.recommendList.size(); i++) {
                DealItem item = channelData.recommendList.get(i);
                tabTitles.add(item.title);
            }
        }
        tabNavigator.notifyTitlesChanged();
    }


    /**
     * Always stops the refresh spinner. The failed state is shown only when no earlier data
     * exists, so loaded content is not covered.
     */
    private void showEmptyState() {
        refreshLayout.finishRefresh();
        if (channelData == null) {
            loadingBar.setLoadingState(CustomLoadingBar.STATE_FAILED);
        }
    }


    /**
     * Returns with a toast if nothing is loaded yet, and silently if the response had no share
     * info.
     */
    private void shareChannel() {
        if (channelData == null) {
            ToastUtil.show("数据未初始化");
            return;
        }

        if (channelData.shareInfo == null) return;

        // A new timestamp-based transaction id is stored in a static App field before the dialog
        // opens.
        App.weChatTransaction = "WX" + System.currentTimeMillis();

        ShareData shareData = new ShareData();
        ShareData.ShareTarget sharePlatform = new ShareData.ShareTarget();
        MedicalReportShareInfo shareMessage = new MedicalReportShareInfo();

        shareData.setImgUrl(channelData.shareInfo.imageUrl);
        shareData.setTitle(channelData.shareInfo.title);
        shareData.setTabTitle(channelData.shareInfo.desc);
        shareData.setWapUrl(channelData.shareInfo.link);
        shareMessage.setShareInfo(channelData.shareInfo);

        // The same UtmParams object is given to both shareData and shareMessage, so both carry the
        // same campaign values.
        ShareData.UtmParams utmParams = new ShareData.UtmParams();
        utmParams.campaignPre = "local";
        utmParams.type = "channel";
        utmParams.typeId = AdCacheManager.getChannelKey(channelType);
        shareData.setUtmParams(utmParams);
        shareMessage.setUtmParams(utmParams);

        shareData.setShareMessageConstructor(shareMessage);
        MiniProgramInfo miniprogram = channelData.shareInfo.miniprogram;
        if (miniprogram != null) {
            shareData.setMiniProgramInfo(miniprogram);
        }
        shareData.setSharePlatform(sharePlatform);

        // An exception while building or showing the dialog is printed to the log and nothing is
        // shown to the user.
        try {
            ShareDialog dialog = new ShareDialog(this);
            ShareActionHandler shareHandler = new ShareActionHandler(shareData, this, dialog, this, null, this.shareCallback);
            shareHandler.setAnchorView(refreshLayout);
            dialog.setOnItemListener(shareHandler);
            dialog.show(refreshLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reverse of the scroll listener's mapping: tab index plus bannerOffset gives the list
     * position. Example: tab 1 with banner data scrolls to position 2, whose top is placed
     * stickyOffset below the list top.
     */
    private void selectTab(int index) {
        updateTabIndicator(index);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof VirtualLayoutManager) {
            int bannerOffset = bannerAdapter.hasData() ? 1 : 0;
            int position = index + bannerOffset;
            ((VirtualLayoutManager) layoutManager).scrollToPositionWithOffset(position, stickyOffset);
        }
    }

    /**
     * Returns early for the tab already selected. Calling onPageSelected and then onPageScrolled
     * with zero offset moves the indicator without a ViewPager.
     */
    private void updateTabIndicator(int index) {
        if (selectedTabIndex == index) {
            return;
        }
        selectedTabIndex = index;
        magicIndicator.onPageSelected(index);
        magicIndicator.onPageScrolled(index, 0, 0);
    }

    /**
     * A page view is tracked on each pause, but only when the channel key is non-empty;
     * super.onPause runs on both paths.
     */
    @Override
    protected void onPause() {
        String type = AdCacheManager.getChannelKey(channelType);
        if (TextUtils.isEmpty(type)) {
            super.onPause();
            return;
        }
        AdCacheManager.trackPage(this, "local-channel-" + type + AdCacheManager.getCitySuffix(cityName, true), cityName, "");
        super.onPause();
    }

    /**
     * Sends two params: "pt" with the 1-based tab position, and "tab" with the key AdCacheManager
     * derives from the title.
     */
    private void trackTabClick(String title, String index) {
        ArrayList<StatParam> params = new ArrayList<>();

        StatParam pt = new StatParam();
        pt.key = "pt";
        pt.value = index;
        params.add(pt);

        StatParam tab = new StatParam();
        tab.key = "tab";
        tab.value = AdCacheManager.getTabKey(title);
        params.add(tab);

        AdCacheManager.trackClick(this, "click-tab-local-channel-" + AdCacheManager.getChannelKey(channelType), cityName, params);
    }

}
