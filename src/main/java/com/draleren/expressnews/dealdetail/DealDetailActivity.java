/*
 * Shows one deal or disclosure post as a pager with a detail page and an optional comments page,
 * and handles favorites, buy links, sharing and appeal mails for it. onCreate reads the intent and
 * finishes unless the id parses as an int; init then wires the views, subscribes to the global
 * EventBus and calls loadDeal. Results arrive through onProtocolSuccess/onProtocolFailure for
 * callback-style requests and through Rx subscribers for the rest. Fragments and this activity
 * exchange EventBus events stamped with hashId, and every handler drops events carrying another
 * page's id. Most request codes get a fresh millisecond suffix per call, so only the newest
 * response of each kind is applied.
 */
package com.draleren.expressnews.dealdetail;

import app.favorites.CreateFavoritesDialog;
import app.favorites.FavoriteToast;
import app.favorites.FavoritesPickerDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Telephony;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealCollectionModel;
import deal.DealItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealWithStore;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.GuideDeal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.slideback.SlideBackCompatibleViewPager;
import com.mb.library.ui.widget.ShareDialog;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollectionPage;
import com.draleren.expressnews.dataengine.user.model.FavoriteTarget;
import com.draleren.expressnews.dealdetail.fragment.DealDetailBaseFragment;
import com.draleren.expressnews.local.ShareEvents;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.search.SearchMultiActivity;
import com.draleren.expressnews.user.LoginActivity;

import comment.network.CommentRepository;

import dealapi.FavoriteOperation;
import dealapi.FavoriteResponse;

import de.com.belvonor.android.R;

import popup.AppealPopup;
import callback.AdapterCallbacks;
import menu.DialogBuilder;
import disclosure.DisclosureCategoryRequest;
import disclosure.DisclosureResponse;
import refresh.Refreshable;
import commentevent.CommentPostEvent;
import commentevent.CommentRefreshEvent;
import commentevent.DealPageEvent;
import facebookshare.FacebookShareHelper;
import com.facebook.share.Sharer.Result;
import app.analytics.AnalyticsLogger;
import app.model.share.ShareData;
import app.net.UrlUtils;
import app.route.Navigator;
import app.route.WeChatShare;
import app.util.AppVariant;
import app.util.ClipboardUtil;
import app.util.DeviceUtils;
import app.util.IntentFactory;
import app.util.ScreenUtil;
import app.util.ShareHelper;
import apputil.ShowPostLauncher;
import app.util.WindowUtils;
import app.qqlogin.AdTrackInfo;
import publictest.PublicTestItem;
import response.CommentListResponse;
import response.ResCommentsResponse;
import model.StoreDealInfo;
import date.DateFormatter;
import toast.ToastUtil;
import device.DeviceInfo;
import deviceinfo.PackageUtil;
import device.DeviceUtil;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import event.AnchorEvent;
import event.BuyEvent;
import event.CommentEvent;
import event.CommentsEnabledEvent;
import event.DealLoadedEvent;
import event.DetailEvent;
import event.FavoriteCancelEvent;
import event.FavoriteEvent;
import event.LoadEvent;
import event.ProductListEvent;
import event.RelatedPostsEvent;
import event.ReloadEvent;
import event.ScrollDisableEvent;
import event.ScrollEnableEvent;
import event.ScrollEvent;
import event.ShareCountEvent;
import event.ShareEvent;
import event.ShowEvent;

import repository.FavoritesRepository;
import recent.RecentViewManager;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import bus.EventBus;
import network.RequestApi;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.model.share.ShareContent2;
import share.ShareTexts;
import executor.TaskExecutor;
import router.SourceRouter;
import cache.CachedDeal;
import api.DealApi;
import io.reactivex.rxjava3.core.Observable;
import config.AppConfig;
import config.AppSwitch;
import account.UserSession;
import permission.PermissionUtil;
import image.ImageUrlUtil;
import typeref.TypeCapture;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DealDetailActivity extends SlideBackAppCompatActivity implements ShareEvents.Listener {
    public static final String TAG = DealDetailActivity.class.getSimpleName();
    /**
     * Base names of the request codes. The disclosure, recommend, favorite and comments codes are
     * replaced with a millisecond-suffixed copy on every request, and responses are matched by
     * string equality, so a reply to an older request of the same kind matches no branch.
     * dealDetailRequestCode is never regenerated and is only compared in onProtocolFailure.
     */
    private String dealDetailRequestCode = "request_code_deal_detail";
    private String disclosureRequestCode = "request_code_disclosure_detail";
    private String recommendRequestCode = "request_code_recommend_products";
    private String addFavoriteRequestCode = "request_code_add_favorite";
    private String cancelFavoriteRequestCode = "request_code_cancel_favorite";
    private String commentsRequestCode = "request_get_comments";
    private View titleBar;
    private View titleBarWhite;
    private TextView titleHintText;
    private View backButton;
    private View moreButton;
    private View moreWhiteButton;
    private View loadingView;
    private View blankView;
    private View errorView;
    private TextView blankTipsView;
    private SlideBackCompatibleViewPager viewPager;
    /**
     * Numeric id kept as a string; onCreate finishes the activity unless it parses with
     * Integer.parseInt, and loadComments parses it again relying on that check.
     */
    protected String dealId;
    /**
     * Passed to the detail fragment and added to share links as the aggr parameter, but only when
     * non-empty.
     */
    protected String aggInfo = "";
    /**
     * Set from hashCode() in init; every event this page posts carries it, and onEvent ignores
     * events with any other page id.
     */
    private int hashId;
    /**
     * The value "disclosure" switches loading to the callback-based disclosure request and changes
     * favorite, toast and click labels; any other value takes the deal path.
     */
    private String pageType = "deal";
    /**
     * Currently loaded model, replaced on each successful load; the favorite, buy, share and menu
     * handlers read it, and most return early while it is null.
     */
    private DealModel deal;
    private String store;
    private AdTrackInfo adTrackInfo;
    private Bundle extras;
    private ShareDialog shareDialog;
    private ShareHelper shareHelper;
    private CustomPagerAdapter pagerAdapter;
    private DealDetailFragment dealFragment;
    private DealCollectionFragment collectionFragment;
    private DealCommentsFragment commentsFragment;
    /**
     * Latest first page of comments, kept so refreshDealViews can re-post it to fragments that
     * subscribe after it arrived.
     */
    private CommentListResponse dealInfo;
    private String resId;
    private String resType;
    private String schemeType;
    private String schemeValue;
    private AnalyticsLogger eventTracker;
    private String rip;
    private String ripPosition;
    private String ripValue;
    private String fromPage;
    private String fromObj;
    private String adType;
    private boolean isAdvertiser = false;
    private String categoryValue;
    private String clickPage;
    /**
     * Rebuilt for each share so the platform and target reflect the current share action.
     */
    private ShareData shareModel = null;
    /**
     * Only read for its id, when the intent carries no dealId extra.
     */
    private CachedDeal cacheDeal;
    /**
     * Written by the background executor started in init and read on the main thread, hence
     * volatile; anything built before that task finishes receives null.
     */
    private volatile String deviceId;
    /**
     * Reason strings for the appeal popup, filled by the prefetch in loadDeal or on demand in
     * showAppealDialog.
     */
    private ArrayList<String> appealTypes;
    /**
     * Set when a WeChat share starts and read by ShareCompleteReceiver to choose between the
     * moments and friends analytics labels.
     */
    private boolean sharingToMoments = false;
    /**
     * Survives re-creation of the appeal popup, so the chip matching it is shown selected again.
     */
    private String selectedAppealType;
    protected AppealPopup appealPopup;
    private CommentRepository commentService;
    private FavoritesRepository dealService;
    private AbTest abTest;
    /**
     * Holds every Rx subscription of this activity; cleared in onDestroy so no callback touches
     * views after destruction.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stamp also written to App.wechatShareTag when a WeChat share starts from the dialog; the
     * receiver reacts only while both still match, so a later share started elsewhere overwrites
     * the global value and this page then ignores the success broadcast.
     */
    private String wechatShareTag = "";
    private ShareCompleteReceiver wechatShareReceiver;
    private FavoriteToast toast;
    /**
     * View supplied by the latest AnchorEvent; the favorite toast is shown at it.
     */
    private View anchorView;
    //腾讯QQ分享监听器
    private final IUiListener shareListener = new IUiListener() {

        // A completed QQ or Qzone share closes whichever share UI is open; the error, cancel and
        // warning callbacks do nothing.
        @Override
        public void onComplete(Object response) {
            if (shareDialog != null) {
                shareDialog.dismissDialog();
            }
            if (shareHelper != null) {
                shareHelper.close();
            }
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int code) {
        }
    };
    /**
     * Created anew in shareQQ and shareQzone, then used by the matching *Internal method on the UI
     * thread.
     */
    private Tencent tencentShare;

    /**
     * Error consumer for refreshFavorites; the failure is discarded, so a failed status check
     * shows nothing.
     */
    private static void ignoreError(Throwable e) throws Throwable {
    }

    public String getDealId() {
        return dealId;
    }

    /**
     * Posts CommentsEnabledEvent for this page only when the loaded deal's commentDisabled field
     * is exactly the string "false"; a null deal or any other value posts nothing.
     */
    @Override
    public void onCommentsDisabled() {
        if (deal != null && TextUtils.equals("false", deal.commentDisabled)) {
            EventBus.getInstance().post(new CommentsEnabledEvent(hashId));
        }
    }

    /**
     * Closes both share surfaces, since either the dialog or a ShareHelper started from a
     * ShareEvent may be open.
     */
    @Override
    public void dismissShareDialogs() {
        if (shareDialog != null)
            shareDialog.dismissDialog();
        if (shareHelper != null)
            shareHelper.close();
    }

    /**
     * Counts of zero or below are ignored; a positive count updates the cached deal and is
     * broadcast to this page's listeners through ShareCountEvent.
     */
    @Override
    public void onShareUserCountChanged(int shareUserCount) {
        if (shareUserCount > 0) {
            if (deal != null) {
                deal.shareUserCount = shareUserCount;
            }
            EventBus.getInstance().post(new ShareCountEvent(hashId, shareUserCount));
        }
    }

    /**
     * Switches to the comments page and asks it to scroll to commentId; when the comments page is
     * already showing, nothing happens, including the scroll.
     */
    public void showComment(String commentId, boolean root) {
        if (viewPager != null && viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
            if (commentsFragment != null) {
                commentsFragment.scrollToComment(commentId, root);
            }
        }
    }

    /**
     * Page 0 always holds the detail or collection fragment.
     */
    public void showDealPage() {
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Pager adapter over at most two fixed fragments: position 0 is the main fragment and position
     * 1 the comments fragment, which exists only when comments are enabled.
     */
    public static class CustomPagerAdapter extends FragmentStatePagerAdapter {

        private final DealDetailBaseFragment fragment;
        private final DealCommentsFragment commentsFragment;

        @SuppressLint("WrongConstant")
        public CustomPagerAdapter(@NonNull FragmentManager fm, DealDetailBaseFragment fragment, DealCommentsFragment commentsFragment) {
            // Only the visible page is moved to resumed; the other page's fragment is held at
            // started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragment  = fragment;
            this.commentsFragment = commentsFragment;
        }

        @Override
        public int getCount() {
            // With no comments fragment the pager has a single page, so there is no comments page
            // to swipe to.
            return commentsFragment == null ? 1 : 2;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // Any position other than 1 returns the main fragment.
            return position == 1 ? commentsFragment : fragment;
        }

        @Override
        @Nullable
        public Parcelable saveState() {
            // Returning null means the adapter writes none of its pages' state into the saved
            // instance state.
            return null;
        }
    }

    /**
     * When the slide-back gesture reports alpha 0, the window's decor background is set back to
     * white.
     */
    @Override
    public void onSlide(float alpha) {
        super.onSlide(alpha);

        if (alpha == 0 && getWindow() != null) {
            getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Dispatches callback-style responses by comparing requestCode with the current code of each
     * request kind; because those codes carry a per-call timestamp, replies to superseded requests
     * match nothing and are dropped. A disclosure reply without usable data shows the error view.
     */
    @Override
    public void onProtocolSuccess(Object requestModel, Object requestCode) {

        if (disclosureRequestCode.equals(requestCode)) {
            if (requestModel instanceof DisclosureResponse) {
                DisclosureResponse response = (DisclosureResponse) requestModel;
                if (response.getResponseData() != null) {
                    deal = response.getResponseData().getDisclosure();
                    if (deal != null) {
                        // Restricted mode forces comments off before setupComments reads the flag,
                        // so no comments page is created.
                        if (AppConfig.restrictedMode) {
                            deal.commentDisabled = "true";
                        }

                        hideAllViews();
                        // The fragment is built only on the first successful load; later reloads
                        // keep it and push the new model through refreshDealViews.
                        if(dealFragment == null) {
                            dealFragment = DealDetailFragment.newInstance(deal.dealId, pageType, deviceId, adTrackInfo, aggInfo, hashId, extras);
                        }
                        else {
                            refreshDealViews();
                        }

                        // setupComments must run before setupPager so that a newly created adapter
                        // receives the comments fragment; an existing adapter is only notified.
                        setupComments();
                        setupPager(dealFragment);

                        // Only DealWithStore models are recorded in the recent-view list on this
                        // path.
                        if(deal instanceof DealWithStore) {
                            RecentViewManager.getInstance(this)
                                    .add((DealWithStore) deal);
                        }
                    } else
                        showError();
                } else
                    showError();
            } else
                showError();

        } else if (recommendRequestCode.equals(requestCode)) {
            // Recommended products are forwarded to this page's listeners through
            // ProductListEvent.
            if (requestModel instanceof FavoriteResponse) {
                FavoriteResponse response = (FavoriteResponse) requestModel;
                EventBus.getInstance().post(new ProductListEvent(hashId, response.getResponseData()));
            }
        } else if (addFavoriteRequestCode.equals(requestCode)) {
            // The loading overlay shown by addFavorite is removed whatever the result code is.
            dismissLoading();

            if (requestModel instanceof ApiResponse) {
                ApiResponse response = (ApiResponse) requestModel;

                // Result code 0 means success, 1004 shows the server tip and opens the login
                // screen, and any other code only shows the tip.
                int code = response.getResult().getCode();
                if (code == 0) {
                    if(deal != null) {
                        try {
                            // The local counter is bumped so the FavoriteEvent below carries the
                            // new count without a reload.
                            ++deal.favNums;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        deal.isFav = "true";
                        SourceRouter.logFavorite(this, deal.dealId, "deal", deal.fullTitle);
                    }
                    EventBus.getInstance().post(new FavoriteEvent(hashId, true, deal.favNums));

                    // Disclosure pages show no toast; deal pages show one whose action opens
                    // loadRelated("add") to pick an album.
                    if(!TextUtils.equals(pageType, "disclosure"))
                        showToast("add", "收藏成功", "加入收藏夹");

                } else if (code == 1004) {
                    ToastUtil.show(response.getResult().getTips());
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.show(response.getResult().getTips());
                }
            }
        } else if (cancelFavoriteRequestCode.equals(requestCode)) {
            dismissLoading();

            if (requestModel instanceof ApiResponse) {
                ApiResponse response = (ApiResponse) requestModel;

                int code = response.getResult().getCode();
                if (code == 0) {
                    if(deal != null) {
                        try {
                            --deal.favNums;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        deal.isFav = "false";

                        // On disclosure pages a StoreDealInfo's own id, not dealId, identifies the
                        // item in the cancel event.
                        String dealId = deal.dealId;
                        if(TextUtils.equals(pageType, "disclosure") && deal instanceof StoreDealInfo) {
                            dealId = ((StoreDealInfo) deal).id;
                        }
                        EventBus.getInstance().post(new FavoriteCancelEvent(dealId));
                    }
                    EventBus.getInstance().post(new FavoriteEvent(hashId, false, deal.favNums));
                    // On deal pages refreshFavorites checks whether the item is still in an album
                    // and, if so, offers to manage albums.
                    if(!TextUtils.equals(pageType, "disclosure"))
                        refreshFavorites();
                } else if (code == 1004) {
                    ToastUtil.show(response.getResult().getTips());
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else
                    ToastUtil.show(response.getResult().getTips());
            }
        }
    }

    /**
     * Detail and disclosure failures switch to the error view; favorite failures only remove the
     * loading overlay; any other code, including comment errors routed here, gets only the
     * superclass handling. The UI work is posted with runOnUiThread so it runs on the main thread
     * whichever thread delivered the callback.
     */
    @Override
    public void onProtocolFailure(Object requestModel, Object requestCode) {
        super.onProtocolFailure(requestModel, requestCode);
        if (!dealDetailRequestCode.equals(requestCode) && !disclosureRequestCode.equals(requestCode)) {
            if (addFavoriteRequestCode.equals(requestCode) || cancelFavoriteRequestCode.equals(requestCode)) {
                runOnUiThread(this::dismissLoading);
            }
        } else {
            runOnUiThread(this::onDetailLoadFailed);
        }
    }

    @Override
    protected void initView() {
        // Needs the content view set in onCreate; it is reached through init only after the id has
        // been validated.
        titleBar = findViewById(R.id.title_bar_deal_detail);

        View titleBarTrans = findViewById(R.id.title_bar_trans);
        titleBarWhite = findViewById(R.id.title_bar_white);
        titleHintText = findViewById(R.id.title_hint_text);
        // Fill-and-stroke with a 1.6px stroke thickens the title hint's glyphs.
        TextPaint tp = titleHintText.getPaint();
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        tp.setStrokeWidth(1.6f);

        // In immersive mode the content draws under the translucent status bar, so both title bars
        // grow by the status bar height and are padded down by it; for example a 48px title bar
        // with a 24px status bar becomes 72px tall with 24px top padding.
        if(ScreenUtil.isImmersive(this)) {
            int statusBarHeight = getStatusBarHeight();
            int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            int newHeight = titleBarHeight + statusBarHeight;

            titleBarTrans.getLayoutParams().height = newHeight;
            titleBarTrans.setPadding(0, getStatusBarHeight(), 0, 0);

            titleBarWhite.getLayoutParams().height = newHeight;
            titleBarWhite.setPadding(0, getStatusBarHeight(), 0, 0);

            // The watermark stays hidden until displayWatermark runs its callback, which shows it
            // with the status bar height.
            TextView watermarkView = findViewById(R.id.app_watermark);
            watermarkView.setVisibility(View.GONE);
            displayWatermark(() -> setViewHeight(watermarkView, statusBarHeight));
        }

        backButton = findViewById(R.id.btn_back);
        moreButton = findViewById(R.id.btn_more);
        moreWhiteButton = findViewById(R.id.btn_more_white);
        // The white bar starts fully transparent; ScrollEvents for this page set its alpha as the
        // content scrolls.
        titleBarWhite.setAlpha(0);
        backButton.setOnClickListener(this::onBackClick);
        moreButton.setOnClickListener(this::onMoreClick);

        loadingView = findViewById(R.id.loading);
        blankView = findViewById(R.id.load_blank);
        errorView = findViewById(R.id.load_error);
        // Tapping the error view reloads the deal.
        errorView.setOnClickListener(this::retryLoad);
        blankTipsView = findViewById(R.id.tips_blank);
        viewPager = findViewById(R.id.view_pager);
        // Draws pages in reverse order and applies the parallax in transformPage.
        viewPager.setPageTransformer(true, DealDetailActivity::transformPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging away from page 0 the title bar fades with the swipe, so
                // positionOffset 0.25 gives alpha 0.75; once page 1 is the left page the bar is
                // hidden and its alpha reset for the next return.
                if (position == 0) {
                    titleBar.setVisibility(View.VISIBLE);
                    titleBar.setAlpha(1 - positionOffset);
                } else {
                    titleBar.setVisibility(View.GONE);
                    titleBar.setAlpha(1);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Slide-back-to-close works only on the detail page, so horizontal swipes on the
                // comments page are left to the pager.
                setSlideBackEnabled(position == 0);
                if (position == 0) {
                    titleBar.setAlpha(1);
                    titleBar.setVisibility(View.VISIBLE);
                } else {
                    titleBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Makes the view visible and sets its layout height in pixels.
     */
    private static void setViewHeight(TextView view, int height) {
        view.setVisibility(View.VISIBLE);
        view.getLayoutParams().height = height;
    }

    // 详情页左滑时内容视差移动
    private static void transformPage(View page, float position) {
        // Moves the page's deal_detail_root against the page motion by 60% of the offset: with
        // width 1000 and position -0.5 the offset is -500 and the root shifts by +300, so the
        // content lags behind the page edge. Pages without that view are left alone.
        float offset = position * page.getWidth();
        View root = page.findViewById(R.id.deal_detail_root);
        if (root != null) {
            root.setTranslationX(-offset * 0.6F);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded to the comments fragment only while it is the visible page.
        if(viewPager != null && viewPager.getCurrentItem() == 1 && commentsFragment != null) {
            commentsFragment.onActivityResult(requestCode, resultCode, data);
        }

        try {
            // Facebook and Tencent result handling sits inside one try, so an exception from
            // either is printed instead of crashing the activity.
            FacebookShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);

            // 腾讯分享回调
            if ((requestCode == 10103 || requestCode == 10104) && resultCode == Activity.RESULT_OK) {
                // Only results for the two request codes checked above, and only with RESULT_OK,
                // reach the Tencent SDK, which reports back through shareListener.
                Tencent.handleResultData(data, shareListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // From the comments page, back returns to the detail page instead of closing the activity.
        if(viewPager != null && viewPager.getCurrentItem() != 0) {
            showDealPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A layout inflation failure is recorded to Crashlytics and the activity closes before
            // any other setup.
            setContentView(R.layout.activity_deal_details);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            finish();
            return;
        }
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // Immersive mode makes the status bar translucent with dark icons on the white page.
        if(ScreenUtil.isImmersive(this)) {
            WindowUtils.setTranslucentStatus(this);
            setLightStatusBar(true);
        }
        // Registered before the id check, so even an activity that finishes right away has a
        // receiver, which onDestroy unregisters.
        registerShareReceiver();
        Intent intent = getIntent();
        if (intent != null) {

            if (intent.hasExtra("type")) {
                pageType = intent.getStringExtra("type");
            }

            Uri data = intent.getData();
            if (data != null) {
                // The id may come from the data URI's id query parameter, but a dealId extra, or
                // failing that the cached deal's id, overrides it.
                dealId = data.getQueryParameter("id");
            }
            store = intent.getStringExtra("store");
            if (intent.hasExtra("datastr") ) {
                adTrackInfo = (AdTrackInfo) intent.getSerializableExtra("datastr");
            }

            if (intent.hasExtra("dealId")) {
                dealId = intent.getStringExtra("dealId");
            } else if (intent.hasExtra("cache")) {
                cacheDeal = (CachedDeal) intent.getSerializableExtra("cache");
                dealId = cacheDeal.getId();
            }
            if (intent.hasExtra("aggInfo")) {
                aggInfo = intent.getStringExtra("aggInfo");
            }
            // The full extras bundle is handed to whichever main fragment is created.
            extras = intent.getExtras();
            rip = intent.getStringExtra("rip");
            ripPosition = intent.getStringExtra("rip_position");
            ripValue = intent.getStringExtra("rip_value");
            if (intent.hasExtra("res_id")) {
                resId = intent.getStringExtra("res_id");
            }
            if (intent.hasExtra("res_type")) {
                resType = intent.getStringExtra("res_type");
            }
            if (intent.hasExtra("scheme_type")) {
                schemeType = intent.getStringExtra("scheme_type");
            }
            if (intent.hasExtra("scheme_value")) {
                schemeValue = intent.getStringExtra("scheme_value");
            }
            if (intent.hasExtra("fromPage")) {
                fromPage = intent.getStringExtra("fromPage");
            }
            if (intent.hasExtra("fromObj")) {
                fromObj = intent.getStringExtra("fromObj");
            }
            if (intent.hasExtra("ad_type")) {
                adType = intent.getStringExtra("ad_type");
            }
            if (intent.hasExtra("is_advertiser")) {
                isAdvertiser = intent.getBooleanExtra("is_advertiser", false);
            }
            if (intent.hasExtra("category_value")) {
                categoryValue = intent.getStringExtra("category_value");
            }
            if (intent.hasExtra("click_page")) {
                clickPage = intent.getStringExtra("click_page");
            }
            if (intent.hasExtra("abtest")) {
                abTest = (AbTest) intent.getSerializableExtra("abtest");
            }

            // An optional title extra pre-fills the title hint before the deal loads.
            if (intent.hasExtra("key.activity.title")) {
                String title = intent.getStringExtra("key.activity.title");
                TextView titleView = findViewById(R.id.title_hint_text);
                if(titleView != null) {
                    titleView.setText(title);
                }
            }
        }
        try {
            // Rejects null, non-numeric and out-of-int-range ids before any view or request is set
            // up; for example "12a" or a missing id throws NumberFormatException and the activity
            // finishes.
            Integer.parseInt(dealId);
        } catch (NumberFormatException e) {
            finish();
            return;
        }
        init();
    }

    @Override
    protected void onDestroy() {
        // Disposing subscriptions first keeps pending Rx callbacks from touching views after
        // destruction; the comment repository, share receiver and detail fragment are released
        // next.
        disposables.clear();
        if (commentService != null) {
            commentService.clearSubscriptions();
        }
        if (wechatShareReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatShareReceiver);
            wechatShareReceiver = null;
        }
        if (dealFragment != null) {
            dealFragment.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Builds colon-separated category strings for the page-view event. Items shaped "main|sub"
        // feed both strings, other items only the first: for ["A|x", "A|y", "B"] the result is
        // categories "deal-A:B" and subCategories "deal-x:y". The duplicate check is a substring
        // test on the text built so far, so an item already contained anywhere in it is not
        // appended.
        StringBuilder categories = new StringBuilder("deal-");
        StringBuilder subCategories = new StringBuilder("deal-");
        String editorId = "";
        String channelId;
        if (deal != null) {
            ArrayList<String> category = deal.category;
            if (category != null && category.size() > 0) {
                for (String item : deal.category) {
                    // 分类格式为 "主分类|子分类"
                    if (item.contains("|")) {
                        String[] parts = item.split("\\|");
                        if (!categories.toString().contains(parts[0])) {
                            categories.append(parts[0]);
                            categories.append(":");
                        }
                        if (!subCategories.toString().contains(parts[1])) {
                            subCategories.append(parts[1]);
                            subCategories.append(":");
                        }
                        continue;
                    }
                    if (!categories.toString().contains(item)) {
                        categories.append(item);
                        categories.append(":");
                    }
                }
                // The trailing colon is dropped; when nothing was appended the strings stay
                // "deal-".
                if (categories.lastIndexOf(":") != -1) {
                    categories.deleteCharAt(categories.lastIndexOf(":"));
                }
                if (subCategories.length() > 0 && subCategories.lastIndexOf(":") != -1) {
                    subCategories.deleteCharAt(subCategories.lastIndexOf(":"));
                }
            }
            editorId = deal.getEditorId();
            channelId = deal.getChannelId();
        } else {
            channelId = "";
        }
        // The page view is sent only when tracking is switched on, and it is sent on every pause,
        // not once per visit.
        if (AppSwitch.isTrackingEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.media = "dm";
            event.contentType = "deal";
            event.contentId = dealId;
            event.categories = categories.toString();
            event.subCategories = subCategories.toString();
            event.storeName = store;
            event.editorId = editorId;
            event.channelId = channelId;
            AnalyticsTracker.EventSender.sendPageView("dm-deal-dealdetail", event);
        }
        super.onPause();
    }

    private void init() {
        // Views must exist before the bus subscription and loadDeal, because their handlers touch
        // the views.
        this.initView();// find views by id
        this.initStatusBar();
        // Taken after views exist and before any request, so every event posted by loads or
        // fragments carries it.
        hashId = hashCode();

        // Every bus event is delivered on the main thread for the activity's whole life; onEvent
        // filters by hashId.
        disposables.add(EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onEvent, Throwable::printStackTrace));
        eventTracker = new AnalyticsLogger(this);

        commentService = new CommentRepository(this);
        // The favorites repository is a shared instance; this page uses it for album lists and
        // favorite status.
        dealService = FavoritesRepository.getInstance(null);
        loadDeal();
        //异步加载deviceId
        ExecutorService deviceIdExecutor = Executors.newSingleThreadExecutor();
        deviceIdExecutor.submit(() -> {
            loadDeviceId();
        });
        deviceIdExecutor.shutdown();
    }

    /**
     * Dispatches bus events by type; each branch acts only on events for this hashId and then
     * returns, so one event triggers at most one branch.
     */
    private void onEvent(Object event) throws Throwable {
        if (event instanceof ScrollEvent) {
            ScrollEvent scrollEvent = (ScrollEvent) event;
            if(scrollEvent.getPageId() == this.hashId) {
                if(titleBarWhite != null) {
                    titleBarWhite.setAlpha(scrollEvent.getAlpha());
                }
            }
            return;
        }

        if (event instanceof DetailEvent) {
            DetailEvent detailEvent = (DetailEvent) event;
            if(detailEvent.getPageId() == this.hashId) {
                // A DetailEvent for this page reloads the deal and its comments.
                loadDeal();
            }
            return;
        }

        if (event instanceof LoadEvent) {
            LoadEvent loadEvent = (LoadEvent) event;
            if(loadEvent.getPageId() == this.hashId) {
                // The event's fromType becomes the click-source code used by trackClick, and its
                // URL may replace the deal's buy URL.
                handleBuyAction(loadEvent.getFromType(), loadEvent.getUrl());
            }
            return;
        }

        if (event instanceof BuyEvent) {
            BuyEvent buyEvent = (BuyEvent) event;
            if(buyEvent.getPageId() == this.hashId) {
                // Unlike LoadEvent, a BuyEvent supplies all link data itself and skips the buy and
                // click logging in handleBuyAction.
                trackBuy(buyEvent.isOpenInExternal(), buyEvent.getUrl(), buyEvent.getAppUrl(), buyEvent.getAppScheme());
            }
            return;
        }

        if(event instanceof AnchorEvent) {
            AnchorEvent myEvent = (AnchorEvent) event;
            if(myEvent.getPageId() == this.hashId) {
                // The anchor is stored before toggling so a favorite toast appears at the tapped
                // view.
                this.anchorView = myEvent.getAnchorView();
                toggleFavorite();
            }
            return;
        }

        if (event instanceof ShareEvent) {
            ShareEvent shareEvent = (ShareEvent) event;
            if(shareEvent.getPageId() == this.hashId) {
                // Share type 1 shares to WeChat friends, 2 to WeChat moments (shareWeChat(true)),
                // 3 to Weibo, and any other value opens the share dialog. The first three also
                // create a ShareHelper over the same ShareData and call shareSilently on it.
                int resId = shareEvent.getShareType();

                shareModel = new ShareData();
                ShareData.ShareTarget shareTarget = new ShareData.ShareTarget();
                shareTarget.setType("deal");
                shareTarget.setDealId(dealId);

                if (resId == 1) {
                    trackShare("deal_share", "wechatfriend");
                    // A missing WeChat client only shows a toast here; shareWeChat then returns
                    // early on the same check.
                    if (!PermissionUtil.isAppInstalled(this, PermissionUtil.WECHAT)) {
                        ToastUtil.show("微信客户端未安装");
                    }
                    shareTarget.setPlatform("wechatfriend");
                    shareModel.setSharePlatform(shareTarget);
                    shareHelper = new ShareHelper(this, viewPager, shareModel);
                    shareHelper.setCallback(this);
                    shareHelper.shareSilently();
                    shareWeChat(false);
                } else if (resId == 2) {
                    trackShare("deal_share", "wechat");
                    if (!PermissionUtil.isAppInstalled(this, PermissionUtil.WECHAT)) {
                        ToastUtil.show("微信客户端未安装");
                    }
                    shareTarget.setPlatform("wechat");
                    shareModel.setSharePlatform(shareTarget);
                    shareHelper = new ShareHelper(this, viewPager, shareModel);
                    shareHelper.setCallback(this);
                    shareHelper.shareSilently();
                    shareWeChat(true);
                } else if (resId == 3) {
                    trackShare("deal_share", "weibo");
                    shareTarget.setPlatform("weibo");
                    shareModel.setSharePlatform(shareTarget);
                    shareHelper = new ShareHelper(this, viewPager, shareModel);
                    shareHelper.setCallback(this);
                    shareHelper.shareSilently();
                    shareWeibo();
                } else {
                    showShareDialog();
                }

            }
            return;
        }

        if(event instanceof ShowEvent) {
            ShowEvent showEvent = (ShowEvent) event;
            // Ignored until a deal has loaded, since refreshDealViews posts the deal itself.
            if(deal != null && showEvent.getPageId() == this.hashId) {
                refreshDealViews();
            }
            return;
        }

        if(event instanceof CommentPostEvent) {
            CommentPostEvent postEvent = (CommentPostEvent) event;
            if(postEvent.getPageId() == this.hashId) {
                showComment(postEvent.getCommentId(), postEvent.isRoot());
            }
            return;
        }

        if(event instanceof DealPageEvent) {
            DealPageEvent pageEvent = (DealPageEvent) event;
            if(pageEvent.getPageId() == this.hashId) {
                showDealPage();
            }
            return;
        }

        if(event instanceof ScrollDisableEvent) {
            ScrollDisableEvent disableEvent = (ScrollDisableEvent) event;
            if(disableEvent.getPageId() == this.hashId) {
                // Both the slide-back gesture and pager swiping are disabled, for example while a
                // child view needs horizontal drags.
                setSlideBackEnabled(false);
                viewPager.setEnableScroll(false);
            }
            return;
        }

        if(event instanceof ScrollEnableEvent) {
            ScrollEnableEvent enableEvent = (ScrollEnableEvent) event;
            if(enableEvent.getPageId() == this.hashId) {
                // Re-enabling restores slide-back only on the detail page, matching
                // onPageSelected.
                boolean enable = (viewPager.getCurrentItem() == 0);
                setSlideBackEnabled(enable);
                viewPager.setEnableScroll(true);
            }
            return;
        }

        if(event instanceof ReloadEvent) {
            ReloadEvent reloadEvent = (ReloadEvent) event;
            if(reloadEvent.getPageId() == hashId) {
                // getItem returns the held fragment for the current position; only fragments
                // implementing Refreshable are refreshed, fully or at the given position.
                Fragment current = pagerAdapter.getItem(viewPager.getCurrentItem());
                Refreshable refreshable = current instanceof Refreshable ? (Refreshable)current : null;
                if(refreshable != null) {
                    if(reloadEvent.isFullRefresh()) {
                        refreshable.refresh();
                    } else {
                        refreshable.refreshAt(reloadEvent.getPosition());
                    }
                }
            }
            return;
        }

        if(event instanceof CommentRefreshEvent) {
            CommentRefreshEvent refreshEvent = (CommentRefreshEvent) event;
            if(refreshEvent.getPageId() == hashId) {
                // Reloads the first comment page; responses to earlier comment loads are then
                // ignored.
                loadComments();
            }
        }

    }

    /**
     * One FavoriteToast is reused; each call replaces its message, action text and click action,
     * the action loading albums for the given type ("add" or "remove").
     */
    private void showToast(String type, String content, String text) {
        if(toast == null) {
            toast = new FavoriteToast(this);
        }
        toast.setMessage(content);
        toast.setActionText(text);
        toast.setToastClickListener(() -> reloadRelated(type));
        toast.showAt(anchorView);
    }

    private void reloadRelated(String type) {
        loadRelated(type);
    }

    /**
     * Opens the buy link and records the click. A non-empty newUrl replaces deal.buyUrl, but a
     * deal without its own buyUrl returns before anything happens. ripPosition is the click-source
     * code for trackClick, and a deal with a special discount id records a second click under
     * "sp".
     */
    private void handleBuyAction(int ripPosition, String newUrl) {
        if(deal == null || TextUtils.isEmpty(deal.buyUrl)) {
            return;
        }
        SourceRouter.logBuy(this, deal.dealId, "deal", deal.fullTitle);

        boolean externalOpen = deal.openInExternal;
        String url = TextUtils.isEmpty(newUrl) ? deal.buyUrl : newUrl;

        trackBuy(externalOpen, url, deal.openInExternalAppUrl, deal.openInExternalAppScheme);
        trackClick(ripPosition, pageType, deal.dealId, "");
        if(deal != null && !TextUtils.isEmpty(deal.spDealSpDiscountId)) {
            trackClick(ripPosition, "sp", deal.dealId, deal.spDealSpDiscountId);
        }
    }

    /**
     * Appends tracking query parameters to url, then opens it through Navigator.openExternal when
     * the deal asks for external opening and SettingsUtil.isCloseInExternal is false, otherwise
     * through Navigator.openInApp. The page title passed along follows the language setting.
     */
    private void trackBuy(boolean externalOpen, String url, String externalAppUrl, String externalAppScheme) {
        String title;
        if (SettingsUtil.isComNewsChEnabledForContext(this)) {
            title = "折扣详情";
        } else {
            title = "Deal Detail";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("rip", rip);
        params.put("rip_position", ripPosition);
        params.put("rip_value", ripValue);
        params.put("protocol", "1.1.34");
        params.put("lang", SettingsUtil.isComNewsChEnabled() ? "cn" : "en");
        // dm_data is a JSON object of the source fields, URL-encoded as UTF-8 before being
        // appended, and is left out when tracking is disabled; Gson's default serializer drops
        // fields that are null.
        if (!SettingsUtil.isTrackingDisabled(this)) {
            HashMap dmData = new HashMap<>();
            dmData.put("res_id", resId);
            dmData.put("res_type", resType);
            dmData.put("ad_type", adType);
            dmData.put("category_value", categoryValue);
            dmData.put("is_advertiser", isAdvertiser);
            dmData.put("scheme_type", schemeType);
            dmData.put("scheme_value", schemeValue);
            AbTest abTest = this.abTest;
            if (abTest != null) {
                dmData.put("abtest", abTest);
            }
            try {
                params.put("dm_data", URLEncoder.encode(new Gson().toJson(dmData), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // click_page depends only on the page type here, not on the clickPage field used by
        // trackClick.
        params.put("click_page", TextUtils.equals(pageType, "disclosure") ? "disclosure_detail" : "deal_detail");
        String buyUrl = UrlUtils.appendParams(url, params);
        if (externalOpen && !SettingsUtil.isCloseInExternal(this)) {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("coupon", deal.coupon);
            extra.put("title", title);
            extra.put("buyUrl", buyUrl);
            // An app deep link, when present, replaces the web URL as the target to open; the
            // tracked buyUrl still travels in extra.
            Navigator.openExternal(this, externalAppScheme, TextUtils.isEmpty(externalAppUrl) ? buyUrl : externalAppUrl, extra);
        } else {
            Navigator.openInApp(deal.coupon, title, buyUrl, this);
        }
    }

    /**
     * type maps to the reported fromObj: 1 title link, 2 title image, 7 deal content, any other
     * value the buy button. eventType "sp" reports the de.sp/click event with fromPage "xq"; any
     * other eventType reports de.hot_deal/deal_click with fromPage deal_detail.
     */
    private void trackClick(int type, String eventType, String dealId, String itemId) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("rip", rip);
        eventMap.put("rip_position", ripPosition);
        eventMap.put("rip_value", ripValue);
        eventMap.put("dealId", dealId);
        eventMap.put("type", eventType);
        eventMap.put("click_page", clickPage);
        eventMap.put("fromPage", TextUtils.equals(eventType, "sp") ? "xq" : "deal_detail");
        String fromObj = AnalyticsLogger.BUY_BUTTON;
        if (type == 1) {
            fromObj = AnalyticsLogger.TITLE_LINK;
        } else if (type == 2) {
            fromObj = AnalyticsLogger.TITLE_IMAGE;
        } else if (type == 7) {
            fromObj = AnalyticsLogger.DEAL_CONTENT;
        }
        eventMap.put("fromObj", fromObj);

        HashMap<String, Object> dimensionsMap = new HashMap<>();
        if(!TextUtils.isEmpty(itemId)) {
            dimensionsMap.put("itemId", itemId);
        }

        dimensionsMap.put("ad_type", adType);
        dimensionsMap.put("category_value", categoryValue);
        dimensionsMap.put("is_advertiser", isAdvertiser);
        // Ad context is added only where it carries data: a negative index, an empty keyword and
        // an empty store id are left out.
        if(adTrackInfo != null) {
            if (adTrackInfo.getIndex() >= 0) {
                dimensionsMap.put("index", adTrackInfo.getIndex());
            }
            if (!TextUtils.isEmpty(adTrackInfo.getKeyword())) {
                dimensionsMap.put("keyword", adTrackInfo.getKeyword());
            }
            if (!TextUtils.isEmpty(adTrackInfo.getStoreId())) {
                dimensionsMap.put("storeId", adTrackInfo.getStoreId());
            }
        }
        /* sp detail埋点:
         * type = sp: "de.sp" "click"
         * 其他: "de.hot_deal" "deal_click"
         */
        AnalyticsLogger.report(this, TextUtils.equals(eventType, "sp") ? "de.sp" : "de.hot_deal",
                TextUtils.equals(eventType, "sp") ? "click" : "deal_click",
                eventMap, dimensionsMap, this, null);
    }

    private void setupComments() {

        // Comments are off when commentDisabled is "true" or forbidComment is "on"; the field is
        // then cleared, so an adapter created afterwards has one page. Otherwise the fragment is
        // created once, with a GA category bundle only when an id exists, and gets the current
        // deal and source info on every load.
        if (TextUtils.equals("true", deal.commentDisabled)
                || TextUtils.equals("on", deal.forbidComment)) {
            commentsFragment = null;
        } else {
            if (commentsFragment == null) {
                //  GA自定义维度value
                Bundle bundle = null;
                String ga_dimension_category_id = DealModel.getGaDimensionCategoryId(deal);
                if (!TextUtils.isEmpty(ga_dimension_category_id)) {
                    bundle = new Bundle();
                    bundle.putString("key.ga.dimension.category.id", ga_dimension_category_id);
                }
                commentsFragment = DealCommentsFragment.newInstance(deal.dealId, hashId, bundle);
            }
            commentsFragment.setDeal(deal);
            commentsFragment.setRipInfo(rip, ripPosition, ripValue);

        }
    }

    private void cancelFavorite() {
        if (deal == null) {
            return;
        }

        // The overlay stays until onProtocolSuccess or onProtocolFailure handles the matching
        // cancel code.
        showLoading();

        FavoriteOperation op = new FavoriteOperation(this);
        // A fresh code per request lets onProtocolSuccess ignore replies to earlier cancel
        // requests.
        cancelFavoriteRequestCode = "request_code_cancel_favorite" + System.currentTimeMillis();
        op.cancelFavorite(deal.dealId, pageType, this, cancelFavoriteRequestCode);
    }

    private void toggleFavorite() {
        // Logged-out users are sent to login and no request is made; the favorite state itself
        // comes from deal.isFav.
        if (!UserSession.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (isFavorite()) {
            cancelFavorite();
        } else {
            addFavorite();
            // Only adding is tracked as deal_fav; cancelling sends no analytics here.
            trackShare("deal_fav", "");
        }
    }

    private void setupPager(DealDetailBaseFragment fragment) {

        // The adapter is created once with the fragments of the first load; later loads only
        // notify it, so fragments passed afterwards do not replace the ones it holds.
        if (pagerAdapter == null) {
            pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragment, commentsFragment);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void refreshDealViews() {
        // Re-posts the current deal and, if already loaded, the cached comments, so existing
        // fragments redraw without being rebuilt.
        EventBus.getInstance().post(new DealLoadedEvent(hashId, deal));
        if(dealInfo != null) {
            EventBus.getInstance().post(new CommentEvent(hashId, dealInfo));
        }
    }

    private void loadDeal() {
        Disposable disposable;
        // Disclosure pages load through DisclosureCategoryRequest, answered in onProtocolSuccess,
        // and also prefetch appeal types for the menu; deal pages use DealApi with results in
        // onDealResponse or onLoadError. Comments load in parallel in both cases.
        if (TextUtils.equals(pageType, "disclosure")) {
            DisclosureCategoryRequest request = new DisclosureCategoryRequest(this);
            // The timestamped code makes onProtocolSuccess ignore replies to earlier disclosure
            // loads.
            disclosureRequestCode = "request_code_disclosure_detail" + System.currentTimeMillis();
            request.loadDisclosure(dealId, this, disclosureRequestCode);
            disposable = RequestApi.getInstance(this).getAppealTypes()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAppealTypesLoaded, Throwable::printStackTrace);
        } else {
            disposable = DealApi.getInstance(this).getDealDetail(dealId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onDealResponse, this::onLoadError);
        }
        disposables.add(disposable);
        loadComments();
    }

    private void onAppealTypesLoaded(ApiResponse2 response) throws Throwable {
        if (response.isSuccess()) {
            // The raw list is kept as is; an unsuccessful response leaves earlier types in place.
            appealTypes = (ArrayList) response.getData();
        }
    }

    private void onDealResponse(ApiResponse2 response) throws Throwable {
        // A failed response or one without data shows the blank view, not the error view.
        if (response.isSuccess() && response.getData() != null) {
            onDealLoaded(response);
        } else {
            showBlank();
        }
    }

    private void onDealLoaded(ApiResponse2<DealWithStore> response) {
        // The collection sections are parsed before the null check because parseCollection accepts
        // a null model.
        parseCollection(deal = response.getData());
        if (deal != null) {
            if (AppConfig.restrictedMode) {
                deal.commentDisabled = "true";
            }
            hideAllViews();
            if (deal instanceof DealWithStore) {
                store = ((DealWithStore) deal).getStore();
                // A DealWithStore without dealId goes into recent views only when it is a
                // collection; one with a dealId always does.
                if (TextUtils.isEmpty(deal.dealId)) {
                    if (deal.collectionId > 0 && deal.collection != null) {
                        RecentViewManager.getInstance(this).add((DealWithStore) deal);
                    }
                } else {
                    RecentViewManager.getInstance(this).add((DealWithStore) deal);
                }
            } else if (deal instanceof StoreDealInfo) {
                if (((StoreDealInfo) deal).getStore() != null) {
                    store = ((StoreDealInfo) deal).getStore().getName();
                } else {
                    store = "";
                }
                if (!TextUtils.isEmpty(deal.dealId)) {
                    RecentViewManager.getInstance(this).add((StoreDealInfo) deal);
                }
            }
            // Collections take priority over dealId when choosing the main fragment; a model with
            // neither shows the blank view.
            if (deal.collectionId > 0 && deal.collection != null) {
                if (collectionFragment == null) {
                    collectionFragment = DealCollectionFragment.newInstance(deal.dealId, pageType, deviceId, hashId, extras);
                } else {
                    refreshDealViews();
                }
                setupComments();
                setupPager(collectionFragment);
            } else if (!TextUtils.isEmpty(deal.dealId)) {
                if (dealFragment == null) {
                    dealFragment = DealDetailFragment.newInstance(deal.dealId, pageType, deviceId, adTrackInfo, aggInfo, hashId, extras);
                    // Lets the detail fragment switch slide-back off and on, for example while its
                    // own content handles horizontal drags.
                    dealFragment.setAdapterCallbacks(new AdapterCallbacks() {
                        @Override
                        public void enableSlideBack() {
                            setSlideBackEnabled(true);
                        }

                        @Override
                        public void disableSlideBack() {
                            setSlideBackEnabled(false);
                        }
                    });
                } else {
                    refreshDealViews();
                }
                setupComments();
                setupPager(dealFragment);
            } else {
                showBlank();
            }
            // Recommendations and related posts load only for models with a dealId;
            // recommendations use the first category's id.
            if (!TextUtils.isEmpty(deal.dealId)) {
                if (deal.getCategories() != null && deal.getCategories().size() > 0) {
                    loadRecommendProducts(deal.dealId, deal.categories.get(0).getCategory_id());
                }
                loadRelatedPosts(deal.dealId);
            }
        } else {
            showBlank();
        }
    }

    // 专题类折扣的各板块内容以字符串下发，需要按类型再解析一次
    private void parseCollection(DealModel model) {
        // Only models with a positive collectionId are parsed. Types "deal" and "bottom" fill
        // dealList, "guide" fills guides, "publicTest" fills disclosures and "tag" fills posts;
        // other types are skipped, as are null sections and sections whose deals list is null or
        // empty. A parse failure is printed and leaves that section's target field unchanged.
        if (model != null && model.collectionId > 0) {
            DealCollectionModel collection = model.collection;
            if (collection != null) {
                ArrayList<DealCollectionModel.Section> content = collection.getContent();
                // HTML escaping is disabled so characters such as < and & stay literal when tag
                // data is re-serialized before parsing.
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                for (DealCollectionModel.Section section : content) {
                    if (section == null) {
                        continue;
                    }
                    ArrayList<Object> deals = section.deals;
                    if (deals == null || deals.isEmpty()) {
                        continue;
                    }
                    if (!TextUtils.equals(section.getType(), "deal") && !TextUtils.equals(section.getType(), "bottom")) {
                        if (TextUtils.equals(section.getType(), "guide")) {
                            try {
                                // The anonymous TypeCapture subclass keeps the generic element
                                // type for Gson; the raw cast stores the result in the section's
                                // field.
                                section.guides = (ArrayList) gson.fromJson(section.getDealsStr(),
                                        new TypeCapture<ArrayList<GuideDeal>>() {}.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        if (TextUtils.equals(section.getType(), "tag")) {
                            try {
                                ArrayList list = (ArrayList) gson.fromJson(section.getDealsStr(),
                                        new TypeCapture<ArrayList<Map>>() {}.getType());
                                if (list != null && list.size() > 0) {
                                    Map map = (Map) list.get(0);
                                    // For tag sections only the first element's "resData" is used.
                                    // It is re-serialized and parsed as a PribeNex list.
                                    if (map != null && map.containsKey("resData")) {
                                        section.posts = (ArrayList) gson.fromJson(gson.toJson(map.get("resData")),
                                                new TypeCapture<ArrayList<PribeNex>>() {}.getType());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        if (TextUtils.equals(section.getType(), "publicTest")) {
                            try {
                                section.disclosures = (ArrayList) gson.fromJson(section.getDealsStr(),
                                        new TypeCapture<ArrayList<PublicTestItem>>() {}.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    }
                    try {
                        section.dealList = (ArrayList) gson.fromJson(section.getDealsStr(),
                                new TypeCapture<ArrayList<DealItem>>() {}.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void hideAllViews() {
        // Hides all three status views so the pager content shows through.
        loadingView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showBlank() {
        loadingView.setVisibility(View.GONE);
        blankView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // The more buttons are hidden because the menu needs a loaded deal.
        moreButton.setVisibility(View.GONE);
        moreWhiteButton.setVisibility(View.GONE);
        blankTipsView.setText(getString(R.string.tips_deal_detail_blank));
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void onDetailLoadFailed() {
        // Used for detail and disclosure request failures: removes the overlay and shows the error
        // view, whose click retries.
        dismissLoading();
        showError();
    }

    private void loadComments() {
        // Requests page 1 with 10 comments. The code is captured by both lambdas and stored in
        // commentsRequestCode, so when loads overlap only the newest response is stored.
        int id = Integer.parseInt(dealId);
        Observable<ResCommentsResponse> request = commentService.getResComments(1, 10, "deal", id, null, Boolean.FALSE);
        String requestCode = "request_get_comments" + System.currentTimeMillis();
        commentsRequestCode = requestCode;
        Disposable disposable = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onCommentsLoaded(requestCode, response), e -> onCommentsError(requestCode, e));
        disposables.add(disposable);
    }

    private void onCommentsLoaded(String requestCode, ResCommentsResponse response) throws Throwable {
        if (response.isSuccess() && commentsRequestCode.equals(requestCode)) {
            dealInfo = response.getData();
            // Before the pager exists the page is only stored; refreshDealViews posts it later.
            if (pagerAdapter != null) {
                EventBus.getInstance().post(new CommentEvent(hashId, dealInfo));
            }
        }
    }

    private void loadRecommendProducts(String dealId, String categoryId) {
        // The assignment inside the call updates recommendRequestCode before the request starts,
        // so onProtocolSuccess matches only this request's reply.
        new FavoriteOperation(this).loadRecommendProducts(dealId, categoryId, this,
                recommendRequestCode = "request_code_recommend_products" + System.currentTimeMillis());
    }

    private void loadRelatedPosts(String dealId) {
        // Loads the first 10 related posts; results are posted to this page's listeners, errors
        // only printed.
        Disposable disposable = UgcRepository.getInstance().getRelatedPosts(dealId, "deal", 1, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRelatedPostsLoaded, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    private void onRelatedPostsLoaded(ApiResponse2 response) throws Throwable {
        if (response.isSuccess() && response.getData() != null) {
            EventBus.getInstance().post(new RelatedPostsEvent(hashId, (List) response.getData()));
        }
    }

    private void loadRelated(String type) {
        // Loads the first page of up to 20 albums, showing the overlay until
        // onFavoriteAlbumsLoaded or onRelatedError.
        showLoading();
        Disposable disposable = dealService.getFavoriteAlbums(dealId, "deal", type, 1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> onFavoriteAlbumsLoaded(type, page), this::onRelatedError);
        disposables.add(disposable);
    }

    /**
     * For "add", existing albums open the picker and an empty list opens the create-album dialog
     * prefilled with this deal. For "remove", the picker opens only when albums exist. An
     * unsuccessful page shows nothing beyond removing the overlay.
     */
    private void onFavoriteAlbumsLoaded(String type, FavoriteCollectionPage page) throws Throwable {
        dismissLoading();
        if (page.isSuccess()) {
            List<FavoriteCollection> data = (List) page.getData();
            FavoritesPickerDialog dialog = new FavoritesPickerDialog(this, dealId, "deal", type);
            if (TextUtils.equals("add", type)) {
                if (data != null && data.size() > 0) {
                    dialog.setData(data, page.isHasMore());
                    dialog.show();
                } else {
                    FavoriteTarget request = new FavoriteTarget();
                    request.contentId = dealId;
                    request.contentType = "deal";
                    new CreateFavoritesDialog(this, request).show();
                }
            } else if (data != null && data.size() > 0) {
                dialog.setData(data, page.isHasMore());
                dialog.show();
            }
        }
    }

    private void shareQQ() {
        // Returns without sharing when no deal is loaded or QQ is not installed.
        if (deal == null) {
            return;
        }
        if (!PermissionUtil.isQqInstalled(this)) {
            return;
        }
        SourceRouter.logShare(this, "qq");

        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        String url = buildShareUrl(deal.referUrl, "qq", "social", "android_qq_share", deal.dealId);
        bundle.putString("title", getShareTitle());
        // The summary is the share description, or empty when there is none.
        bundle.putString("summary", deal.share == null || TextUtils.isEmpty(deal.share.getDesc()) ? "" : deal.share.desc);
        bundle.putString("targetUrl", url);
        bundle.putString("imageUrl", deal.imgUrl);
        bundle.putString("appName", getString(R.string.app_name));
        tencentShare = Tencent.createInstance("YOUR_QQ_APP_ID", DealDetailActivity.this);
        // The SDK call is posted to the UI thread.
        this.runOnUiThread(() -> shareQQInternal(bundle));
    }

    private void shareQQInternal(Bundle bundle) {
        tencentShare.shareToQQ(this, bundle, shareListener);
    }

    private void shareWeChat(final boolean isTimeline) {
        // Returns without sharing when no deal is loaded or WeChat is not installed; otherwise the
        // share is handed to TaskExecutor.
        if (deal == null) {
            return;
        }

        if (!PermissionUtil.isAppInstalled(this, PermissionUtil.WECHAT)) {
            return;
        }

        SourceRouter.logShare(this, (isTimeline) ? "wechat" : "wechatfriend");

        TaskExecutor.execute(() -> sendWeChatShare(isTimeline));
    }

    /**
     * Builds the tracked share link: rewrites one regional host to the main one, optionally
     * replaces the campaign with an agent-specific code, adds the s and utm parameters, aggr,
     * utm_content and a region code, then appends them with UrlUtils.appendParams.
     */
    private String buildShareUrl(String link, String source, String medium, String campaign, String dealId) {
        // 分享链接统一使用主站域名
        if (link != null && link.contains("bargains-cn.example")) {
            link = link.replaceFirst("bargains-cn.example", "bargains.example");
        }
        // With agent id "42", deal "123" and campaign android_wechat_share, the campaign becomes
        // "crgroup_42_deal_123_" followed by today's date as yyyyMMdd; moment and copy-link shares
        // use the crpyq_ and crlink_ prefixes, and other campaigns are kept. An agent id equal to
        // the string "null" counts as absent.
        if (SettingsUtil.isCrAgentEnabled(this) && !TextUtils.isEmpty(SettingsUtil.getCrAgentId(this))
                && !TextUtils.equals(SettingsUtil.getCrAgentId(this), "null")) {
            if (TextUtils.equals(campaign, "android_wechat_share")) {
                campaign = "crgroup_" + SettingsUtil.getCrAgentId(this) + "_deal_" + dealId + "_"
                        + DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
            } else if (TextUtils.equals(campaign, "android_moment_share")) {
                campaign = "crpyq_" + SettingsUtil.getCrAgentId(this) + "_deal_" + dealId + "_"
                        + DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
            } else if (TextUtils.equals(campaign, "android_copylink_share")) {
                campaign = "crlink_" + SettingsUtil.getCrAgentId(this) + "_deal_" + dealId + "_"
                        + DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
            }
        }
        HashMap<String, String> params = new HashMap<>();
        // Both s and utm_campaign carry the possibly rewritten campaign.
        params.put("s", campaign);
        params.put("utm_source", source);
        params.put("utm_medium", medium);
        params.put("utm_campaign", campaign);
        if (!TextUtils.isEmpty(aggInfo)) {
            params.put("aggr", aggInfo);
        }
        // utm_content reads "deal_<dealId>_<deviceId>_<userId>", with the device id repeated in
        // the last slot when nobody is logged in.
        StringBuilder content = new StringBuilder("deal_");
        content.append(dealId);
        content.append("_");
        content.append(DeviceInfo.getDeviceId(this));
        content.append("_");
        if (UserSession.isLoggedIn()) {
            content.append(UserSession.getUserId());
        } else {
            content.append(DeviceInfo.getDeviceId(this));
        }
        params.put("utm_content", content.toString());
        // The main package reports cn for the domestic channel and us otherwise; other variants
        // report their own region, and a variant matching none adds no x_from_site.
        if (AppVariant.isMainPackage(this)) {
            if (TextUtils.equals(App.channelName, "dm_domestic")) {
                params.put("x_from_site", "cn");
            } else {
                params.put("x_from_site", "us");
            }
        } else if (AppVariant.isUk(this)) {
            params.put("x_from_site", "uk");
        } else if (AppVariant.isCanada(this)) {
            params.put("x_from_site", "ca");
        } else if (AppVariant.isAustralia(this)) {
            params.put("x_from_site", "au");
        } else if (AppVariant.isFrance(this)) {
            params.put("x_from_site", "fr");
        } else if (AppVariant.isGermany(this)) {
            params.put("x_from_site", "de");
        }
        return UrlUtils.appendParams(link, params);
    }

    private void copyLink(View view) {
        if (deal != null) {
            // Copies the agent-tagged link only, without the title, and then sends an analytics
            // event labelled "Android" or "Android_" plus the agent id.
            String url = buildShareUrl(deal.referUrl, "copylink", "social", "android_copylink_share", deal.dealId);
            copyText(url);
        }
        String wechatReceiverSource = "";
        if(SettingsUtil.isAgentEnabled()){
            wechatReceiverSource = SettingsUtil.getAgentId();
            if(TextUtils.isEmpty(wechatReceiverSource) || TextUtils.equals(wechatReceiverSource, "null")) {
                wechatReceiverSource = "Android";
            }else {
                wechatReceiverSource = "Android_"+wechatReceiverSource;
            }
        }else {
            wechatReceiverSource = "Android";
        }
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.contentId = deal.dealId;
        AnalyticsTracker.EventSender.sendEvent("SharetoSocialMedia",
                "Copy_Url", wechatReceiverSource, analyticsEvent);
    }

    private void copyText(String text) {
        // Logs the share source, then copies text and shows the fixed confirmation text.
        SourceRouter.logShare(this, "copylink");
        ClipboardUtil.copyText(this, text, "已复制");
    }

    private void shareEmail() {
        if (deal == null) {
            return;
        }

        // Opens a chooser for a plain-text mail with the share title as subject and the tracked
        // link plus footer as body, labels following the language setting.
        SourceRouter.logShare(this, "email");

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");//设置邮件默认地址
        String url = buildShareUrl(deal.referUrl, "email", "email", "android_email_share", deal.dealId);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getShareTitle());
        emailIntent.putExtra(Intent.EXTRA_TEXT, (SettingsUtil.isComNewsChEnabledForContext(this) ? "详情请看:" : "Detail:") + url + " \n\n\n" + ShareTexts.getEmailFooter(this));
        startActivity(Intent.createChooser(emailIntent, SettingsUtil.isComNewsChEnabledForContext(this) ? "折扣分享" : "Deal"));
    }

    private String getShareTitle() {
        // Prefers the share block; for example titlePrefix "Hot", empty titleEx, price "$5" and
        // title "Shoes" give "Hot：$5 Shoes". The full-width colon is not added twice, and titleEx
        // wins over price. Only when the share block yields nothing are the deal's own titleEx,
        // price and title used the same way.
        if (deal == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();

        if (deal.share != null) {
            if (!TextUtils.isEmpty(deal.share.titlePrefix)) {
                builder.append(deal.share.titlePrefix);
                if (deal.share.titlePrefix.lastIndexOf("：") != deal.share.titlePrefix.length() - 1)
                    builder.append("：");
            }
            if (!TextUtils.isEmpty(deal.share.titleEx)) {
                builder.append(deal.share.titleEx);
                if (!TextUtils.isEmpty(deal.share.title))
                    builder.append(" ");
            } else if (!TextUtils.isEmpty(deal.share.price)) {
                builder.append(deal.share.price);
                if (!TextUtils.isEmpty(deal.share.title))
                    builder.append(" ");
            }
            if (!TextUtils.isEmpty(deal.share.title)) {
                builder.append(deal.share.title);
            }
        }
        if (builder.length() == 0) {
            if (!TextUtils.isEmpty(deal.titleEx)) {
                builder.append(deal.titleEx);
                if (!TextUtils.isEmpty(deal.title))
                    builder.append(" ");
            } else if (!TextUtils.isEmpty(deal.price)) {
                builder.append(deal.price);
                if (!TextUtils.isEmpty(deal.title))
                    builder.append(" ");
            }
            if (!TextUtils.isEmpty(deal.title)) {
                builder.append(deal.title);
            }
        }
        return builder.toString();
    }

    private String getShareText() {
        // Title, link and app attribution for the system share sheet; unlike getTextShareContent
        // the link comes after the title.
        String url = buildShareUrl(deal != null ? deal.referUrl : "", "message", "social", "android_text_share", deal != null ? deal.dealId : "");
        return getShareTitle() + "\n" + url + " (来自" + getResources().getString(R.string.app_name_CN) + " 移动客户端: " + ShareTexts.getDownloadUrl(this) + " )";
    }

    private String getTextShareContent() {
        // Link first, then title; used as the SMS body.
        String url = buildShareUrl(deal != null ? deal.referUrl : "", "message", "social", "android_text_share", deal != null ? deal.dealId : "");
        return url + "\n" + getShareTitle();
    }

    private void shareSms() {
        if (deal == null) {
            return;
        }

        SourceRouter.logShare(this, "message");
        // The smsto: URI with ACTION_SENDTO opens an SMS composer; the default SMS package is
        // targeted when the system reports one.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent();
        intent.setData(smsToUri);
        intent.putExtra("sms_body", getTextShareContent());
        intent.setAction(Intent.ACTION_SENDTO);
        String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(this);
        if (defaultSmsApp != null) {
            intent.setPackage(defaultSmsApp);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Devices without an SMS app get a toast instead of a crash.
            ToastUtil.show("系统中未能找到信息应用");
        }
    }

    private DealModel buildDealCopy() {
        // Copies the fields the share dialog needs into a new object of the same subtype; any
        // other model type yields null.
        DealModel data = null;
        if (deal instanceof DealWithStore) {
            DealWithStore copy = new DealWithStore();
            data = copy;
            copy.setStore(((DealWithStore) deal).getStore());
        } else if (deal instanceof StoreDealInfo) {
            StoreDealInfo copy = new StoreDealInfo();
            data = copy;
            copy.setStore(((StoreDealInfo) deal).getStore());
        }

        if (data != null) {
            data.dealId = deal.dealId;
            data.isExclusive = deal.isExclusive;
            data.hot = deal.hot;
            data.percDropped = deal.percDropped;
            data.isSpDetail = deal.isSpDetail;
            data.price = deal.price;
            data.listPrice = deal.listPrice;
            data.subTitle = deal.subTitle;
            data.titleEx = deal.titleEx;
            data.fullTitle = deal.fullTitle;
            data.title = deal.title;
            data.deal_haitao = deal.deal_haitao;
            data.desc = deal.desc;
            data.referUrl = deal.referUrl;
            data.imgUrl = deal.imgUrl;
            data.collectionId = deal.collectionId;
        }
        return data;
    }

    private void shareWeibo() {
        if (deal == null) {
            return;
        }

        // Shares the title, link and attribution text together with the deal image; the returned
        // disposable is tracked only when one is returned.
        String url = buildShareUrl(deal.referUrl, "weibo", "social", "android_weibo_share", deal.dealId);
        String text = getShareTitle() + (SettingsUtil.isComNewsChEnabled() ? "详情请看:" : "Detail:") + url + " "
                + "(来自 @好价站 Android客户端下载地址:https://app.example/download )";
        Disposable shareDisposable = share.ShareHelper.shareWithImage(DealDetailActivity.this, null, text,
                getShareTitle(), url,
                deal.imgUrl);
        if(shareDisposable != null)
            disposables.add(shareDisposable);
    }

    // 好友分享且有小程序配置时分享小程序，否则分享网页
    private void sendWeChatShare(boolean shareTimeLine) {
        // Read later by ShareCompleteReceiver to pick the analytics label.
        sharingToMoments = shareTimeLine;
        String url;
        ShareContent2 share;
        if (shareTimeLine) {
            url = buildShareUrl(deal.referUrl, "wechat", "social", "android_moment_share", deal.dealId);
            // Moments shares ignore the share block, so the description is empty and a web page is
            // always shared.
            share = null;
        } else {
            share = deal.share;
            url = buildShareUrl(deal.referUrl, "wechat", "social", "android_wechat_share", deal.dealId);
        }
        String desc = share != null && !TextUtils.isEmpty(share.desc) ? share.desc : "";
        if (!shareTimeLine && share != null && share.miniprogram != null) {
            // Mini-program shares use a 600px fitted image and web-page shares a 320px one.
            String imageUrl = ImageUrlUtil.resize(deal.imgUrl, 600, ImageUrlUtil.MODE_FIT);
            WeChatShare.getInstance(this).shareMiniProgram(getShareTitle(), desc,
                    share.miniprogram.getMiniprogramId(), share.miniprogram.getMiniprogramPath(), imageUrl, url);
        } else {
            String imageUrl = ImageUrlUtil.resize(deal.imgUrl, 320, ImageUrlUtil.MODE_FIT);
            WeChatShare.getInstance(this).shareWebpage(url, getShareTitle(), desc, imageUrl, shareTimeLine);
        }
    }

    private void shareFacebook() {
        // Returns without sharing when no deal is loaded or the Facebook SDK is not ready; a
        // successful share closes the share UI.
        if (deal == null) {
            return;
        }
        if (!PermissionUtil.isFacebookReady(this)) {
            return;
        }
        SourceRouter.logShare(this, "facebook");

        String url = buildShareUrl(deal.referUrl, "facebook", "social", "android_facebook_share", deal.dealId);
        ShareContent shareContent = FacebookShareHelper.buildContent(getShareTitle(),
                deal.imgUrl, url);
        FacebookShareHelper.getInstance().share(this, shareContent, new FacebookCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                if (shareDialog != null) {
                    shareDialog.dismissDialog();
                }
                if (shareHelper != null) {
                    shareHelper.close();
                }
            }

            @Override
            public void onError(@NonNull FacebookException error) {
                error.printStackTrace();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void openSearch(View view) {
        // Opens search tagged with this page as its source.
        Intent intent = new Intent(this, SearchMultiActivity.class);
        intent.putExtra("fromPage", "deal_detail");
        startActivity(intent);
    }

    private void openReminder(View view) {
        // Logged-in users start a show-post flow built from the current deal; others are sent to
        // login.
        if (UserSession.isLoggedIn()) {
            ShowPostLauncher.start(this, Deal.fromDetail(deal));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onMoreClick(View view) {
        showMoreMenu();
    }

    private void onLoadError(Throwable e) throws Throwable {
        // A failed deal request shows the blank view, the same as an empty response.
        showBlank();
    }

    private void onRelatedError(Throwable e) throws Throwable {
        dismissLoading();
    }

    private void onCommentsError(String requestCode, Throwable e) throws Throwable {
        // Routes comment errors into onProtocolFailure; the comments code matches no branch there,
        // so only the superclass handling runs.
        onProtocolFailure(null, requestCode);
    }

    private void trackShare(String key, String type) {
        // Records the action against this deal with deal_detail as the page.
        eventTracker.trackAction(key, dealId, "deal_detail", type, "", this, null);
    }

    private boolean isFavorite() {
        // Any case of "true" counts; null or other values mean not favorited.
        return deal != null && "true".equalsIgnoreCase(deal.isFav);
    }

    private void refreshFavorites() {
        // Checks after a cancel whether the item still sits in an album; errors are discarded.
        Disposable disposable = dealService.getFavoriteStatus(dealId, "deal")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFavoriteStatusChecked, DealDetailActivity::ignoreError);
        disposables.add(disposable);
    }

    private void onFavoriteStatusChecked(ApiResponse2 response) throws Throwable {
        if (response.isSuccess()) {
            FavoriteCollection data = (FavoriteCollection) response.getData();
            // Only items still in an album get the toast offering to manage albums.
            if (data != null && data.isInAlbum()) {
                showToast("remove", "取消收藏成功", "管理收藏夹");
            }
        }
    }

    private void shareQzone() {
        // Like shareQQ, but the summary always ends with the download note and the image is sent
        // as a one-item list.
        if (deal == null) {
            return;
        }

        if (!PermissionUtil.isQqInstalled(this)) {
            return;
        }
        SourceRouter.logShare(this, "qqzone");

        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        String url = buildShareUrl(deal.referUrl, "qq", "social", "android_qzone_share", deal.dealId);
        bundle.putString("title", getShareTitle());
        bundle.putString("summary", deal.share != null && !TextUtils.isEmpty(deal.share.getDesc())
                ? deal.share.desc + " (Android客户端下载地址:https://app.example/get )"
                : "(Android客户端下载地址:https://app.example/get )");
        bundle.putString("targetUrl", url);
        ArrayList<String> imageUrl = new ArrayList<>();
        imageUrl.add(deal.imgUrl);
        bundle.putStringArrayList("imageUrl", imageUrl);
        tencentShare = Tencent.createInstance("YOUR_QQ_APP_ID", DealDetailActivity.this);
        this.runOnUiThread(() -> shareQzoneInternal(bundle));
    }

    private void shareQzoneInternal(Bundle bundle) {
        tencentShare.shareToQzone(this, bundle, shareListener);
    }

    private void copyToClipboard() {
        // Copies the tracked link followed by the title; with no deal loaded an empty string is
        // copied.
        SourceRouter.logShare(this, "copylink");

        String text = "";
        if (deal != null) {
            text = buildShareUrl(deal.referUrl, "copylink", "social", "android_copylink_share", deal.dealId);
            text += "\n" + getShareTitle();
        }
        ClipboardUtil.copyText(this, text, SettingsUtil.isComNewsChEnabled() ? "已经复制到粘贴板" : "Copy success");
    }

    private void showMoreMenu() {
        // Does nothing until a deal loads. Search is always offered; the show-post item is hidden
        // for the Germany variant and in restricted mode, custom links need agent mode, and
        // appeals only appear for passed disclosures.
        if (deal == null) {
            return;
        }
        DialogBuilder builder = new DialogBuilder(this);
        builder.addItem("搜索", this::openSearch);
        if (!AppVariant.isGermany(this) && !AppConfig.restrictedMode) {
            builder.addItem("去晒货", this::openReminder);
        }
        if (SettingsUtil.isAgentEnabled()) {
            builder.addItem("复制自定义链接", this::copyLink);
        }
        if (deal instanceof StoreDealInfo && "pass".equals(((StoreDealInfo) deal).disclosureState)) {
            builder.addItem("一键申诉", this::showAppealDialog);
        }
        builder.show();
    }

    private void showAppealDialog(View view) {
        // Uses cached appeal types when present; otherwise loads them and opens the popup only if
        // that load succeeds.
        if(appealTypes != null && appealTypes.size() > 0) {
            showAppealDialogView();
        } else {
            Disposable disposable = RequestApi.getInstance(this).getAppealTypes()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAppealTypesLoadedAndShow, Throwable::printStackTrace);

            disposables.add(disposable);
        }
    }

    @SuppressLint("InflateParams")
    private void showAppealDialogView() {
        // Each type becomes a selectable chip in the flex box; Next dismisses the popup and starts
        // the appeal mail.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_layout_disclosure_appeal_types, null);
        appealPopup = new AppealPopup(this, contentView);
        contentView.findViewById(R.id.image_close).setOnClickListener(this::closeAppealDialog);
        FlexboxLayout flexboxLayout = contentView.findViewById(R.id.flex_box);
        Button btnNext = contentView.findViewById(R.id.btn_next);
        if (appealTypes != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            final int numberOfTypes = appealTypes.size();
            for (int i = 0; i < numberOfTypes; i++) {
                final String type = appealTypes.get(i);
                TextView view = (TextView) inflater.inflate(R.layout.list_item_disclosure_appeal_types_layout, null);
                flexboxLayout.addView(view);
                // The previously chosen type is shown selected when the popup opens again.
                view.setSelected(!TextUtils.isEmpty(selectedAppealType) && selectedAppealType.equals(type));
                view.setText(type);
                view.setOnClickListener(v -> selectAppealType(type, flexboxLayout, v));
            }
        }
        btnNext.setOnClickListener(this::submitAppeal);
        appealPopup.showAtBottom(viewPager.getRootView(), R.style.AnimBottom);
    }

    private void onAppealTypesLoadedAndShow(ApiResponse2 response) throws Throwable {
        if(response.isSuccess()) {
            appealTypes = (ArrayList) response.getData();
            showAppealDialogView();
        }
    }


    private void selectAppealType(String type, FlexboxLayout flexboxLayout, View selectedView) {
        // Single choice: the tapped chip becomes selected and every other chip is cleared.
        selectedAppealType = type;
        // cancel other checked items and check selected one
        int numberOfTypes = flexboxLayout.getChildCount();
        for (int j = 0; j < numberOfTypes; j++) {
            View child = flexboxLayout.getChildAt(j);
            child.setSelected(child == selectedView);
        }
    }

    private void closeAppealDialog(View v) {
        appealPopup.dismiss();
    }
    private void submitAppeal(View v) {
        // The popup closes before the mail chooser starts; a missing choice still sends a mail
        // with an empty reason.
        appealPopup.dismiss();
        reportAppeal();
    }

    /**
     * 爆料申诉调用分享中的邮箱
     */
    private void reportAppeal() {
        // The body lists the post title and link, the chosen reason, then app name, version,
        // device id, channel, brand, model and SDK level separated by "\n /", plus user id, name
        // and device token when logged in.
        StringBuilder message = new StringBuilder();
        message.append("爆料帖：");
        if (deal != null) {
            message.append(deal.title);
            message.append("\n");
            message.append(deal.referUrl);
        }
        message.append("\n");
        message.append("申诉原因：");
        if (!TextUtils.isEmpty(selectedAppealType)) {
            message.append(selectedAppealType);
        }
        message.append("\n");
        message.append("\n\n\n\n");

        message.append(getResources().getString(R.string.app_name_EN));
        message.append("\n /");
        message.append(DeviceUtil.getVersionName(this));
        message.append("\n /");
        message.append(DeviceInfo.getDeviceId(this));
        message.append("\n /");
        message.append(App.channelName);
        message.append("\n /");
        message.append(PackageUtil.getBrand(this));
        message.append("\n /");
        message.append(PackageUtil.getModel(this));
        message.append("\n /");
        message.append(Build.VERSION.SDK_INT);
        if(UserSession.isLoggedIn()) {
            message.append("\n /");
            message.append(UserSession.getUserId());
            message.append("/");
            message.append(UserSession.getUserName());
            message.append("/");
            message.append(DeviceUtil.getDeviceToken(this));
        }
        startActivity(IntentFactory.createMailIntent("一键申诉",
                getResources().getString(R.string.str_mail_baoliao),
                "爆料申诉",
                message.toString()));
    }

    private void showShareDialog() {

        if (deal == null) {
            return;
        }

        // Cleared so dismissals from a silent share no longer target a stale helper while the
        // dialog is used.
        shareHelper = null;
        if (shareDialog == null) {
            // The dialog and its listener are created once; the deal copy is taken at that moment,
            // while shareData is refreshed on every call below.
            shareDialog = new ShareDialog(this, buildDealCopy(), deviceId);
            shareDialog.setOnItemListener(shareType -> {
                try {
                    String rip_label = null;
                    switch (shareType) {
                        case WECHAT:
                            trackShare("deal_share", "wechatfriend");
                            rip_label = "click-dm-dealdetail-share-wechatfriend";
                            //调用微信分享---分享给好友
                            App.wechatShareTag = wechatShareTag = "WX" + System.currentTimeMillis();
                            shareWeChat(false);
                            break;
                        case WECHAT_TIMELINE:
                            trackShare("deal_share", "wechat");
                            rip_label = "click-dm-dealdetail-share-wechatmoments";
                            //调用微信分享---分享到朋友圈
                            App.wechatShareTag = wechatShareTag = "WX" + System.currentTimeMillis();
                            shareWeChat(true);
                            break;
                        case WEIBO:
                            trackShare("deal_share", "weibo");
                            rip_label = "click-dm-dealdetail-share-sinaweibo";
                            //调用微博分享
                            shareWeibo();
                            break;
                        case QQ:
                            trackShare("deal_share", "qq");
                            rip_label = "click-dm-dealdetail-share-qq";
                            //调用QQ分享
                            shareQQ();
                            break;
                        case QQZ:
                            trackShare("deal_share", "qqzone");
                            rip_label = "click-dm-dealdetail-share-qzone";
                            //调用Qzone分享
                            shareQzone();
                            break;
                        case FACEBOOK:
                            trackShare("deal_share", "facebook");
                            rip_label = "click-dm-dealdetail-share-facebook";
                            //调用Facebook分享
                            shareFacebook();
                            break;
                        case EMAIL:
                            trackShare("deal_share", "email");
                            rip_label = "click-dm-dealdetail-share-email";
                            //调用邮件分享
                            shareEmail();
                            break;
                        case COPY:
                            trackShare("deal_share", "copylink");
                            rip_label = "click-dm-dealdetail-share-copylink";
                            //调用复制链接分享
                            copyToClipboard();
                            break;
                        case SMS:
                            trackShare("deal_share", "message");
                            rip_label = "click-dm-dealdetail-share-message";
                            //调用发送信息分享
                            shareSms();
                            break;
                        case MORE:
                            rip_label = "click-dm-dealdetail-share-more";
                            //调用系统默认分享，分享方式选择更多
                            shareDialog.shareMore(getShareText());
                            break;
                        // Picture only records its click label here.
                        case PICTURE:
                            rip_label = "click-dm-dealdetail-share-picture";
                            break;
                        default:
                            break;
                    }
                    // Every option that set a label also sends a dm-deal-click event with the user
                    // and platform string.
                    if(!TextUtils.isEmpty(rip_label)) {
                        String fromObj = "yh:" + (UserSession.isLoggedIn() ? UserSession.getUserId() : "") + "|pf:android|pgn:dealdetail";
                        String dealId = deal != null ? deal.dealId : "";
                        AnalyticsEvent event = new AnalyticsEvent();
                        event.media = "dm";
                        event.contentType = "deal";
                        event.contentId = dealId;
                        AnalyticsTracker.EventSender.sendEvent("dm-deal-click", rip_label, fromObj, event);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }
        shareModel = new ShareData();
        ShareData.ShareTarget shareTarget = new ShareData.ShareTarget();
        shareTarget.setType(pageType);
        shareTarget.setDealId(deal.dealId);
        shareModel.setSharePlatform(shareTarget);
        shareDialog.shareData = shareModel;
        shareDialog.setShareCallback(this);
        shareDialog.showAt(titleBarWhite);
    }

    class ShareCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the WeChat success action and only while this page's tag still equals
            // the global one; it then closes the share UI and sends the moments or friends event,
            // labelled "Android" or "Android_" plus the agent id.
            if ("com.tencent.wxop.share.success".equals(intent.getAction())) {
                if(TextUtils.equals(wechatShareTag, App.wechatShareTag)) {
                    if (shareDialog != null) {
                        shareDialog.dismissDialog();
                    }
                    if (shareHelper != null) {
                        shareHelper.close();
                    }
                    String agent = SettingsUtil.getAgentId();
                    if(sharingToMoments){
                        if(TextUtils.isEmpty(agent) || "null".equals(agent)) {
                            AnalyticsTracker.EventSender.sendSimpleEvent("SharetoSocialMedia", "Share_WechatMoments",
                                    "Android");
                        }else {
                            AnalyticsTracker.EventSender.sendSimpleEvent("SharetoSocialMedia", "Share_WechatMoments",
                                    "Android_" + agent);
                        }
                    }else {
                        if(TextUtils.isEmpty(agent) || "null".equals(agent)) {
                            AnalyticsTracker.EventSender.sendSimpleEvent("SharetoSocialMedia", "Share_WechatFriends",
                                    "Android");
                        }else {
                            AnalyticsTracker.EventSender.sendSimpleEvent("SharetoSocialMedia", "Share_WechatFriends",
                                    "Android_" + agent);
                        }
                    }
                }
            }
        }
    }
    private void registerShareReceiver() {
        // Registered with the local broadcast manager for the WeChat success action; onDestroy
        // unregisters it.
        wechatShareReceiver = new ShareCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.wxop.share.success");
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatShareReceiver, intentFilter);
    }

    private void loadDeviceId() {
        // Runs on the executor thread started in init.
        deviceId = DeviceUtils.getDeviceId(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is not read, so a reused instance keeps the deal and extras from
        // onCreate.
        super.onNewIntent(intent);
    }

    private void addFavorite() {
        if (deal == null) {
            return;
        }
        // A fresh code per request lets onProtocolSuccess ignore replies to earlier add requests.
        showLoading();
        FavoriteOperation op = new FavoriteOperation(this);
        addFavoriteRequestCode = "request_code_add_favorite" + System.currentTimeMillis();
        op.addFavorite(deal.dealId, pageType, this, addFavoriteRequestCode);
    }

    private void retryLoad(View v) {
        // Shows the loading view, then repeats the full deal and comments load.
        blankView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadDeal();
    }
}
