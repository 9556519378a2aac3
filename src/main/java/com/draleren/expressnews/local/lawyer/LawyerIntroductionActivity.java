/*
 * Shows a lawyer's profile page: it reads a member id from the launching intent, requests that
 * member's detail, and fills a VLayout list with header, description and business sections plus a
 * footer divider. Loading goes through loadData, which is guarded by the inherited request flag.
 * onRequestSuccess or onRequestFailed then stores or keeps detailData, which every later action
 * reads. The bottom toolbar offers a call button and sharing. A share builds ShareData from
 * detailData, opens a ShareDialog, and records a completed share through ShareHelper when a
 * Tencent callback or a matching local broadcast arrives. Scrolling switches the title bar between
 * transparent and opaque, and each pause reports a page name built from the loaded data.
 */
package com.draleren.expressnews.local.lawyer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.BottomToolbar;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.ShareDialog;
import com.draleren.expressnews.local.callback.ShareTotalListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import java.util.LinkedList;

import api.ApiResult;
import api.CartApiRequest;
import common.AdCacheManager;
import venues.ShareMessageBuilder;
import common.VenueBusinessView;
import app.util.DensityUtil;
import facebookshare.FacebookShareHelper;
import miniprogram.MiniProgramInfo;
import app.model.share.ShareData;
import network.NetworkChecker;
import profile.LawyerProfile;
import profile.MemberInfo;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.tauth.IUiListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.ui.share.ShareActionHandler;
import app.util.ShareHelper;
import toast.ToastUtil;

/**
 * The activity is its own toolbar click listener and, through onClick, the back button's listener.
 * The shared detailData field stays null until the first successful response, and each user action
 * checks it before use.
 */
public class LawyerIntroductionActivity extends SlideBackAppCompatActivity implements BottomToolbar
        .ItemClickListener {

    private TextView subTitleView;
    private TextView titleView;
    private View titleLine;
    private RelativeLayout titleHintLayout;
    private ImageView backButton;
    private BottomToolbar bottomToolbar;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Index of the first visible row, updated on each scroll. Only when it is 0 can the header
     * still be under the title bar, which decides the title style.
     */
    private int firstVisiblePosition = 0;

    private String memberId;
    private LawyerIntroductionHeaderView introAdapter;
    private LawyerIntroductionDescView detailAdapter;
    private VenueBusinessView shopAdapter;
    /**
     * Last loaded profile. It stays null until a successful response and is kept on later
     * failures, so a failed refresh leaves the old content in place.
     */
    private LawyerProfile detailData;

    private ShareDialog sharePanel;

    private ShareData shareContent;
    private ShareHelper shareHelper;
    /**
     * Token of the share last started here. The broadcast receiver acts only while it still equals
     * App.shareTransaction.
     */
    private String shareTag = "";


    /**
     * Adapter order sets section order on screen: header, description, business block, then a 10dp
     * footer divider in the page background color. This needs recyclerView to be looked up
     * already, which is why initViews calls it last.
     */
    private void setupAdapters() {
        // 配置VLayout
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass()
                .getSimpleName());

        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        introAdapter = new LawyerIntroductionHeaderView(this);
        adapters.add(introAdapter.getAdapter());

        detailAdapter = new LawyerIntroductionDescView(this);
        adapters.add(detailAdapter.getAdapter());

        shopAdapter = new VenueBusinessView(this);
        adapters.add(shopAdapter.getAdapter());

        TextView dividerView = new TextView(this);
        dividerView.setWidth(App.screenWidth);
        dividerView.setHeight(DensityUtil.dp2px(10.0F));
        dividerView.setBackgroundColor(getResources().getColor(R.color
                .dm_bg));
        AdCacheManager.addFooterView(this, adapters, dividerView);

        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
    }

    /**
     * Builds the ShareData for one share attempt from detailData.shareInfo, so callers must have
     * loaded detailData and null-checked shareInfo, as setupShareView does. Each call makes a
     * fresh tag of WX plus the current millis and stores it both here and in App.shareTransaction.
     * A share started elsewhere later replaces the global value, and this screen's receiver then
     * ignores the success broadcast.
     */
    private void setupShareContent() {
        App.shareTransaction = this.shareTag = "WX" + System.currentTimeMillis();
        shareContent = new ShareData();

        ShareData.ShareTarget target = new ShareData.ShareTarget();
        target.setType("local_business_member");
        target.setSelfKey("localBusinessMemberId");
        MemberInfo member = detailData.memberInfo;
        // Without memberInfo, the target's self value is left unset, but the rest of the share
        // data is still built.
        if (member != null) {
            target.setSelfValue(String.valueOf(member.id));
        }
        target.setIncreased(true);


        // The same UTM params object is given to both the message builder and the share data.
        ShareData.UtmParams params = new ShareData.UtmParams();
        params.type = "biz";
        params.typeId = "staff";
        params.campaignPre = "local";
        ShareMessageBuilder constructor = new ShareMessageBuilder();
        constructor.setUtmParams(params);

        shareContent.setImgUrl(detailData.shareInfo.imageUrl);
        shareContent.setTitle(detailData.shareInfo.title);
        shareContent.setTabTitle(detailData.shareInfo.desc);
        shareContent.setWapUrl(detailData.shareInfo.link);

        constructor.setShareInfo(detailData.shareInfo);
        constructor.setDescription(detailData.shareInfo.desc);

        shareContent.setShareMessageConstructor(constructor);

        MiniProgramInfo miniprogram = detailData.shareInfo.miniprogram;
        if (miniprogram != null) {
            shareContent.setMiniProgramInfo(miniprogram);
        }
        shareContent.setUtmParams(params);
        shareContent.setSharePlatform(target);

        // ShareHelper is anchored on refreshLayout. Its share() is what every success path below
        // calls to record a finished share.
        shareHelper = new ShareHelper(this, refreshLayout, shareContent);
        shareHelper.setCallback(new ShareTotalListener() {

            @Override
            public void onTotalChanged(int total) {
            }
        });
    }

    /**
     * Always stops the pull-to-refresh spinner. The failed state appears only when nothing was
     * loaded before, so a failed refresh keeps the earlier content.
     */
    private void showLoadFailed() {
        refreshLayout.finishRefresh();
        if (detailData == null) {
            loadingBar.setLoadingState(CustomLoadingBar.STATE_FAILED);
        }
    }

    /**
     * The extra key must match the one onCreate reads. An empty id makes the started activity show
     * a toast and close itself.
     */
    public static void start(Context context, String memberId) {
        Intent intent = new Intent(context, LawyerIntroductionActivity.class);
        intent.putExtra("memberId", memberId);

        // start activity from service context need set this flag
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Used while the header is at the top: a gray back icon, a clear bar, and a hidden line, title
     * and subtitle, so the header section shows through.
     */
    private void setTitleTransparent() {
        backButton.setImageResource(R.drawable.vouchers_ic_back_gray);
        titleHintLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleLine.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        subTitleView.setVisibility(View.GONE);
    }

    /**
     * Used once the header scrolls under the bar: a red back icon, near-opaque white background at
     * alpha 249, a faint black line at alpha 25, and both title texts visible.
     */
    private void setTitleOpaque() {
        backButton.setImageResource(R.drawable.vouchers_ic_back_red);
        titleHintLayout.setBackgroundColor(Color.argb(249, 255, 255, 255));
        titleLine.setBackgroundColor(Color.argb(25, 0, 0, 0));
        titleLine.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        subTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from the share toolbar item only after detailData is known to be set, and opens nothing
     * when the profile has no shareInfo. The dialog instance is reused across clicks, but the
     * share content and its tag are rebuilt each time. Any exception is printed and dropped, so
     * the page stays open without a dialog.
     */
    private void setupShareView() {
        if (detailData.shareInfo == null) {
            return;
        }
        try {
            setupShareContent();
            if (this.sharePanel == null) {
                this.sharePanel = new ShareDialog(this);
            }

            // The handler receives this attempt's share content and the dialog, so items picked in
            // the dialog act on the freshly built data.
            ShareActionHandler shareActionHandler = new ShareActionHandler(this.shareContent, this,
                    this
                            .sharePanel, this, null, shareSource);
            shareActionHandler.setAnchorView(this.refreshLayout);
            this.sharePanel.setOnItemListener(shareActionHandler);
            this.sharePanel.showAt(this.refreshLayout);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog and records the share through ShareHelper. Both may still be null if no
     * share was started, hence the checks.
     */
    @Override
    public void onShareSuccess() {
        if (sharePanel != null) {
            sharePanel.hidePanel();
        }
        if (shareHelper != null) {
            shareHelper.share();
        }
    }

    /**
     * Handles the local share-success broadcast. It ignores the broadcast when no share was
     * started here (empty tag) or when another share has replaced App.shareTransaction since. This
     * keeps one completed share from being counted by a screen that did not start it.
     */
    class ShareSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.tencent.wxop.share.success".equals(intent.getAction())) {
                if (TextUtils.isEmpty(shareTag) || !shareTag.equals(App.shareTransaction)) {
                    return;
                }
                if (sharePanel != null) {
                    sharePanel.hidePanel();
                }
                if (shareHelper != null) {
                    shareHelper.share();
                }
            }
        }
    }

    /**
     * Set in registerShareReceiver from onCreate and released in onDestroy. It stays null when
     * onCreate finishes early, which is why onDestroy checks it.
     */
    private ShareSuccessReceiver shareReceiver;

    public void registerShareReceiver() {
        shareReceiver = new ShareSuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com" +
                ".tencent.wxop.share.success");
        // Registration goes through LocalBroadcastManager, so only broadcasts sent in this app's
        // process through the same manager reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.shareReceiver, filter);
    }

    /**
     * Ignores clicks until the profile is loaded. The call item dials the business phone only when
     * one is present, and onRequestSuccess hides that item when there is none. Ids other than call
     * and share are ignored.
     */
    @Override
    public void onToolbarItemClick(int id) {
        if (detailData == null) {
            ToastUtil.show("数据未初始化...");
            return;
        }
        switch (id) {
            case BottomToolbar.ITEM_BUY:
                DealVenue item = detailData.businessInfo;
                if (item != null && !TextUtils.isEmpty(item.getPhone())) {
                    AdCacheManager.callPhone(this, detailData.businessInfo.getPhone(),
                            refreshLayout);
                }
                break;
            case BottomToolbar.ITEM_SHARE:
                setupShareView();
                break;
        }
    }

    /**
     * loadType 0 is the first or retried load, and 1 is pull-to-refresh. Offline, a first load
     * with no data shows the offline state, a refresh stops its spinner and shows a toast, and a
     * first load over existing data just returns. A request already in flight blocks a new one.
     * Only type 0 shows the full loading bar, since a refresh has its own indicator.
     */
    @Override
    protected void loadData(int loadType) {
        if (!NetworkChecker.isConnected(this)) {
            if (loadType == 0 && detailData == null) {
                loadingBar.setLoadingState(CustomLoadingBar.STATE_OFFLINE);
            } else if (loadType == 1) {
                refreshLayout.finishRefresh();
                ToastUtil.show(getResources().getString(R.string.tip_connect_fail));
            }
            return;
        }

        if (isRequesting()) {
            return;
        }

        beginRequest();
        if (loadType == 0) {
            loadingBar.showLoading();
        }

        CartApiRequest apiRequest = new CartApiRequest(this);
        // The api_detail tag is how the success and failure callbacks recognise this response.
        apiRequest.loadMemberDetail(memberId, this, "api_detail");
    }

    @Override
    public void onRequestSuccess(Object rawData, Object tag) {
        // endRequest runs before the tag check, pairing with beginRequest in loadData whatever the
        // response.
        endRequest();
        if ("api_detail".equals(tag)) {
            loadingBar.hideLoading();
            refreshLayout.finishRefresh();
            // Unchecked cast, because the callback delivers the parsed result as an Object.
            ApiResult<LawyerProfile> result = (ApiResult<LawyerProfile>) rawData;
            if (result != null && result.getResultCode() == 4004) {
                // 结果码为4004时，弹提示之后关闭掉当前页面
                String tips = result.getTips();
                if (TextUtils.isEmpty(tips)) {
                    tips = getResources().getString(R.string.local_no_data);
                }
                ToastUtil.show(tips);
                finish();
                return;
            }
            // Anything short of a non-null result, response data and profile counts as failure and
            // goes to showLoadFailed.
            if (result != null && result.getResponseData() != null && result
                    .getResponseData()
                    .getData() != null) {
                detailData = result.getResponseData().getData();

                // Sections are filled in list order. The description is set only when memberInfo
                // exists.
                if (introAdapter != null) {
                    introAdapter.setLawyerInfo(detailData);
                }
                if (detailData.memberInfo != null && detailAdapter != null) {
                    detailAdapter.setDescText(detailData.memberInfo.description);
                }

                titleView.setText(detailData.title);

                // The toolbar, hidden in initViews, is shown as soon as any profile loads.
                bottomToolbar.setVisibility(View.VISIBLE);

                // Without businessInfo, the subtitle, call item and business section keep their
                // previous state. For example, an empty name with an English name present puts the
                // English name in the subtitle.
                if (detailData.businessInfo != null) {
                    String shopName = detailData.businessInfo.getName();
                    if (TextUtils.isEmpty(shopName)) {
                        shopName = detailData.businessInfo.getNameEn();
                    }
                    subTitleView.setText(shopName);

                    // The call item is shown, labelled for booking a consultation, only when a
                    // phone number exists, which matches the check in onToolbarItemClick.
                    if (!TextUtils.isEmpty(detailData.businessInfo.getPhone())) {
                        bottomToolbar.setItemVisibility(BottomToolbar.ITEM_BUY, View.VISIBLE);
                        bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, "咨询预约");
                    } else {
                        bottomToolbar.setItemVisibility(BottomToolbar.ITEM_BUY, View.GONE);
                    }

                    if (shopAdapter != null) {
                        shopAdapter.bindVenue(detailData.businessInfo);
                    }
                }
            } else {
                showLoadFailed();
            }
        }
    }

    @Override
    public void onRequestFailed(Object rawData, Object tag) {
        // Hides the loader, then shows the failed state only if nothing was loaded before.
        endRequest();
        if ("api_detail".equals(tag)) {
            loadingBar.hideLoading();
            showLoadFailed();
        }
    }

    /**
     * Looks up every view before setupAdapters runs, because that method needs recyclerView.
     */
    @Override
    protected void initViews() {
        titleHintLayout = (RelativeLayout) findViewById(R.id.title_hint_layout);
        // A null listener still marks the bar clickable, so taps on it are consumed instead of
        // reaching the list below. The loading bar gets the same treatment.
        titleHintLayout.setOnClickListener(null);
        titleLine = findViewById(R.id.title_view_line);
        titleLine.setVisibility(View.GONE);
        subTitleView = (TextView) findViewById(R.id.text_sub_title);
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText("");
        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(this);

        loadingBar = (CustomLoadingBar) findViewById(R.id.custom_loading_bar);
        loadingBar.setOnClickListener(null);
        // Retry reloads as a first load, so the loading bar shows again.
        loadingBar.setRetryButtonListener(() -> reload());

        bottomToolbar = (BottomToolbar) findViewById(R.id.bottom_toolbar);
        bottomToolbar.setItemClickListener(this);
        bottomToolbar.setVisibleItems(65537);
        // Hidden until a profile loads.
        bottomToolbar.setVisibility(View.GONE);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Only pull-to-refresh is used, and it reloads with loadType 1.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> onRefreshRequested(layout));

        refreshLayout.setBackgroundColor(getResources().getColor(R.color.dm_bg));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Sets the title style after each scroll. While the first visible row is position 0, the
        // on-screen top of the first child decides: a y of 0 or more keeps the bar transparent,
        // while e.g. -40 after scrolling up makes it opaque. If that child is missing, the array
        // stays at 0, which also gives transparent. Any other first row makes the bar opaque.
        // Errors are printed and ignored.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof VirtualLayoutManager) {
                        VirtualLayoutManager layoutManager = (VirtualLayoutManager) manager;
                        LawyerIntroductionActivity.this.firstVisiblePosition = layoutManager
                                .findFirstVisibleItemPosition();
                    }

                    // 监听第一个位置的高度来设置title的颜色
                    int offset = 0;
                    if (firstVisiblePosition == 0 && manager != null) {
                        View view = manager.getChildAt(0);
                        int[] position = new int[2];
                        if (view != null) {
                            view.getLocationOnScreen(position);
                        }

                        if (position[1] >= offset) {
                            setTitleTransparent();
                        } else {
                            setTitleOpaque();
                        }
                    } else {
                        setTitleOpaque();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        setupAdapters();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with RESULT_OK and request code 10103 or 10104 go to the Tencent SDK with
        // shareListener. Every other result, including those codes without RESULT_OK, goes to the
        // Facebook share helper.
        if (resultCode == RESULT_OK && (requestCode == 10103 || requestCode
                == 10104)) {
            Tencent.handleResultData(data, shareListener);
        } else {
            FacebookShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void reload() {
        loadData(0);
    }

    private void onRefreshRequested(RefreshLayout layout) {
        loadData(1);
    }

    /**
     * Tencent callback. On completion it closes the dialog and records the share in the same way
     * as the broadcast receiver and onShareSuccess. Error, warning and cancel leave everything as
     * it is.
     */
    private IUiListener shareListener = new IUiListener() {


        @Override
        public void onComplete(Object response) {
            if (sharePanel != null) {
                sharePanel.hidePanel();
            }

            if (shareHelper != null) {
                shareHelper.share();
            }
        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onWarning(int statusCode) {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Only the back button is handled here, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    /**
     * Order matters here. An empty member id shows a data-error toast and finishes before any
     * views, load request or receiver are set up. Otherwise the views are built before the first
     * load is requested, so the loading bar exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer_introduction);

        memberId = getIntent().getStringExtra("memberId");
        if (TextUtils.isEmpty(memberId)) {
            ToastUtil.show("数据错误");
            finish();
            return;
        }

        initViews();
        requestLoad(0);
        registerShareReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registration happened, which is skipped when onCreate returned
        // early.
        if (this.shareReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.shareReceiver);
        }
    }


    /**
     * Reports a page view on every pause. Each field defaults to empty and is filled from the
     * loaded profile, with the business name falling back to its English name. The page name
     * starts with local-biz-staff and appends segments for area, member id, member name, bid: plus
     * business id, and business name. The business id segment always carries the bid: prefix, even
     * when the id is empty.
     */
    @Override
    protected void onPause() {
        super.onPause();

        String areaCode = "";
        String cid = "";
        String cname = "";
        String distance = "";
        String mid = "";
        String mname = "";
        if (detailData != null) {
            if (detailData.businessInfo != null) {
                cid = detailData.businessInfo.getId();
                areaCode = detailData.businessInfo.getRegionName();
                cname = detailData.businessInfo.getName();
                if (TextUtils.isEmpty(cname)) {
                    cname = detailData.businessInfo.getNameEn();
                }
                if (!TextUtils.isEmpty(detailData.businessInfo.eventDistance)) {
                    distance = detailData.businessInfo.eventDistance;
                }
            }

            if (detailData.memberInfo != null) {
                mid = String.valueOf(detailData.memberInfo.id);
                mname = detailData.memberInfo.name;
            }
        }

        String pageName = "local-biz-staff";
        pageName += AdCacheManager.pathSegment(areaCode, true);
        pageName += AdCacheManager.pathSegment(mid, true);
        pageName += AdCacheManager.pathSegment(mname, true);
        pageName += AdCacheManager.pathSegment("bid:" + cid, true);
        pageName += AdCacheManager.pathSegment(cname, true);
        AdCacheManager.trackPage(this, pageName, areaCode, "", distance);
    }
}
