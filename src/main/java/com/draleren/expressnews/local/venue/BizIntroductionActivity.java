/*
 * Shows one business's introduction screen: a header, an introduction section, a license image
 * list and venue details, stacked by a virtual layout in a single RecyclerView. onCreate reads the
 * business id, builds the views and starts a load, and loadData sends a CartApiRequest tagged
 * "api_detail". On success the DealDetail is stored and its parts are pushed into each section
 * adapter, the subtitle and the bottom toolbar. The toolbar, share and failure paths all check
 * dealDetail before acting. Share completion can arrive through a local broadcast, a QQ callback
 * or onShareSuccess, and each one dismisses the dialog and calls shareController.share().
 */
package com.draleren.expressnews.local.venue;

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

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealDetail;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealIntroduction;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.BottomToolbar;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.ShareDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.LinkedList;

import de.com.belvonor.android.R;

import app.model.share.ShareData;
import app.ui.share.ShareActionHandler;
import app.util.ScreenUtil;
import app.util.ShareHelper;

import com.draleren.expressnews.local.callback.ShareTotalListener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import toast.ToastUtil;

import network.NetworkChecker;

import app.util.DensityUtil;

import facebookshare.FacebookShareHelper;

import common.AdCacheManager;
import common.VenueBusinessView;
import com.draleren.expressnews.local.medical.MedicalReportShareInfo;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import api.ActivityEvent;
import api.CartApiRequest;

import miniprogram.MiniProgramInfo;

/**
 * Bottom toolbar clicks come back through onItemClick, because initView registers this activity as
 * the toolbar's listener.
 */
public class BizIntroductionActivity extends SlideBackAppCompatActivity implements BottomToolbar.OnItemClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private RelativeLayout titleHintLayout;
    private View titleViewLine;
    private ImageView titleBackButton;
    private TextView subTitleText;
    private TextView titleText;
    private BottomToolbar bottomToolbar;
    private String businessId;
    private VenueBusinessView bizInfoAdapter;
    private BizHeaderAdapter headerAdapter;
    private BizIntroSectionAdapter introSectionAdapter;
    private BizIntroductionLicenseAdapter licenseSectionAdapter;
    private DealDetail dealDetail;
    /**
     * The share dialog, created on the first share and reused for later ones.
     */
    private ShareDialog shareHelper;
    /**
     * Rebuilt on every prepareShareInfo call, so it always holds the most recent ShareData.
     */
    private ShareHelper shareController;
    /**
     * One-shot flag from the intent: the first successful load scrolls to the licenses and clears
     * it.
     */
    private boolean scrollToLicense;
    private int firstVisiblePosition = 0;
    private ShareData shareModel;
    /**
     * Stays empty until prepareShareInfo runs. Until then the receiver ignores every share
     * broadcast.
     */
    private String shareTag = "";
    private ShareResultReceiver shareReceiver;

    public static void start(Context context, String businessId) {
        Intent intent = new Intent(context, BizIntroductionActivity.class);
        intent.putExtra("businessId", businessId);
        if (!(context instanceof Activity)) {
            // A context that is not an Activity has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startScrollLicense(Context context, String businessId, boolean scrollToLicense) {
        Intent intent = new Intent(context, BizIntroductionActivity.class);
        intent.putExtra("businessId", businessId);
        // onCreate reads this extra, defaulting to false, to decide whether the first load scrolls
        // to the licenses.
        intent.putExtra("isScrollLicense", scrollToLicense);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_introduction);

        // In immersive mode the title bar grows by the status bar height and pads its content down
        // by the same amount, so the title sits below the status bar.
        if(ScreenUtil.isImmersive(this)){
            View vTitle = findViewById(R.id.title_hint_layout);
            vTitle.getLayoutParams().height = getStatusBarHeight()+getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            vTitle.setPadding(0,getStatusBarHeight(),0,0);
            setStatusBarDarkMode(true);
        }

        Intent intent = getIntent();
        businessId = intent.getStringExtra("businessId");
        // Without an id there is nothing to request. The return skips initView, the load and the
        // receiver registration, so onDestroy must cope with a null receiver.
        if(TextUtils.isEmpty(businessId)){
            ToastUtil.showToast("数据错误");
            finish();
            return;
        }
        scrollToLicense = intent.getBooleanExtra("isScrollLicense",false);
        initView();
        requestData(0);
        registerShareReceiver();
    }

    public void registerShareReceiver() {
        shareReceiver = new ShareResultReceiver();
        IntentFilter outGoodsFilter = new IntentFilter();
        // Registered with LocalBroadcastManager, so only this action sent through the same
        // in-process manager reaches the receiver.
        outGoodsFilter.addAction("com.tencent.wxop.share.success");
        LocalBroadcastManager.getInstance(BizIntroductionActivity.this).registerReceiver(shareReceiver, outGoodsFilter);
    }

    class ShareResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when this screen prepared a share and its tag still equals the global
            // App.wxShareTag. If another screen prepares a share later, it overwrites the global
            // and this screen stops reacting.
            if ("com.tencent.wxop.share.success".equals(intent.getAction()) && !TextUtils.isEmpty(shareTag) && shareTag.equals(App.wxShareTag)) {
                if (shareHelper != null) {
                    shareHelper.dismiss();
                }
                if (shareController != null) {
                    shareController.share();
                }
            }
        }
    }

    private void initRecyclerView() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false,getClass().getSimpleName());
        // The order of this list sets the section order: header, introduction, licenses, then
        // venue info. The scroll to position 2 in onRequestSuccess counts through these sections.
        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        headerAdapter = new BizHeaderAdapter(this);
        adapters.add(headerAdapter.getAdapter());
        introSectionAdapter = new BizIntroSectionAdapter(this);
        adapters.add(introSectionAdapter.getAdapter());
        licenseSectionAdapter = new BizIntroductionLicenseAdapter(this);
        // The license adapter is itself a DelegateAdapter.Adapter, so it is added directly, while
        // the other sections expose one through getAdapter().
        adapters.add(licenseSectionAdapter);
        bizInfoAdapter = new VenueBusinessView(this);
        adapters.add(bizInfoAdapter.getAdapter());

        // A full-width 10dp strip in the page background colour, passed with the adapter list to
        // AdCacheManager.addHeaderView before the adapters are bound.
        TextView footerTxt = new TextView(this);
        footerTxt.setWidth(App.screenWidth);
        footerTxt.setHeight(DensityUtil.dpToPx(10));
        footerTxt.setBackgroundColor(getResources().getColor(R.color.dm_bg));
        AdCacheManager.addHeaderView(this, adapters, footerTxt);
        //bind the adapters
        delegateAdapter.setAdapters(adapters);
        //set RecycleView adapters
        recyclerView.setAdapter(delegateAdapter);
    }

    private void prepareShareInfo() {
        // A fresh tag on every call, written both to this screen and to the global App.wxShareTag,
        // so the receiver only answers to the share prepared most recently. The caller must
        // already have checked dealDetail.shareInfo for null, because every line below
        // dereferences it.
        String tag = "WX" + System.currentTimeMillis();
        App.wxShareTag = shareTag = tag;
        shareModel = new ShareData();
        ShareData.ShareTarget target = new ShareData.ShareTarget();
        MedicalReportShareInfo shareMessageConstructor = new MedicalReportShareInfo();
        shareModel.setImgUrl(dealDetail.shareInfo.imageUrl);
        shareModel.setTitle(dealDetail.shareInfo.title);
        shareModel.setTabTitle(dealDetail.shareInfo.desc);
        shareModel.setWapUrl(dealDetail.shareInfo.link);
        shareMessageConstructor.setShareInfo(dealDetail.shareInfo);
        shareModel.setShareMessageConstructor(shareMessageConstructor);
        MiniProgramInfo miniProgramInfo = dealDetail.shareInfo.miniprogram;
        // The mini program info is set only when the server sent one; otherwise shareModel keeps
        // whatever default it has.
        if(miniProgramInfo != null) {
            shareModel.setMiniProgramInfo(miniProgramInfo);
        }

        shareModel.setSharePlatform(target);
        shareController = new ShareHelper(this, smartRefreshLayout, shareModel);
        shareController.setCallback(new ShareTotalListener() {
            @Override
            public void onTotalChanged(int result) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button reaches this method, because initView clears the click listeners of
        // the title layout and the loading bar.
        if (view == titleBackButton) {
            finish();
        }
    }

    @Override
    public void onRequestSuccess(Object result, Object tag) {
        // The loading dialog is dismissed for every tag, but only "api_detail" responses go on to
        // update the screen.
        dismissLoadingDialog();
        if ("api_detail".equals(tag)) {
            loadingBar.hideLoading();
            smartRefreshLayout.finishRefresh();
            ActivityEvent event = (ActivityEvent) result;
            // The whole chain must be present. A missing event, response or data counts as a
            // failure and goes to reloadDetail.
            if (event != null && event.getResponseData() != null && event.getResponseData().getData() != null) {
                dealDetail = event.getResponseData().getData();
                if (headerAdapter != null) {
                    headerAdapter.setDetail(dealDetail);
                }
                if (dealDetail.introductionInfo != null) {
                    if (introSectionAdapter != null) {
                        DealIntroduction introductionInfo = dealDetail.introductionInfo;
                        introSectionAdapter.setIntroduction(introductionInfo.description, introductionInfo.declareUrl);
                    }
                }
                // The toolbar stays hidden from initView until the first usable response arrives.
                bottomToolbar.setVisibility(View.VISIBLE);

                if (dealDetail.bizInfo != null) {
                    if (licenseSectionAdapter != null) {
                        licenseSectionAdapter.setLicenses(dealDetail.bizInfo.licenseList);
                    }
                    String bizName = dealDetail.bizInfo.getName();
                    // Falls back to the English name when the local name is null or empty.
                    if (TextUtils.isEmpty(bizName)) {
                        bizName = dealDetail.bizInfo.getNameEn();
                    }
                    subTitleText.setText(bizName);
                    // The buy item is relabelled for consultation and shown only when a phone
                    // number exists. onItemClick checks the phone again before dialling.
                    if(!TextUtils.isEmpty(dealDetail.bizInfo.getPhone())){
                        bottomToolbar.setItemVisibility(BottomToolbar.ITEM_BUY,View.VISIBLE);
                        bottomToolbar.setItemText(BottomToolbar.ITEM_BUY,"咨询预约");
                    }else{
                        bottomToolbar.setItemVisibility(BottomToolbar.ITEM_BUY,View.GONE);
                    }

                    if (bizInfoAdapter != null) {
                        bizInfoAdapter.bindVenue(dealDetail.bizInfo);
                    }
                }

                if(scrollToLicense){
                    // Cleared before scrolling, so pull-to-refresh results never jump back to the
                    // licenses.
                    scrollToLicense = false;
                    if(recyclerView.getLayoutManager() instanceof VirtualLayoutManager){
                        VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
                        // Scrolls to adapter position 2 and leaves a 48dp gap above that item.
                        layoutManager.scrollToPositionWithOffset(2, DensityUtil.dpToPx(48));
                    }
                }

            } else {
                reloadDetail();
            }
        }
    }

    @Override
    public void onRequestFailed(Object error, Object tag) {
        // Like the success path, only a failure for "api_detail" touches the loading bar and the
        // refresh indicator.
        dismissLoadingDialog();
        if ("api_detail".equals(tag)) {
            loadingBar.hideLoading();
            reloadDetail();
        }
    }

    /**
     * When a refresh fails, content that is already loaded stays on screen. The failed state is
     * shown only when nothing has loaded yet. Example: an initial load that fails with dealDetail
     * still null shows STATE_FAILED, while a failed pull-to-refresh after a successful load only
     * stops the spinner.
     */
    private void reloadDetail(){
        smartRefreshLayout.finishRefresh();
        if(dealDetail == null){
            loadingBar.setLoadingState(CustomLoadingBar.STATE_FAILED);
        }
    }

    /**
     * loadType 0 is the initial load or a retry and uses the full-screen loading bar. loadType 1
     * is pull-to-refresh and uses the refresh indicator, with a toast when offline. An offline
     * load with 0 while a detail is already shown does nothing. New calls are dropped while
     * isRequesting() is true.
     */
    @Override
    protected void loadData(int loadType) {
        if (!NetworkChecker.isNetworkAvailable(this)) {
            if (loadType == 0 && dealDetail == null) {
                loadingBar.setLoadingState(CustomLoadingBar.STATE_OFFLINE);
            } else if(loadType == 1){
                smartRefreshLayout.finishRefresh();
                ToastUtil.showToast(getResources().getString(R.string.tip_connect_fail));
            }
            return;
        }
        if (isRequesting())
            return;
        // Both onRequestSuccess and onRequestFailed dismiss this dialog, and both hide the
        // full-screen bar after a load of type 0.
        showLoadingDialog();
        if(loadType == 0){
            loadingBar.showLoading();
        }
        // The tag "api_detail" must match the string checked in both result callbacks, or the
        // response is ignored.
        new CartApiRequest(this).request(businessId, this, "api_detail");
    }

    @Override
    protected void initView() {
        titleHintLayout = (RelativeLayout) findViewById(R.id.title_hint_layout);
        titleHintLayout.setOnClickListener(null);
        titleViewLine = findViewById(R.id.title_view_line);
        titleViewLine.setVisibility(View.GONE);
        subTitleText = findViewById(R.id.text_sub_title);
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText("商家介绍");
        titleBackButton = (ImageView) findViewById(R.id.title_back);
        titleBackButton.setOnClickListener(this);
        loadingBar = (CustomLoadingBar) findViewById(R.id.custom_loading_bar);
        // A null listener on the loading bar leaves only its retry button active, and that button
        // reloads with loadType 0.
        loadingBar.setOnClickListener(null);
        loadingBar.setRetryButtonListener(() -> retryLoad());
        bottomToolbar = (BottomToolbar) findViewById(R.id.bottom_toolbar);
        bottomToolbar.setItemClickListener(this);
        bottomToolbar.setVisibleItems(65537);
        // Hidden until onRequestSuccess has data to act on.
        bottomToolbar.setVisibility(View.GONE);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setEnableLoadMore(false);
        // A pull-to-refresh maps to loadType 1, which keeps the full-screen loading bar out of the
        // way.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> onRefreshDetail(refreshLayout));
        smartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.dm_bg));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    RecyclerView.LayoutManager layoutManager = BizIntroductionActivity.this.recyclerView.getLayoutManager();
                    if (layoutManager instanceof VirtualLayoutManager) {
                        firstVisiblePosition = ((VirtualLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }

                    // Title bar stays transparent while the top of the first item is on screen
                    if (firstVisiblePosition == 0 && layoutManager != null) {

                        // When nothing is laid out, location stays {0, 0}, which counts as "top
                        // visible" and keeps the bar transparent.
                        View v = layoutManager.getChildAt(0);
                        int[] location = new int[2];
                        if (v != null) {
                            v.getLocationOnScreen(location);
                        }
                        // Screen coordinates are used: a first item whose top sits at y = -20 has
                        // scrolled above the screen edge, so the bar turns opaque, while y = 0 or
                        // more keeps it transparent.
                        if (location[1] >= 0) {
                            setTransparentTitleBar();
                        } else {
                            setOpaqueTitleBar();
                        }

                    } else {
                        setOpaqueTitleBar();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        initRecyclerView();
    }

    private void retryLoad() {
        loadData(0);
    }

    private void onRefreshDetail(RefreshLayout event){
        loadData(1);
    }

    private void setTransparentTitleBar() {
        titleBackButton.setImageResource(R.drawable.vouchers_ic_back_gray);
        // The transparent state hides the divider, title and subtitle and uses the gray back icon.
        titleHintLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleViewLine.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        subTitleText.setVisibility(View.GONE);
    }

    private void setOpaqueTitleBar() {
        titleBackButton.setImageResource(R.drawable.vouchers_ic_back_red);
        // Alpha 249 of 255 gives a nearly solid white bar. The divider is black at alpha 25.
        titleHintLayout.setBackgroundColor(Color.argb(249, 255, 255, 255));
        titleViewLine.setBackgroundColor(Color.argb(25, 0, 0, 0));
        titleViewLine.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        subTitleText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(int id) {
        // Both toolbar actions need loaded data, so a tap before the first successful load only
        // shows a toast.
        if (dealDetail == null) {
            ToastUtil.showToast("数据未初始化...");
            return;
        }
        switch (id) {
            case BottomToolbar.ITEM_SHARE:
                showShareDialog();
                break;
            case BottomToolbar.ITEM_BUY:
                if (dealDetail.bizInfo != null) {
                    if (!TextUtils.isEmpty(dealDetail.bizInfo.getPhone())) {
                        // Dials only when the business has a phone number. Any other item id falls
                        // through the switch and does nothing.
                        AdCacheManager.dial(this, dealDetail.bizInfo.getPhone(), smartRefreshLayout);
                    }
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // QQ results with these request codes and RESULT_OK go to Tencent and stop here.
            // Everything else, including non-OK results, goes to the Facebook helper.
            if (requestCode == 10103 || requestCode == 10104) {
                Tencent.handleResultData(data, shareCallback);
                return;
            }
        }
        FacebookShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only onComplete has an effect, and it does the same two steps as onShareSuccess and the
     * broadcast receiver.
     */
    private IUiListener shareCallback = new IUiListener() {

        @Override
        public void onError(UiError errorResponse) {

        }

        @Override
        public void onComplete(Object response) {
            if (shareHelper != null) {
                shareHelper.dismiss();
            }
            if (shareController != null) {
                shareController.share();
            }

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWarning(int errorCode) {

        }
    };

    private void showShareDialog() {
        // No share info means no dialog. This guard is the null check that prepareShareInfo
        // depends on.
        if(dealDetail.shareInfo == null) return;
            try {
                // Runs on every tap, so each share gets a new tag and a new ShareHelper.
                prepareShareInfo();

                if(shareHelper == null) {
                    shareHelper = new ShareDialog(this);
                }
                // A new handler is built for each show and bound to the current shareModel and the
                // reused dialog.
                ShareActionHandler actionHandler = new ShareActionHandler(shareModel, this, shareHelper, this, null, rewardCallback);
                actionHandler.setAnchorView(smartRefreshLayout);
                shareHelper.setOnItemListener(actionHandler);
                shareHelper.show(smartRefreshLayout);

            } catch (Exception e) {
                // If building or showing the share fails, the stack trace is printed and no dialog
                // appears.
                e.printStackTrace();
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when onCreate finished early because the business id was empty.
        if(shareReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
        }
    }

    @Override
    public void onShareSuccess() {
        if (shareHelper != null) {
            shareHelper.dismiss();
        }
        if (shareController != null) {
            shareController.share();
        }
    }
}
