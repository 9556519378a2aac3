/*
 * Shows a local lawyer or real-estate channel page for one city. It reads the city id and channel
 * type from the launching Intent, requests the channel detail, and fills a stack of sub-adapters
 * in a single RecyclerView. Each section that has content after refreshTabTitles adds a tab title,
 * followed by one title per region category. A MagicIndicator shows those tabs once the header
 * scrolls away. Tab clicks scroll the list to a section, while user scrolling picks the tab from
 * the item under a fixed offset, and userScrollingFlag keeps these two paths from overriding each
 * other.
 */
package com.draleren.expressnews.local.lawyer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.StatParam;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalHomeData;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.ShareDialog;
import com.draleren.expressnews.local.main.header.CooperationWebView;
import com.draleren.expressnews.local.main.home.LocalHomeActivity;
import com.draleren.expressnews.local.main.search.LocalSearchActivity;
import com.draleren.expressnews.local.medical.ChannelTypeHelper;
import com.draleren.expressnews.local.medical.MedicalReportShareInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.LinkedList;

import app.model.share.ShareData;

import net.lucode.hackware.magicindicator.MagicIndicator;

import app.util.ScreenUtil;

import app.util.DensityUtil;

import toast.ToastUtil;

import common.AdCacheManager;

import api.CartApiRequest;
import api.DiscountInfo;

import network.NetworkChecker;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.ui.share.ShareActionHandler;

import miniprogram.MiniProgramInfo;

import region.BizRegion;

public class LawyerEstateChannelActivity extends SlideBackAppCompatActivity {

    /**
     * Intent extra keys. start() writes the same strings as literals, so a change here must be
     * matched there.
     */
    private static final String CHANNEL_TYPE = "mType";
    private static final String CITY_ID = "cityId";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * One wrapper per list section. The order in which setupAdapters adds them fixes their list
     * positions, and the tab arithmetic in onScrolled and scrollToTab depends on those positions.
     */
    private RecommendLawyerView shopAdapter;
    private LawyerMessageView firstFeedAdapter;
    private LawyerMessageView secondFeedAdapter;
    private LawyerSpecialView serviceAdapter;
    private LawyerDealView dealAdapter;
    private LawyerCategoryAdapter categoryAdapter;
    /**
     * Its hasContent() decides whether position 0 is a header, which shifts every tab index by
     * one.
     */
    private HashtagHeaderView headerAdapter;
    private MagicIndicator magicIndicator;

    private String cityId;
    private String channelType;
    private String cityName;

    /**
     * Last successfully parsed channel detail. It stays null until the first good response, which
     * is how loadData and finishRefreshWithoutData tell a first load from a refresh.
     */
    private LocalHomeData channelData;

    /**
     * Titles shown by the navigator and rebuilt in refreshTabTitles. Index i is tab i.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Index of the highlighted tab. It starts at 0, so selectTab(0) before any other selection
     * does nothing.
     */
    private int selectedTab;
    private LawyerChannelNavigator navigator;

    /**
     * Distance in pixels (40dp) below the list top where a section counts as current. It is used
     * both to find the item under that line while scrolling and as the offset when jumping to a
     * tab, so both paths agree.
     */
    private int stickyOffset;
    private int firstVisiblePosition; // 第一个可见的位置
    /**
     * True while the list moves because of code (before the first touch or after a tab click) and
     * false once the user touches it. onScrolled only updates the tab when this is false;
     * otherwise the callbacks from scrollToPositionWithOffset could select a different tab than
     * the one clicked.
     */
    private boolean userScrollingFlag = true;

    public static void start(Context context, String cityId, String type) {
        Intent intent = new Intent(context, LawyerEstateChannelActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("mType", type);

        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK or Android throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_estate_channel);
        // With an immersive status bar, the title area grows by the status bar height and is
        // padded down by the same amount, so its contents sit below the bar.
        if (ScreenUtil.isImmersiveSupported(this)) {
            View body = findViewById(R.id.layout_head);
            ViewGroup.LayoutParams layoutParams = body.getLayoutParams();
            layoutParams.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            body.setPadding(0, getStatusBarHeight(), 0, 0);
            setStatusBarLightMode(true);
        }


        Intent intent = this.getIntent();
        channelType = intent.getStringExtra(CHANNEL_TYPE);
        cityId = intent.getStringExtra(CITY_ID);

        // The request needs both extras. Without them the page shows a toast and closes before any
        // view is set up.
        if (TextUtils.isEmpty(channelType) || TextUtils.isEmpty(cityId)) {
            ToastUtil.show("数据错误");
            this.finish();
            return;
        }

        stickyOffset = DensityUtil.dp2px(40.0F);

        // initViews must run first. setupAdapters sets the layout manager on the RecyclerView that
        // initViews looks up, and loadData uses the loading bar and refresh layout found there.
        initViews();
        setupAdapters();
        // 加载逻辑
        loadData(0);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {

        View titleBack = findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);

        loadingBar = findViewById(R.id.custom_loading_bar);
        // make the whole area in loading bar can not be touch
        loadingBar.setOnClickListener(null);
        // Retry uses load type 0, so it shows the full-screen loading bar again.
        loadingBar.setRetryButtonListener(this::retryLoad);

        refreshLayout = findViewById(R.id.smart_refresh_layout);
        // Only pull-to-refresh is used. Load-more is off, and a refresh calls loadData(1).
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.dm_bg));

        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollToPositionWithOffset 后的回调会回调这个函数 此时导致 两个索引记录的第一个位置不一致
                if (userScrollingFlag) {
                    return;
                }


                // At this point the user is scrolling. If the manager is not a
                // VirtualLayoutManager, firstVisiblePosition keeps its last value.
                RecyclerView.LayoutManager lm = LawyerEstateChannelActivity.this.recyclerView.getLayoutManager();
                if (lm instanceof VirtualLayoutManager) {
                    firstVisiblePosition = ((VirtualLayoutManager) lm).findFirstVisibleItemPosition();
                }
                // With a header at position 0, tab i sits at list position i + 1; without a header
                // it sits at position i.
                int headerCount = headerAdapter.hasContent() ? 1 : 0;
                // 如果 第一个可见不是 头布局那么 显示indicator
                if (firstVisiblePosition >= headerCount) {
                    magicIndicator.setVisibility(View.VISIBLE);

                    // 寻找在顶部偏移位置的视图
                    View itemView = recyclerView.findChildViewUnder(0, stickyOffset);
                    if (itemView != null && lm != null) {
                        // 通过 LayoutManager 获取具体的位置信息
                        int itemPosition = lm.getPosition(itemView);
                        // Example: with a header present and the item under the 40dp line at
                        // position 3, this gives tab 2. selectTab ignores the call if tab 2 is
                        // already selected.
                        int currentPosition = itemPosition - headerCount;
                        selectTab(currentPosition);
                    }
                } else {
                    magicIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Touching the list switches tab syncing to scroll-driven mode; see onContentTouch.
        recyclerView.setOnTouchListener(this::onContentTouch);

        findViewById(R.id.image_share).setOnClickListener(this);
        findViewById(R.id.local_main_cooperation).setOnClickListener(this);
        findViewById(R.id.layout_search).setOnClickListener(this);

        TextView searchTv = findViewById(R.id.text_search);
        // The search hint depends on the channel type. Other types keep the layout's default text.
        if (ChannelTypeHelper.isLawyer(channelType)) {
            searchTv.setText("律师/服务");
        } else if (ChannelTypeHelper.isRealEstate(channelType)) {
            searchTv.setText("房产/服务");
        }
        magicIndicator = findViewById(R.id.magicIndicator);
        navigator = new LawyerChannelNavigator(this, tabTitles);
        navigator.setOnTabClick(new LawyerChannelNavigator.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // Set before scrolling so the onScrolled callbacks caused by the jump are ignored
                // and do not select another tab.
                userScrollingFlag = true;
                scrollToTab(index);
                // Tracking uses a 1-based position, so tab 0 is reported as "1".
                trackTabClick(tabTitles.get(index), String.valueOf(index + 1));
            }
        });
        magicIndicator.setNavigator(navigator);
        // Hidden until onScrolled finds the first visible item past the header.
        magicIndicator.setVisibility(View.GONE);
    }




    /**
     * Builds the single DelegateAdapter for the list. Positions follow the order of adding:
     * header, recommended shops, first feed, special services, second feed, deals, region
     * categories, then the adapters AdCacheManager appends. Reordering these changes which list
     * position each tab scrolls to and which tab a scroll selects.
     */
    private void setupAdapters() {

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);

        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, this.getClass().getSimpleName());
        LinkedList<DelegateAdapter.Adapter> subAdapters = new LinkedList<>();
        subAdapters.clear();

        // 1
        headerAdapter = new HashtagHeaderView(this);
        subAdapters.add(headerAdapter.getAdapter());

        {

            // 2
            shopAdapter = new RecommendLawyerView(this);
            subAdapters.add(shopAdapter.getAdapter());

            // 3
            firstFeedAdapter = new LawyerMessageView(this);
            subAdapters.add(firstFeedAdapter.getAdapter());

            // 4
            serviceAdapter = new LawyerSpecialView(this);
            subAdapters.add(serviceAdapter.getAdapter());

        }


        // 5
        secondFeedAdapter = new LawyerMessageView(this);
        subAdapters.add(secondFeedAdapter.getAdapter());

        // 6
        dealAdapter = new LawyerDealView(this);
        subAdapters.add(dealAdapter.getAdapter());

        // 7
        {
            categoryAdapter = new LawyerCategoryAdapter(this, new LinearLayoutHelper());
            subAdapters.add(categoryAdapter);
        }


        {
            // A screen-wide, 10dp-tall view in the page background color, passed to AdCacheManager
            // together with the adapter list it appends to.
            TextView buttom = new TextView(this);
            buttom.setWidth(App.screenWidth);
            buttom.setHeight(DensityUtil.dp2px(10.0F));
            buttom.setBackgroundColor(getResources().getColor(R.color.dm_bg));
            AdCacheManager.addAdAdapters(this, subAdapters, buttom);
        }
        delegateAdapter.setAdapters(subAdapters);

        delegateAdapter.setAdapters(subAdapters);

        this.recyclerView.setAdapter(delegateAdapter);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.image_share) {
            // 分享频道信息
            shareChannel();
            // cityName is still null when this is clicked before the first response arrives.
            AdCacheManager.trackClick(this, "click-share-local-channel-" + AdCacheManager.getChannelKey(channelType), cityName, null);
        } else if (id == R.id.local_main_cooperation) {
            // The cooperation page opens only when the loaded channel has a city URL. Before the
            // first response, or without a URL, the click does nothing and is not tracked.
            if (channelData == null || channelData.city == null || TextUtils.isEmpty(channelData.city.getUrl())) {
                return;
            }
            intent = new Intent(LawyerEstateChannelActivity.this, CooperationWebView.class);
            intent.putExtra("cityId", cityId);
            intent.putExtra("mCityUrl", channelData.city.getUrl());
            startActivity(intent);
            AdCacheManager.trackClick(this, "click-biz-develop-local-channel-" + AdCacheManager.getChannelKey(channelType), cityName, null);

        } else if (id == R.id.layout_search) {
            intent = new Intent(LawyerEstateChannelActivity.this, LocalSearchActivity.class);
            intent.putExtra("cityId", cityId);
            intent.putExtra("channelType", channelType);
            startActivity(intent);
            AdCacheManager.trackClick(this, "click-search-local-channel-" + AdCacheManager.getChannelKey(channelType), cityName, null);

        }
    }

    @Override
    public void onResponse(Object result, Object tag) {
        dismissProgressDialog();
        // Only the channel-detail request uses this tag. Responses with any other tag only dismiss
        // the progress dialog.
        if ("api_detail".equals(tag)) {
            loadingBar.hideLoading();
            refreshLayout.finishRefresh();
            // The result is cast to DiscountInfo, so the request behind this tag must deliver that
            // type.
            DiscountInfo discountInfo = (DiscountInfo) result;
            // Result code 2502 shows the server's tips, or a local fallback string when they are
            // empty, then opens LocalHomeActivity and closes this page.
            if (discountInfo != null && discountInfo.getResultCode() == 2502) {
                String desc = discountInfo.getTips();
                if (TextUtils.isEmpty(desc)) {
                    desc = getResources().getString(
                            R.string.local_no_data_to_home);
                }
                ToastUtil.show(desc);
                Intent toLocal = new Intent(LawyerEstateChannelActivity.this,
                        LocalHomeActivity.class);
                startActivity(toLocal);
                finish();
                return;
            }
            if (discountInfo != null && discountInfo.getResponseData() != null
                    && discountInfo.getResponseData().getData() != null) {
                // A response with data replaces channelData. If the new data has no city, cityName
                // keeps its earlier value.
                channelData = discountInfo.getResponseData().getData();
                if (channelData.city != null) {
                    cityName = channelData.city.getName();
                }

                refreshTabTitles();
            } else {
                // No usable data: the refresh ends, and the failed state appears only if nothing
                // was loaded before.
                finishRefreshWithoutData();
            }
        }

    }

    @Override
    public void onFailure(Object searchResultBean, Object tag) {
        dismissProgressDialog();
        // A failed request keeps any earlier content on screen.
        if ("api_detail".equals(tag)) {
            loadingBar.hideLoading();
            finishRefreshWithoutData();

        }
    }

    /**
     * type 0 is the first load or retry and shows the full-screen loading bar; type 1 is
     * pull-to-refresh. Offline with nothing loaded, type 0 sets STATE_OFFLINE; a refresh instead
     * ends and shows a toast.
     */
    @Override
    protected void loadData(int type) {
        if (!NetworkChecker.isConnected(this)) {
            // Offline with type 0 and data already loaded, nothing happens and the old content
            // stays.
            if (type == 0 && channelData == null) {
                loadingBar.setLoadingState(CustomLoadingBar.STATE_OFFLINE);
            } else if (type == 1) {
                refreshLayout.finishRefresh();
                ToastUtil.show(getResources().getString(
                        R.string.tip_connect_fail));
            }
            return;
        }
        // While isLoading() reports a running request, the call returns without starting another
        // one.
        if (isLoading()) {
            return;
        }
        showProgressDialog();

        if (type == 0) {
            loadingBar.showLoading();
        }

        CartApiRequest request = new CartApiRequest(this);
        // The reply arrives in onResponse or onFailure with the tag "api_detail".
        request.requestChannelDetail(cityId, channelType, this, "api_detail");
    }

    private void retryLoad() {
        loadData(0);
    }

    private void onRefreshRequested(RefreshLayout refreshEvent) {
        loadData(1);
    }

    /**
     * Any down or move event hands tab syncing back to onScrolled by clearing userScrollingFlag.
     * ACTION_UP calls performClick for accessibility. Returning false lets the RecyclerView still
     * receive the event and scroll.
     */
    private boolean onContentTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (userScrollingFlag) {
                    userScrollingFlag = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                view.performClick();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * STATE_FAILED is set only when nothing was ever loaded; otherwise the old content stays.
     */
    private void finishRefreshWithoutData() {
        refreshLayout.finishRefresh();
        if (channelData == null)
            loadingBar.setLoadingState(CustomLoadingBar.STATE_FAILED);
    }

    /**
     * Highlights the tab first, then scrolls so the section's top sits stickyOffset below the list
     * top. For example, tab 2 with a header scrolls to position 3. onScrolled looks at the same
     * offset, so the chosen section stays current.
     */
    private void scrollToTab(int index) {
        selectTab(index);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof VirtualLayoutManager) {
            ((VirtualLayoutManager) layoutManager).scrollToPositionWithOffset(index + (headerAdapter.hasContent() ? 1 : 0),
                    stickyOffset);
        }
    }

    /**
     * Moves the indicator to a tab by calling onPageSelected and then onPageScrolled with zero
     * offset, as if a pager had settled there. A call for the tab already selected is ignored.
     */
    private void selectTab(int position) {
        if (selectedTab == position) {
            return;
        }
        selectedTab = position;
        magicIndicator.onPageSelected(position);
        magicIndicator.onPageScrolled(position, 0.0F, 0);
    }


    /**
     * Rebuilds tabTitles in the same order as the list sections. Every section receives
     * channelData, but only sections whose hasContent() is true add a title, and then each region
     * category adds one. The two message sections read the same data with indexes 0 and 1.
     * channelData must be set before this runs, since bizRegionList is read from it directly.
     */
    private void refreshTabTitles() {
        tabTitles.clear();

        headerAdapter.setData(channelData);

        // 2
        shopAdapter.setData(channelData);
        if (shopAdapter.hasContent()) {
            tabTitles.add(shopAdapter.getTabTitle());
        }

        // 3
        firstFeedAdapter.setData(channelData, 0);
        if (firstFeedAdapter.hasContent()) {
            tabTitles.add(firstFeedAdapter.getTabTitle());
        }

        // 4
        serviceAdapter.setData(channelData);
        if (serviceAdapter.hasContent()) {
            tabTitles.add(serviceAdapter.getTabTitle());
        }

        // 5
        secondFeedAdapter.setData(channelData, 1);
        if (secondFeedAdapter.hasContent()) {
            tabTitles.add(secondFeedAdapter.getTabTitle());
        }

        // 6
        dealAdapter.setData(channelData);
        if (dealAdapter.hasContent()) {
            tabTitles.add(dealAdapter.getTabTitle());
        }

        ArrayList<BizRegion> lawyerList = channelData.bizRegionList;
        // With a null or empty region list, the category adapter is not given new items and no
        // category titles are added.
        if (lawyerList != null && lawyerList.size() > 0) {
            categoryAdapter.setItems(channelData.bizRegionList);
            for (int i = 0; i < channelData.bizRegionList.size(); i++) {
                BizRegion category = channelData.bizRegionList.get(i);
                tabTitles.add(category.title);
            }
        }

        navigator.notifyTitlesChanged();
    }

    private void shareChannel() {
        // Sharing needs loaded data with shareInfo. Without data a toast is shown; without
        // shareInfo the method returns silently.
        if (channelData == null) {
            ToastUtil.show("数据未初始化");
            return;
        }
        if (channelData.shareInfo == null) {
            return;
        }
        // Stores a timestamp-based transaction id in App.wxTransaction before the dialog opens.
        App.wxTransaction = "WX" + System.currentTimeMillis();
        ShareData shareData = new ShareData();
        ShareData.ShareTarget shareTarget = new ShareData.ShareTarget();
        shareData.setImgUrl(channelData.shareInfo.imageUrl);
        shareData.setTitle(channelData.shareInfo.title);
        shareData.setTabTitle(channelData.shareInfo.desc);
        shareData.setWapUrl(channelData.shareInfo.link);

        MedicalReportShareInfo shareMessageConstructor = new MedicalReportShareInfo();
        shareMessageConstructor.setShareInfo(channelData.shareInfo);

        // 分享来源埋点为区域频道： pt=local&type=channel&typeId=频道id
        ShareData.UtmParams utmParams = new ShareData.UtmParams();
        // The same UtmParams object goes to both the share data and the message constructor, so
        // both carry the same source values.
        utmParams.campaignPre = "local";
        utmParams.type = "channel";
        utmParams.typeId = AdCacheManager.getChannelKey(channelType);
        shareData.setUtmParams(utmParams);
        shareMessageConstructor.setUtmParams(utmParams);

        shareData.setShareMessageConstructor(shareMessageConstructor);

        MiniProgramInfo miniprogram = channelData.shareInfo.miniprogram;
        if (miniprogram != null) {
            shareData.setMiniProgramInfo(miniprogram);
        }
        shareData.setSharePlatform(shareTarget);

        // Any exception while creating or showing the dialog is printed, and the share is dropped.
        try {
            ShareDialog mShareDialog = new ShareDialog(this);
            ShareActionHandler handler = new ShareActionHandler(shareData, this,
                    mShareDialog, this, null, shareCallback);
            handler.setAnchorView(refreshLayout);
            mShareDialog.setOnItemListener(handler);
            mShareDialog.show(refreshLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Reports a page view each time the page pauses. It is skipped when the channel type maps
        // to an empty key, and cityName may still be null if no response has arrived yet.
        super.onPause();
        // 埋点
        String channel = AdCacheManager.getChannelKey(channelType);
        if (TextUtils.isEmpty(channel)) {
            return;
        }


        AdCacheManager.trackPageView(this, "local-channel-" + channel + AdCacheManager.getCitySuffix(cityName, true), cityName, "");
    }

    /**
     * 埋点 tab click
     */
    private void trackTabClick(String label, String pt) {
        // pt carries the 1-based tab number passed from onTabClick, and tab carries the label as
        // formatted by AdCacheManager.
        ArrayList<StatParam> params = new ArrayList<>();

        StatParam ptParam = new StatParam();
        ptParam.key = "pt";
        ptParam.value = pt;
        params.add(ptParam);

        StatParam tabParam = new StatParam();
        tabParam.key = "tab";
        tabParam.value = AdCacheManager.formatTabValue(label);
        params.add(tabParam);

        AdCacheManager.trackClick(this, "click-tab-local-channel-" + AdCacheManager.getChannelKey(channelType), cityName, params);
    }

}
