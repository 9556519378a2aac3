/*
 * Shows one local business's detail page and keeps it in step with server replies. loadData sends
 * a single detail request tagged "api_business_detail", and onRequestSuccess and onRequestError
 * pick their branch by that tag. A successful reply replaces venue, rebuilds the stacked section
 * adapters, and sets up the bottom toolbar, title and raffle icon again. Favorite changes take the
 * same request-then-callback path under their own tags and adjust the cached counts in place.
 * setupViews must create the views before any load or reply touches them, and every share rebuilds
 * its ShareData from venue.
 */
package com.draleren.expressnews.local.venue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.widget.BottomToolbar;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.ShareDialog;
import com.draleren.expressnews.comment.fragment.DetailCommentFragment;
import com.draleren.expressnews.local.ActionPanel;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.local.main.CartNumView;
import com.draleren.expressnews.local.venue.recommendation.SelectRecommendationActivity;
import com.draleren.expressnews.local.venue.recommendation.view.UploadRecommendStateView;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.user.LoginActivity;
import com.draleren.expressnews.widget.MoreActionDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import app.model.share.ShareData;
import app.util.ActionDialogUtil;
import app.util.ScreenUtil;
import util.ShareRewardHelper;
import app.ui.share.ShareActionHandler;
import app.ui.share.ShareHelper;

import app.util.DensityUtil;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import image.ImageLoader;

import venues.ActivityEntryView;
import common.AdCacheManager;
import venues.BusinessListSection;
import venues.CartListener;
import localui.CouponDialog;
import venues.RaffleEntryView;
import venues.RaffleRecordStore;
import venues.ShareMessageBuilder;

import recommend.DishSubmitEvent;

import api.CartApiRequest;
import api.ApiResult;

import account.UserSession;

import app.route.Navigator;

import network.NetworkChecker;
import appinfo.PackageUtil;

import recent.RecentViewManager;
import events.VenueChangedEvent;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import toast.ToastUtil;

import bus.EventBus;

import commentmodel.CommentItem;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.LinkedList;

/**
 * Inherits comment-list handling from DetailCommentFragment and listens for toolbar clicks,
 * share-count changes and share-panel actions. venue stays null until the first detail reply
 * succeeds, and many methods return early on that null.
 */
public class BusinessDetailFragment extends DetailCommentFragment<DealVenue> implements BottomToolbar.ItemClickListener, ActionPanel.ShareListener, ActionPanel.ActionListener {
    private DealVenue venue;
    private Context context;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Both ids come from the arguments in readArguments. businessId is then overwritten with the
     * id from each successful reply, so later shares, recommendations and page tracking use the
     * server's id.
     */
    private String localId = "";
    private String businessId = "";
    private TextView titleText;
    private BizHeaderView headerView;
    private BusinessMapView mapView;
    private DealLabelView labelView;
    private DealLabelView labelView2;
    private BusinessVoucherView voucherView;
    private BusinessDealView dealView;
    private View titleViewLine;
    private ImageView backView;
    private CartNumView cartNumView;
    private RelativeLayout titleHintLayout;
    /**
     * Written by the scroll listener; only the value 0 makes the title-bar style depend on where
     * the first row sits on screen.
     */
    private int firstVisiblePos = 0;
    private BusinessPhoneView phoneView;
    private BusinessRecommendView recommendView;
    private BusinessSharePopView sharePopView;
    private HashtagHeaderView hashtagView;
    private PublicTestInfo publicTestInfo;
    private BusinessMoreInfoView moreInfoView;
    private ActivityEntryView activityView;
    private BusinessListSection officesView;
    private BusinessListSection recommendedView;
    private BusinessListSection alsoViewedView;
    private BusinessFeatureView featureView;
    private BusinessFeatureView featureView2;
    /**
     * Set in setupViews by comparing the running package name with one fixed name. When true, the
     * recommend section is added to the list, and the value feeds the first flag of the more menu
     * for restaurants.
     */
    private boolean isBelvonorApp = true;
    /**
     * Cached window position of the cart badge background, filled lazily on the first add-to-cart.
     * A coordinate of 0 or less counts as not measured yet, so it is read again.
     */
    private final int[] location = new int[2];
    private ImageView aniView;
    private CouponDialog couponView;
    private ImageView redPacketImage;
    private RaffleEntryView rafflePopup;
    private UploadRecommendStateView uploadStateView;
    private boolean pausedFlag = false;
    private boolean pendingReload = false;
    /**
     * Set when the upload-state banner is visible at pause. A new dish-submit message clears it,
     * so the banner keeps showing that message.
     */
    private boolean hideUploadStateOnResume;
    private DelegateAdapter delegateAdapter;
    /**
     * False only for status 2 reloads, so a background reload keeps the scroll position while
     * first loads and pull refreshes jump back to the top.
     */
    private boolean scrollToTop = true;
    private String visibility = "";

    /**
     * Shared by the deal and voucher sections through setCallback in createDelegates. They report
     * a loading message, the tap point of an item added to the cart, and a changed cart.
     */
    private CartListener cartListener = new CartListener() {
        @Override
        public void onLoading(String message) {
            // Creates the dialog on first use. A non-empty message replaces the dialog text; an
            // empty one keeps whatever text it had.
            if (loadingDialog == null) {
                createLoadingDialog();
            }
            if (!TextUtils.isEmpty(message)) {
                setDialogMessage(message);
            }
            loadingDialog.show();
        }

        @Override
        public void onAddToCart(int x, int y) {
            // The badge position is measured once and reused. While either coordinate is still 0
            // or less, it is measured again here.
            if (location[0] <= 0 || location[1] <= 0) {
                cartNumView.getBuyBg().getLocationInWindow(location);
            }
            // Only taps with positive coordinates and at least 48dp from the top animate; for
            // example x=300, y=30 is ignored. If the badge still has no position, nothing
            // animates.
            if (x > 0 && y > 0 && y >= DensityUtil.dp(48.0F)) {
                if (location[0] <= 0 || location[1] <= 0) {
                    return;
                }
                // aniView flies from the tap point to 5dp right of the badge's left edge, with
                // both y values shifted up 24dp, and shrinks to 35% over 600 ms.
                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(aniView, "translationX", x, location[0] + DensityUtil.dp(5.0F));
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(aniView, "translationY", y - DensityUtil.dp(24.0F), location[1] - DensityUtil.dp(24.0F));
                ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(aniView, "scaleX", 1.0f, 0.35f);
                ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(aniView, "scaleY", 1.0f, 0.35f);
                AnimatorSet set = new AnimatorSet();
                set.play(objectAnimatorX).with(objectAnimatorY).with(objectAnimatorScaleX).with(objectAnimatorScaleY);
                set.setDuration(600);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        aniView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        aniView.setVisibility(View.GONE);
                        // After the fly-in the count badge pulses. Each axis goes 1.0 to 0.35 with
                        // 3 repeats in REVERSE mode, giving four 100 ms passes of alternating
                        // direction that end back at 1.0.
                        ObjectAnimator badgeScaleX = ObjectAnimator.ofFloat(cartNumView.getBuyNum(), "scaleX", 1.0f, 0.35f);
                        badgeScaleX.setRepeatCount(3);
                        badgeScaleX.setRepeatMode(ValueAnimator.REVERSE);
                        ObjectAnimator badgeScaleY = ObjectAnimator.ofFloat(cartNumView.getBuyNum(), "scaleY", 1.0f, 0.35f);
                        badgeScaleY.setRepeatCount(3);
                        badgeScaleY.setRepeatMode(ValueAnimator.REVERSE);
                        AnimatorSet badgeBounce = new AnimatorSet();
                        badgeBounce.play(badgeScaleX).with(badgeScaleY);
                        badgeBounce.setDuration(100);
                        badgeBounce.start();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        super.onAnimationRepeat(animator);
                    }
                });
                set.start();
            }
        }

        @Override
        public void onCartChanged() {
            refreshCartInfo();
        }
    };

    @Override
    public int getCommentType() {
        return R.id.biz_detail_root;
    }

    @Override
    public int getListViewId() {
        return R.id.biz_detail_root;
    }

    /**
     * Comment loading is gated on the reply's showComment flag; a null venue means there are no
     * comments to load.
     */
    @Override
    protected boolean isDataAvailable(DealVenue dealInfo) {
        if (dealInfo == null) {
            return false;
        }

        return dealInfo.showComment;
    }

    @Override
    protected int getVisibleLimit(DealVenue dealInfo) {
        // No cap on the number of visible comments.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_business_detail;
    }

    /**
     * Views are built through afterViewCreated, which also hides the comment list until a reply
     * says to show it.
     */
    protected void initViews() {
        afterViewCreated();
    }

    @Override
    protected void bindViews() {
        // bindViews and loadData() both start a status 0 load. If both run, the isRequesting check
        // in loadData(int) drops whichever arrives while the other is in flight.
        loadData(0);
    }

    /** The first load, once the views are set up. */
    @Override
    protected void loadData() {
        loadData(0);
    }

    @Override
    protected int getAdContainerId() {
        return 0;
    }

    @Override
    protected boolean isHotCommentState(DealVenue dealInfo, boolean isOrderByLikes) {
        // Hot-comment state follows only the sort flag; the venue is not consulted.
        return isOrderByLikes;
    }

    @Override
    public void onReplyCanceled() {
        AdCacheManager.trackVenueEvent(context, "click-biz-comment-write", venue, "");
    }

    @Override
    public void onUserClick(int i, CommentItem item) {
        // A null item is ignored entirely: no base-class handling and no tracking event.
        if (item != null) {
            super.onUserClick(i, item);
            AdCacheManager.trackVenueEvent(context, "click-biz-comment-writer", venue, "");
        }
    }

    @Override
    public void onDestroy() {
        // Removes pending posts, such as the delayed scroll-to-top and the upload-banner hide, so
        // they cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (cartNumView != null) {
            cartNumView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClicked(int i, CommentItem item) {
        super.onItemClicked(i, item);
    }

    @Override
    public void onCollapseClick(int i, CommentItem item) {
    }

    @Override
    public void onShareCountChanged(int shareCount) {
        // Only the cached count changes; no toolbar label is redrawn here.
        if (null != venue) {
            venue.setShareNum(shareCount);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void setupViews(View view) {
        // The result decides whether the recommend section is added and feeds the more menu's
        // first flag.
        isBelvonorApp = "com.belvonor.android".equals(PackageUtil.getPackageName(context));
        createLoadingDialog();
        titleHintLayout = view.findViewById(R.id.title_hint_layout);
        // Android's setOnClickListener marks the view clickable even with a null listener, so taps
        // on the title bar are consumed there and do not reach the list beneath.
        titleHintLayout.setOnClickListener(null);
        titleViewLine = view.findViewById(R.id.title_view_line);
        titleViewLine.setVisibility(View.GONE);
        titleText = view.findViewById(R.id.text_title);
        backView = view.findViewById(R.id.title_back);
        backView.setOnClickListener(this);
        bottomToolbar = view.findViewById(R.id.bottom_toolbar);
        bottomToolbar.setItemClickListener(this);
        // All items are hidden until the first successful reply chooses which ones to show.
        bottomToolbar.setVisibleItems(0);
        bottomToolbar.setItemIcon(BottomToolbar.ITEM_UPLOAD, R.drawable.toolbar_icon_picture);
        bottomToolbar.setItemText(BottomToolbar.ITEM_UPLOAD, "上传");
        uploadStateView = view.findViewById(R.id.upload_recommend_state_view);
        if (uploadStateView != null) {
            // A banner tap opens the user's dish list, or opens login first with request 278.
            uploadStateView.setOnClickRecommendListener(v -> onRecommendClicked(v));
        }
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        // A pull refresh loads with status 1, which skips the full-page loading bar.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof VirtualLayoutManager) {
                        firstVisiblePos = ((VirtualLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }
                    if (firstVisiblePos == 0 && layoutManager != null) {
                        View firstVisibleItemView = layoutManager.getChildAt(0);
                        // A local array, separate from the badge position field. With no child it
                        // stays {0,0}, and the dark bar is chosen.
                        int[] location = new int[2];
                        if (firstVisibleItemView != null) {
                            firstVisibleItemView.getLocationOnScreen(location);
                        }
                        if (location[1] >= 0) {
                            showDarkTitleBar();
                        } else {
                            showLightTitleBar();
                        }
                    } else {
                        showLightTitleBar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The recycler needs its layout manager and adapter before the first reply calls
        // rebuildAdapters.
        initRecyclerView();

        cartNumView = view.findViewById(R.id.layout_shopping);
        cartNumView.initView();
        cartNumView.refreshNum();

        aniView = view.findViewById(R.id.ani_view);
        aniView.setVisibility(View.GONE);

        redPacketImage = view.findViewById(R.id.image_red_packet);
        redPacketImage.setOnClickListener(this);

        onRecyclerScrolled(recyclerView);
        loadingBar = view.findViewById(R.id.custom_loading_bar);
        // The retry button repeats a status 0 load, which shows the full-page loading state again.
        loadingBar.setRetryButtonListener(() -> onRetry());
    }

    private void onRetry() {
        loadData(0);
    }

    private void onRefresh(RefreshLayout it) {
        loadData(1);
    }

    /**
     * loadStatus is 0 for a first load or retry (full-page loading bar), 1 for a pull refresh, and
     * 2 for a background reload that keeps the scroll position.
     */
    @Override
    protected void loadData(int loadStatus) {
        if (!NetworkChecker.isConnected(context)) {
            // When offline, STATE_OFFLINE is shown only if nothing has been shown yet. A pull refresh is
            // ended with a toast, and a status 2 reload is dropped silently.
            if (loadStatus == 0 && venue == null) {
                loadingBar.setLoadingState(CustomLoadingBar.STATE_OFFLINE);
            } else if (loadStatus == 1) {
                smartRefreshLayout.finishRefresh(100);
                ToastUtil.show(getResources().getString(R.string.tip_connect_fail));
            }
            return;
        }

        // Only one detail request runs at a time. A call made while one is pending is dropped, and
        // the pending reply's handler ends any pull refresh.
        if (isRequesting()) {
            return;
        }
        showProgress();

        if (loadStatus == 0) {
            loadingBar.showLoading();
        }

        scrollToTop = loadStatus != 2;

        // The tag passed here is the key that onRequestSuccess and onRequestError match on; both
        // sides must use the same string or the reply goes unhandled.
        new CartApiRequest(context).requestBusinessDetail(localId, businessId, this, "api_business_detail", visibility);
    }

    @Override
    public void onToolbarItemClick(int item) {
        // Every toolbar action needs the loaded venue; before the first reply, a tap only shows a
        // toast.
        if (null == venue) {
            ToastUtil.show("数据未初始化...");
            return;
        }
        if (item == BottomToolbar.ITEM_SHARE) {
            showShareDialog();
        } else if (item == BottomToolbar.ITEM_BUY) {
            // ITEM_BUY opens the discount coupon for restaurants and dials the phone for every
            // other type.
            if (venue.isRestaurantType()) {
                showDiscount(0);
            } else {
                AdCacheManager.callPhone(context, venue.getPhone(), smartRefreshLayout);
                AdCacheManager.trackVenueEvent(context, "click-biz-tel-entry-toolbar", venue, "");
            }
        } else if (item == BottomToolbar.ITEM_COMMENT) {
            onReplyClicked("report");
            AdCacheManager.trackVenueEvent(context, "click-biz-comment-entry-toolbar", venue, "");
        } else if (item == BottomToolbar.ITEM_FAVORITE) {
            // The venue's favorite flag decides which request is sent. The flag itself changes
            // only when a success reply arrives.
            if (isCollected()) {
                unfavoriteVenue();
            } else {
                favoriteVenue();
            }
        } else if (item == BottomToolbar.ITEM_UPLOAD) {
            // The upload item, labelled with the picture count, opens the same menu as the
            // header's default-image callback.
            showMoreMenu();
        }
    }

    @Override
    public void onRequestSuccess(Object data, Object extra) {
        // The base class sees every reply first. Progress is dismissed for every tag, including
        // favorite replies.
        super.onRequestSuccess(data, extra);
        dismissProgress();

        // Replies without a tag are left to the base class.
        if (null == extra) return;

        if ("api_business_detail".equals(extra)) {
            // Refresh and loading indicators stop before any other checks, so they end even when
            // the page is closing or the business is missing.
            smartRefreshLayout.finishRefresh(100);
            loadingBar.hideLoading();

            ApiResult response = (ApiResult) data;

            // A reply that arrives after the host activity started finishing is dropped before it
            // touches views.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // Result code 1001 closes the page after a toast. The toast shows the server's tip, or
            // the fixed message when the tip is empty.
            if (response.getResultCode() == 1001) {
                String message = response.getTips();
                ToastUtil.show(TextUtils.isEmpty(message) ? "此商家不存在" : message);

                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }

                return;
            }

            boolean success = false;
            // A reply counts as loaded only when it reports success and carries a non-null venue;
            // otherwise venue keeps its previous value.
            if (data instanceof ApiResult) {
                ApiResult<DealVenue> result = (ApiResult<DealVenue>) data;
                if (result.isSuccess() && result.getResponseData() != null && result.getResponseData().getData() != null) {
                    success = true;
                    venue = result.getResponseData().getData();

                    // Subscribers on the bus receive the fresh venue together with this page's
                    // eventId.
                    EventBus.getInstance().post(new VenueChangedEvent(eventId, venue));

                    // move the business WeChat info out of the list
                    if (venue.isLawyerType()) {
                        // Only the first entry of type "biz" moves into mBizWechatInfo. The loop
                        // stops right after removing it, so the index shift caused by remove never
                        // matters.
                        if (venue.wechatInfos != null && venue.wechatInfos.size() > 0) {
                            for (int i = 0; i < venue.wechatInfos.size(); i++) {
                                if (TextUtils.equals(venue.wechatInfos.get(i).type, "biz")) {
                                    venue.mBizWechatInfo = venue.wechatInfos.get(i);
                                    venue.wechatInfos.remove(i);
                                    break;
                                }
                            }
                        }
                    }

                    businessId = venue.getId();

                    // bind to view
                    setDealData(venue);

                    // resId takes the server id before loadNormalComments runs below.
                    resId = businessId;

                    if (venue.showComment) { // 显示评论区
                        // The venue's city, distance, names and lawyer flag are written into the
                        // fragment arguments before the comments load.
                        Bundle bundle = getArguments();
                        bundle.putString("bizCityName", venue.getRegionName());
                        bundle.putString("bizDst", venue.eventDistance);
                        bundle.putString("bizName", venue.getName());
                        bundle.putString("bizNameEn", venue.getNameEn());
                        bundle.putBoolean("bizIsLawyer", venue.isLawyerType());

                        loadNormalComments(); // 加载评论数据

                        // 16781329 is 16777216 + 4096 + 16 + 1, the more-menu, favorite, comment
                        // and share item ids handled in onToolbarItemClick. Item 65536 is shown or
                        // hidden on its own further down.
                        bottomToolbar.setVisibleItems(16781329);
                    } else { // 不显示评论区
                        // This mask is 16 lower than the one used when comments show, which the
                        // comment above gives as the comment item's id.
                        bottomToolbar.setVisibleItems(16781313);
                    }
                    bottomToolbar.setVisibility(View.VISIBLE);

                    // The title is "name | nameEn", or just one of them if the other is empty; for
                    // example name "A" with an empty nameEn gives "A". When both are empty, the
                    // title text is left unchanged.
                    StringBuilder titleStr = new StringBuilder();
                    if (!TextUtils.isEmpty(venue.getName())) {
                        titleStr.append(venue.getName());
                    }

                    if (!TextUtils.isEmpty(venue.getNameEn())) {
                        if (!TextUtils.isEmpty(titleStr.toString())) {
                            titleStr.append(" | ");
                        }
                        titleStr.append(venue.getNameEn());
                    }
                    if (!TextUtils.isEmpty(titleStr.toString())) {
                        titleText.setText(titleStr.toString());
                    }

                    // Runs on every successful load, refreshes included, and replaces the whole
                    // section list with one bound to the new venue.
                    rebuildAdapters();

                    // The upload item shows the picture count when it is above 0, and otherwise
                    // the upload label.
                    bottomToolbar.setItemText(BottomToolbar.ITEM_UPLOAD, venue.getImageNum() > 0 ? String.valueOf(venue.getImageNum()) : "上传");

                    // For other types, ITEM_BUY appears only when a phone number exists. For
                    // restaurants it appears only when a discount exists, with a second line when
                    // usageAmount is above 0; for example 12 gives "12人已使用".
                    if (!venue.isRestaurantType()) {
                        if (!TextUtils.isEmpty(venue.getPhone())) {
                            bottomToolbar.setItemVisibility(BottomToolbar.ITEM_BUY, View.VISIBLE);
                            bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, "咨询预约");
                        } else {
                            bottomToolbar.setItemVisibility(BottomToolbar.ITEM_BUY, View.GONE);
                        }
                    } else {
                        if (venue.discountView != null) {
                            bottomToolbar.setItemVisibility(BottomToolbar.ITEM_BUY, View.VISIBLE);
                            if (venue.discountView.usageAmount > 0) {
                                bottomToolbar.setItemTexts(BottomToolbar.ITEM_BUY, "使用折扣券", venue.discountView.usageAmount + "人已使用");
                            } else {
                                bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, "使用折扣券");
                            }
                        } else {
                            bottomToolbar.setItemVisibility(BottomToolbar.ITEM_BUY, View.GONE);
                        }
                    }
                    // The share, favorite and comment labels are redrawn from the new venue's
                    // counts.
                    updateToolbarCounts();

                    // show raffle popup
                    if (venue.raffle != null && venue.raffle.raffleGoods != null && venue.raffle.raffleGoods.size() > 0 && !TextUtils.isEmpty(venue.raffle.raffleIconUrl)) {
                        if (!RaffleRecordStore.isRaffled(context, venue.getId())) {
                            showRaffle(venue.raffle);
                            RaffleRecordStore.setRaffled(context, venue.getId(), true);
                        }
                        redPacketImage.setVisibility(View.VISIBLE);
                        ImageLoader.display(context, R.drawable.trans, redPacketImage, venue.raffle.raffleIconUrl);
                    } else {
                        redPacketImage.setVisibility(View.GONE);
                    }

                    // Posted with a 40 ms delay after the adapter reset above rather than run at
                    // once; skipped for status 2 reloads.
                    if (scrollToTop) {
                        handler.postDelayed(() -> {
                            resetToTop();
                        }, 40);
                    }

                    // add to recent views
                    RecentViewManager.getInstance(context).add(venue);
                }
            }

            // The failed state appears only when nothing was ever loaded; a failed refresh leaves
            // the old content on screen.
            if (!success && venue == null) {
                loadingBar.setLoadingState(CustomLoadingBar.STATE_FAILED);
            }
        } else if ("api_add_fav".equals(extra)) { // 收藏
            ApiResponse response = (ApiResponse) data;
            // Only result code 0 updates the favorite state; other codes change nothing here.
            if (response.getResultCode() == 0) {
                updateFavoriteState(true);
            }
        } else if ("api_del_fav".equals(extra)) {// 取消收藏
            ApiResponse response = (ApiResponse) data;
            if (response.getResultCode() == 0) {
                updateFavoriteState(false);
            }
        }
    }

    private void resetToTop() {
        showDarkTitleBar();
        recyclerView.scrollToPosition(0);
    }

    private boolean isCollected() {
        return venue != null && venue.isCollected;
    }

    /**
     * Adjusts the count locally instead of fetching it again: favNums "7" becomes "8" on add and
     * "6" on remove, and an unparsable count is treated as 0. The label shows the number when it
     * is above 0, and otherwise the localized word.
     */
    private void updateFavoriteState(boolean isFavorited) {
        if (venue == null) return;

        try {
            if (isFavorited) {
                venue.favNums = String.valueOf(parseCount(venue.favNums) + 1);
            } else {
                venue.favNums = String.valueOf(parseCount(venue.favNums) - 1);
            }
            venue.isCollected = isFavorited;
            bottomToolbar.setItemSelected(BottomToolbar.ITEM_FAVORITE, isFavorited);
            String collect = SettingsUtil.isComNewsChEnabled() ? "收藏" : "Favorite";
            String text = TextUtils.isEmpty(venue.favNums) || Integer.parseInt(venue.favNums) <= 0 ? collect : venue.favNums;
            bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each label shows the venue's count when it is above 0, and otherwise the Chinese or English
     * word chosen by SettingsUtil. If a count fails to parse, the catch skips the remaining label
     * updates, so all three labels keep their old text.
     */
    private void updateToolbarCounts() {
        try {
            bottomToolbar.setItemSelected(BottomToolbar.ITEM_FAVORITE, isCollected());
            boolean chinese = SettingsUtil.isComNewsChEnabled();
            String shareText = chinese ? "分享" : "Share";
            String collectText = chinese ? "收藏" : "Favorite";
            String commentText = chinese ? "评论" : "Comment";
            if (venue != null) {
                if (!TextUtils.isEmpty(venue.getShareNum()) && Integer.parseInt(venue.getShareNum()) > 0) {
                    shareText = venue.getShareNum();
                }
                if (!TextUtils.isEmpty(venue.favNums) && Integer.parseInt(venue.favNums) > 0) {
                    collectText = venue.favNums;
                }
                int groupNum = venue.groupNum;
                if (groupNum > 0) {
                    commentText = String.valueOf(groupNum);
                }
            }
            bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, shareText);
            bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, collectText);
            bottomToolbar.setItemText(BottomToolbar.ITEM_COMMENT, commentText);
        } catch (Exception e) {
        }
    }

    /**
     * Lenient parse: null, empty or non-numeric text gives 0.
     */
    private int parseCount(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onRequestError(Object data, Object extra) {
        super.onRequestError(data, extra);
        dismissProgress();

        if (null == extra) return;
        if ("api_business_detail".equals(extra)) {
            loadingBar.hideLoading();
            smartRefreshLayout.finishRefresh(100);
            if (venue == null) {
                loadingBar.setLoadingState(CustomLoadingBar.STATE_FAILED);
            }
        }
    }

    private void removeFavorite() {
        if (venue == null) {
            return;
        }
        // The reply returns through onRequestSuccess under the api_del_fav tag; api_add_fav works
        // the same way for addFavorite.
        new CartApiRequest(context).requestDelFav(venue.getId(), "business", this, "api_del_fav");
    }

    private void addFavorite() {
        if (venue == null) {
            return;
        }
        new CartApiRequest(context).requestAddFav(venue.getId(), "business", this, "api_add_fav");
    }

    private void requestCoupon(String id) {
        new CartApiRequest(context).requestCoupon(id, this, "api_coupon");
    }

    private void initRecyclerView() {
        // Section views are created once here and reused by every rebuild; later loads replace
        // only the adapter list.
        createDelegates();

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(virtualLayoutManager);
        delegateAdapter = new DmDelegateAdapter(virtualLayoutManager, false, this.getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);
    }

    private void createDelegates() {
        headerView = new BizHeaderView(context);
        headerView.setDefaultImageListener(() -> showMoreMenu());
        phoneView = new BusinessPhoneView(context);
        recommendView = new BusinessRecommendView(context);
        dealView = new BusinessDealView(context);
        // The deal and voucher sections both report loading, fly-to-cart and cart changes through
        // cartListener.
        dealView.setCallback(cartListener);
        voucherView = new BusinessVoucherView(context);
        voucherView.setCallback(cartListener);
        sharePopView = new BusinessSharePopView(context);
        // The share pop-up opens the discount coupon with entry 1, which changes only the tracking
        // event name.
        sharePopView.setOnShowSharePopListener(() -> showCouponFromShare());
        mapView = new BusinessMapView(context, getChildFragmentManager());
        labelView2 = new DealLabelView(context);
        labelView = new DealLabelView(context);
        hashtagView = new HashtagHeaderView(context);
        publicTestInfo = new PublicTestInfo(context);
        moreInfoView = new BusinessMoreInfoView(context);
        activityView = new ActivityEntryView(context);
        activityView.setStyle(8, 0);
        featureView = new BusinessFeatureView(context);
        featureView.setType(0);
        officesView = new BusinessListSection(context);
        recommendedView = new BusinessListSection(context);
        recommendedView.setTitle("附近推荐");
        alsoViewedView = new BusinessListSection(context);
        alsoViewedView.setTitle("大家都在看");
        featureView2 = new BusinessFeatureView(context);
        featureView2.setType(1);
    }

    /**
     * Builds the section order from scratch each time: header, optional recommend, deals, vouchers
     * and share pop, then a lawyer or non-lawyer block. Offices, nearby, also-viewed and a bottom
     * pad follow. Requires a non-null venue.
     */
    private void rebuildAdapters() {
        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        headerView.setEventId(eventId);
        adapters.add(headerView.getAdapter());
        headerView.bindVenue(venue);

        if (isBelvonorApp) {
            adapters.add(recommendView.getAdapter());
            recommendView.bindVenue(venue);
        }

        adapters.add(dealView.getAdapter());
        dealView.bindVenue(venue);

        adapters.add(voucherView.getAdapter());
        voucherView.bindVenue(venue);

        adapters.add(sharePopView.getAdapter());
        sharePopView.bindVenue(venue);

        // Lawyer pages place the phone and map before the labels and comments; other pages put the
        // map first and the phone after the comments.
        if (venue.isLawyerType()) {
            adapters.add(phoneView.getAdapter());
            adapters.add(mapView.getAdapter());
            labelView.setEventId(eventId);
            labelView.setType(1);
            adapters.add(labelView.getAdapter());
            labelView.bindVenue(venue);

            // labelView is used only on lawyer pages. labelView2 appears in both layouts and is
            // bound further down for both.
            labelView2.setType(0);
            labelView2.setEventId(eventId);
            adapters.add(labelView2.getAdapter());

            adapters.add(featureView2.getAdapter());
            featureView2.bindVenue(venue);

            adapters.add(featureView.getAdapter());

            addCommentDelegates(adapters);

            adapters.add(publicTestInfo.getAdapter());
            adapters.add(moreInfoView.getAdapter());
            adapters.add(activityView.getAdapter());

            // Lawyer pages retitle the offices and recommended sections.
            officesView.setTitle("其他办公室");

            recommendedView.setTitle("推荐");
        } else {
            adapters.add(mapView.getAdapter());

            labelView2.setEventId(eventId);
            labelView2.setType(0);
            adapters.add(labelView2.getAdapter());

            // 评论区
            addCommentDelegates(adapters);

            adapters.add(phoneView.getAdapter());

            adapters.add(hashtagView.getAdapter());
            hashtagView.bindVenue(venue);

            adapters.add(publicTestInfo.getAdapter());
            adapters.add(moreInfoView.getAdapter());
            adapters.add(activityView.getAdapter());
            adapters.add(featureView.getAdapter());
        }

        adapters.add(officesView.getAdapter());
        adapters.add(recommendedView.getAdapter());
        adapters.add(alsoViewedView.getAdapter());

        // Sections that appear in both layouts are bound once here, after the list is assembled.
        mapView.bindVenue(venue);
        labelView2.bindVenue(venue);
        phoneView.bindVenue(venue);
        publicTestInfo.bindVenue(venue);
        moreInfoView.bindVenue(venue);
        activityView.bindVenue(venue);
        featureView.bindVenue(venue);

        officesView.bindVenue(venue);

        recommendedView.bindVenueAt(venue, 1);
        alsoViewedView.bindVenueAt(venue, 2);

        // A plain 20dp view in the page background colour gives the list a bottom gap.
        TextView bottomPadding = new TextView(context);
        bottomPadding.setWidth(App.screenWidth);
        bottomPadding.setHeight(DensityUtil.dp(20.0F));
        bottomPadding.setBackgroundColor(getResources().getColor(R.color.dm_bg));

        AdCacheManager.addHeaderToList(context, adapters, bottomPadding);

        delegateAdapter.setAdapters(adapters);
        delegateAdapter.notifyDataSetChanged();
    }

    /**
     * The comment list, its empty-state adapter and a 10dp footer are added only when the venue
     * allows comments; adapter and emptyAdapter are inherited fields.
     */
    private void addCommentDelegates(LinkedList<DelegateAdapter.Adapter> adapters) {
        if (venue.showComment) { // 评论区
            adapters.add(adapter);
            adapters.add(emptyAdapter);

            View footerView = new View(context);
            footerView.setBackgroundResource(R.color.dm_bg);
            VirtualLayoutManager.LayoutParams lp = new VirtualLayoutManager.LayoutParams(App.screenWidth, DensityUtil.dp(10.0F));
            SingleViewSubAdapter footerAdapter = new SingleViewSubAdapter(context, new SingleLayoutHelper(), lp, 306);
            footerAdapter.setContentView(footerView);
            adapters.add(footerAdapter);
        }
    }

    private void favoriteVenue() {
        if (venue == null) {
            return;
        }
        // A user who is not logged in gets the login screen with no request code, so the favorite
        // is not retried after login.
        if (!UserSession.isLoggedIn()) {
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        addFavorite();
    }

    private void unfavoriteVenue() {
        if (venue == null) {
            return;
        }
        // The icon is unselected at once, before the reply arrives. The count and flag change only
        // on a success reply.
        bottomToolbar.setItemSelected(BottomToolbar.ITEM_FAVORITE, false);
        removeFavorite();
    }

    private void prepareShare() {
        // Each share gets a fresh id from the current time, stored both here and on
        // App.wechatShareTransaction.
        shareTransaction = "WX" + System.currentTimeMillis();
        App.wechatShareTransaction = shareTransaction;

        // shareData and rewardHelper are replaced on every call, so each channel gets data built
        // from the current venue. Both callers check that venue.shareInfo is non-null before
        // calling.
        shareData = new ShareData();

        ShareData.ShareTarget target = new ShareData.ShareTarget(); // 分享目标
        target.setType("local_business");
        target.setBusinessId(businessId);
        target.setIncreased(true);

        // utm
        ShareData.UtmParams utm = new ShareData.UtmParams();
        utm.type = "biz";
        utm.typeId = businessId;
        utm.campaignPre = "local";

        ShareMessageBuilder builder = new ShareMessageBuilder();
        builder.setUtmParams(utm);

        String title = venue.shareInfo.title;
        String description = venue.shareInfo.desc;
        String thumbUrl = venue.shareInfo.imageUrl;

        shareData.setImgUrl(thumbUrl);
        shareData.setTitle(title);
        shareData.setTabTitle(description);
        shareData.setWapUrl(venue.shareInfo.link);

        builder.setShareInfo(venue.shareInfo);
        builder.setDescription(description);

        shareData.setShareMessageConstructor(builder);

        // mini program info
        if (venue.shareInfo.miniprogram != null) {
            shareData.setMiniProgramInfo(venue.shareInfo.miniprogram);
        }
        shareData.setUtmParams(utm);

        shareData.setSharePlatform(target);

        // rewardHelper reports back to this fragment. onShareClosed later calls share() on it.
        rewardHelper = new ShareRewardHelper(getActivity(), smartRefreshLayout, shareData);
        rewardHelper.setCallback(this);
    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
    }

    @Override
    protected void onMessageHandled(Message msg) {
        super.onMessageHandled(msg);
    }

    @Override
    protected void afterViewCreated() {
        View view = getView();
        // In immersive mode the title bar grows by the status-bar height and is padded down by it,
        // so its content sits below the status bar.
        if (getContext() != null && ScreenUtil.isImmersive(getContext())) {
            View titleLayout = view.findViewById(R.id.title_hint_layout);
            titleLayout.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        // setupViews runs after the title bar's size is fixed.
        setupViews(view);

        setCommentListVisible(false);
    }

    /**
     * extra_res_id falls back to localId when businessId is null. businessId, localId and
     * visibility are also stored under their own keys, which are the only ones readArguments here
     * reads back.
     */
    public static BusinessDetailFragment newInstance(String businessId, String localId, String visibility, int eventId) {
        Bundle b = new Bundle();
        BusinessDetailFragment fragment = new BusinessDetailFragment();
        b.putString("extra_type", "local_business");
        b.putString("extra_res_type", "local_business");
        b.putString("extra_res_id", businessId != null ? businessId : localId);
        b.putInt("extra_event_id", eventId);
        b.putInt("extra_complaint_res_type", 305);
        b.putString("businessId", businessId);
        b.putString("localId", localId);
        b.putString("visibility", visibility);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle arguments = getArguments();
        if (null != arguments) {
            // Missing keys return null, which replaces the empty-string defaults.
            localId = arguments.getString("localId");
            businessId = arguments.getString("businessId");
            visibility = arguments.getString("visibility");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored here for the loads, dialogs and tracking calls to use.
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Back finishes the host only when the context is an Activity.
        if (view.getId() == R.id.title_back) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else if (view.getId() == R.id.image_red_packet) {
            // The red packet reopens the raffle without the icon-URL check that applies when it
            // first pops up.
            if (venue != null && venue.raffle != null && venue.raffle.raffleGoods != null && venue.raffle.raffleGoods.size() > 0) {
                showRaffle(venue.raffle);
            }
        }
    }

    /** An addition to the cart is over: the loading dialog goes and the cart count is read again. */
    private void refreshCartInfo() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        cartNumView.refreshNum();
    }

    private void showRaffle(DealVenue.Raffle raffle) {
        // A single raffle view is created lazily and rebound on each show.
        if (rafflePopup == null) {
            rafflePopup = new RaffleEntryView(context);
        }
        rafflePopup.bind(raffle);
    }

    /**
     * Dark style: black back arrow on oval press backgrounds, transparent bar, no divider and no
     * title; used while the header is at the top.
     */
    private void showDarkTitleBar() {
        backView.setImageResource(R.drawable.title_icon_back_black);
        backView.setBackgroundResource(R.drawable.item_press_bg_oval);
        cartNumView.getBuyBg().setBackgroundResource(R.drawable.item_press_bg_oval);
        titleHintLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleViewLine.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
    }

    /**
     * Light style: pink arrow, near-opaque white bar (alpha 249), faint divider (alpha 25) and a
     * visible title.
     */
    private void showLightTitleBar() {
        backView.setImageResource(R.drawable.title_icon_back_pink);
        backView.setBackgroundResource(0);
        cartNumView.getBuyBg().setBackgroundResource(0);
        titleHintLayout.setBackgroundColor(Color.argb(249, 255, 255, 255));
        titleViewLine.setBackgroundColor(Color.argb(25, 0, 0, 0));
        titleViewLine.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * entry 0 means the toolbar and any other value the share pop-up; only the tracking event name
     * differs. The coupon request is sent and the dialog is shown from local data straight away,
     * without waiting for that reply.
     */
    private void showDiscount(int entry) {
        if (null != venue && venue.discountView != null) {
            requestCoupon(String.valueOf(venue.discountView.id));

            if (couponView == null) {
                couponView = new CouponDialog(context, this, this);
            }
            couponView.show(bottomToolbar, venue.discountView);
            // The tracking channel is the id, "-", and the encoded title; for example id 42 gives
            // "42-" followed by the encoded title.
            String ch = String.valueOf(venue.discountView.id) + "-" + AdCacheManager.encodeTitle(venue.discountView.title);
            if (entry == 0) {
                AdCacheManager.trackVenueEvent(context, "click-biz-coupon-entry-toolbar", venue, ch);
            } else {
                AdCacheManager.trackVenueEvent(context, "click-biz-coupon", venue, ch);
            }
        }
    }

    private void showCouponFromShare() {
        showDiscount(1);
    }

    private void showMoreMenu() {
        if (getContext() == null) return;

        // The first flag is true only for restaurants when isBelvonorApp holds; this call always
        // passes true for the other two.
        boolean isRestaurant = venue != null && venue.isRestaurantType();
        MoreActionDialog moreActionDialog = new MoreActionDialog(getContext(), new MoreActionDialog.Listener() {
            @Override
            public void onCommentSelected() {
                onCommentClicked();
                if (venue != null) {
                    AdCacheManager.trackBizEvent(context, "click-biz-multipost-comment"
                            , venue.getId(), venue.getName(), venue.getNameEn(), venue.getRegionName(), "", "", "Local Biz Detail"
                            , venue.getDistance());
                }
            }

            @Override
            public void onPostSelected() {
                if (UserSession.isLoggedIn()) {
                    showPostOptions();
                } else {
                    // After a successful login, onActivityResult sees request 279 and opens the
                    // post options.
                    startActivityForResult(new Intent(context, LoginActivity.class), 279);
                }
            }

            @Override
            public void onRecommendSelected() {
                startRecommend();
            }
        });
        moreActionDialog.show(isRestaurant && isBelvonorApp, true, true);
    }

    /**
     * A logged-in user goes straight to recommendation selection; otherwise login opens with
     * request 276, and onActivityResult continues to the selection. The tracking call runs in both
     * cases and reads venue, so venue must already be loaded.
     */
    private void startRecommend() {
        if (UserSession.isLoggedIn()) {
            SelectRecommendationActivity.startFromContext(context, businessId);
        } else {
            startActivityForResult(new Intent(context, LoginActivity.class), 276);
        }

        AdCacheManager.trackBizEvent(context, "click-biz-multipost"
                , venue.getId(), venue.getName(), venue.getNameEn(), venue.getRegionName(), "", "", "Local Biz Detail"
                , venue.getDistance());
    }

    private void showPostOptions() {
        if (null != venue) {
            ActionDialogUtil.showActionDialog(context, "post", (dialog, which) -> onCreatePostConfirmed(dialog, which));

            AdCacheManager.trackBizEvent(context, "click-biz-multipost-post"
                    , venue.getId(), venue.getName(), venue.getNameEn(), venue.getRegionName(), "", "", "Local Biz Detail"
                    , venue.getDistance());
        }
    }

    /**
     * Starts a new post session id from the current time and passes the venue id as geoRelationId;
     * dialog and which are not read.
     */
    private void onCreatePostConfirmed(DialogInterface dialog, int which) {
        App.postSessionId = "create_ms" + System.currentTimeMillis();

        Bundle bundle = new Bundle();
        bundle.putString("geoRelationId", venue.getId());
        Navigator.startCreatePost(context, null, bundle, null);
    }

    private void openMyDish() {
        String url = "dealmoonde://user/publish/mydish";
        Navigator.openUrl(context, url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues a flow interrupted by login: 276 goes to recommendation
        // selection, 278 to the dish list and 279 to the post options. A cancelled login does
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 276) {
                Bundle bundle = new Bundle();
                bundle.putString("key.mark.from.activity", context.getClass().getSimpleName());
                SelectRecommendationActivity.startWithExtras(context, businessId, bundle);
            } else if (requestCode == 278) {
                openMyDish();
            } else if (requestCode == 279) {
                showPostOptions();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subscription lasts the fragment's lifetime; its disposable goes into the inherited
        // disposables collection.
        Disposable disposable = EventBus.getInstance().observe().subscribe(o -> onSpFilterEvent(o), Throwable::printStackTrace);
        disposables.add(disposable);

        if (uploadStateView != null) {
            uploadStateView.setOnClickRecommendListener(view -> onRecommendClicked(view));
        }
    }

    /**
     * Type-1 dish-submit events show their message in the banner when their target equals the
     * detail activity's simple name, and other targets hide the banner. Clearing
     * hideUploadStateOnResume stops a pending pause timer or resume from hiding the new message.
     */
    private void onSpFilterEvent(Object event) throws Throwable {
        if (event instanceof DishSubmitEvent) {
            DishSubmitEvent params = (DishSubmitEvent) event;
            if (params.getType() == 1 && uploadStateView != null) {
                String name = BusinessDetailActivity.class.getSimpleName();
                if (TextUtils.equals(name, params.getTarget())) {
                    String message = params.getMessage();
                    uploadStateView.setMessage(message);
                    hideUploadStateOnResume = false;
                } else {
                    uploadStateView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void onRecommendClicked(View view) {
        if (UserSession.isLoggedIn()) {
            openMyDish();
        } else {
            startActivityForResult(new Intent(context, LoginActivity.class), 278);
        }
    }

    @Override
    public void onPause() {
        // A visible banner is scheduled to hide 200 ms after pause and is marked to hide on
        // resume. A dish-submit event arriving in between clears the mark and keeps the banner.
        if (uploadStateView != null && uploadStateView.getVisibility() == View.VISIBLE) {
            hideUploadStateOnResume = true;
            handler.postDelayed(() -> {
                hideUploadState();
            }, 200);
        }
        pausedFlag = true;

        // The page-view name is "local-biz-detail", the formatted city, the id and both names.
        // With no venue, ">>" is appended and city and distance stay empty.
        String extra = AdCacheManager.formatTitle(businessId, false);
        String city = "";
        String dst = "";
        if (null != venue) {
            city = venue.getRegionName();
            extra += AdCacheManager.formatTitle(venue.getName(), true);
            extra += AdCacheManager.formatTitle(venue.getNameEn(), true);
            dst = !TextUtils.isEmpty(venue.eventDistance) ? venue.eventDistance : "";
        } else {
            extra += ">>";
        }
        AdCacheManager.trackPageView(context, "local-biz-detail" + AdCacheManager.formatTitle(city, true) + extra, city, "", dst);

        super.onPause();
    }

    private void hideUploadState() {
        if (hideUploadStateOnResume) {
            uploadStateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the 200 ms timer has not yet hidden the banner, resume hides it now; pausedFlag
        // limits this to a resume that follows a pause.
        if (pausedFlag && uploadStateView != null && hideUploadStateOnResume) {
            uploadStateView.setVisibility(View.GONE);
            hideUploadStateOnResume = false;
        }
        pausedFlag = false;

        // A pending reload runs with status 2, which keeps the scroll position.
        if (pendingReload) {
            pendingReload = false;
            loadData(2);
        }
    }

    @Override
    public void onActionSelected(ActionPanel.Action channel) {
        if (null == venue || null == venue.shareInfo) {
            ToastUtil.show("数据未初始化...");
            return;
        }
        // MORE skips prepareShare because showShareDialog builds the share data itself.
        if (channel != ActionPanel.Action.MORE) {
            prepareShare();
        }
        ShareHelper shareHelper = new ShareHelper(shareData, getActivity(), context, pageInfo);
        switch (channel) {
            case WECHAT:
                shareHelper.shareWeChat(false);
                // Each direct channel also calls shareSilently on the rewardHelper that
                // prepareShare just built.
                rewardHelper.shareSilently();
                break;

            case WECHAT_TIMELINE:
                shareHelper.shareWeChat(true);
                rewardHelper.shareSilently();
                break;

            case SINAWEIBO:
                shareHelper.shareWeibo();
                rewardHelper.shareSilently();
                break;

            case MORE: {
                // MORE closes the coupon dialog, if one exists, before opening the share dialog.
                if (couponView != null) {
                    couponView.dismiss();
                }
                showShareDialog();
                break;
            }

            default:
                break;
        }
    }

    private void showShareDialog() {
        // The dialog is created once and reused, and each open attaches a new handler with fresh
        // share data. Exceptions are logged, and in that case no dialog shows.
        if (venue != null && venue.shareInfo != null) {
            try {
                prepareShare();
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(context);
                }
                ShareActionHandler shareHandler = new ShareActionHandler(shareData, getActivity(), shareDialog, context, null, pageInfo);
                shareHandler.setAnchorView(smartRefreshLayout);
                shareDialog.setOnItemListener(shareHandler);
                shareDialog.showAt(smartRefreshLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onShareClosed() {
        // Closing dismisses the dialog, then calls share() on rewardHelper if an earlier
        // prepareShare created one.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (rewardHelper != null) {
            rewardHelper.share();
        }
    }
}
