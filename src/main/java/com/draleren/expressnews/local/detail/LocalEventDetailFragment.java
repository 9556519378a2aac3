/*
 * Shows one local event as a scrolling detail page: header, sticky tabs, ticket list, HTML
 * description in a WebView, purchase notice, service grid, note and comments, with a bottom
 * toolbar for share, comment, favorite and buy. Data arrives through onApiResult, which posts
 * messages to the inherited handler; handleMessage then stores dealDetail and refreshes every
 * section, so the UI changes on the handler's thread. The tab strip and the list are kept in step
 * in two directions: scrolling picks a tab from item positions, and tapping a tab scrolls to a
 * position computed from the same adapter counts. Sharing fills the shared shareParams before each
 * channel builds its link, and buying goes through login first when needed, then to the order
 * screen.
 */
package com.draleren.expressnews.local.detail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.ProductGoods;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.ShopDetail;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.widget.BottomToolbar;
import com.mb.library.ui.widget.ShareDialog;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.comment.fragment.DetailCommentFragment;
import com.draleren.expressnews.local.ShareCallbacks;
import com.draleren.expressnews.local.localmap.LocalMapActivity;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.photo.BelvonorImagePreviewAct;
import com.draleren.expressnews.galdatix.disclosure.EditDisclosureActivity;
import com.draleren.expressnews.user.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.permission.AndPermission;

import com.yanzhenjie.permission.PermissionListener;

import api.ApiUrls;

import de.com.belvonor.android.R;

import share.ShareFooter;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.feed.CalendarEvent;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideArticleObject;

import toast.ToastUtil;
import com.tencent.tauth.Tencent;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;

import menu.ActionMenu;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import app.analytics.AnalyticsLogger;

import app.model.share.ShareData;

import facebookshare.FacebookShareHelper;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.facebook.share.Sharer.Result;

import app.util.CalendarHelper;
import app.util.DensityUtil;
import app.util.ClipboardUtil;
import util.ScrollUtil;
import app.util.ShareHelper;
import util.ShareRewardHelper;
import com.draleren.expressnews.local.callback.ShareTotalListener;
import app.util.VenueCache;

import date.DateFormatter;
import ec.EventHeaderView;
import recent.RecentViewManager;
import permission.PermissionUtil;
import image.ImageUrlUtil;
import common.AdCacheManager;
import api.CartApiRequest;
import api.DealDetailResponse;
import executor.TaskExecutor;
import app.route.Navigator;
import app.route.WeChatShare;
import router.SourceRouter;
import account.UserSession;

/**
 * Implements the toolbar, share-channel, dismiss and share-total callbacks so the bottom toolbar
 * and the share flows call back into this fragment directly.
 */
public class LocalEventDetailFragment extends DetailCommentFragment<DealDetail> implements BottomToolbar.ItemClickListener, ShareCallbacks.ShareChannelListener, ShareCallbacks.DismissListener, ShareTotalListener {

    private TextView commentTitleView;
    private TextView noteTextView;
    /**
     * Set in onAttach and used for every intent, request and inflation; many places cast it to
     * Activity, so the host must be an Activity.
     */
    private Context context;
    private MagicIndicator magicIndicator;
    /**
     * Becomes true on the first drag or tab tap; until then onScrolled keeps the title bar
     * transparent and does not change the selected tab.
     */
    private boolean isTabScrolling = false;
    private FragmentContainerHelper tabController;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private DealDetail dealDetail;
    private WebView webView;
    private BroadcastReceiver orderCompleteReceiver;
    /**
     * True after a tab tap, so the scroll it triggers does not reselect a tab from positions;
     * onTouchAction clears it on the next touch down or move.
     */
    private boolean isTabClicked = false;
    private ArrayList<ProductGoods> goods = new ArrayList<>();
    private ArrayList<GuideArticleObject> services = new ArrayList<>();

    private SingleViewSubAdapter webAdapter;
    private TicketSubAdapter ticketAdapter;
    private SingleViewSubAdapter noticeAdapter;
    private ServiceSubAdapter serviceAdapter;
    private SingleViewSubAdapter noteAdapter;
    private RelativeLayout titleHintLayout;
    private TextView titleHintText;
    private View titleViewLine;

    private EventHeaderView headerView;
    /**
     * Debounce flag for handleUrlClick; reset 500 ms after each accepted click.
     */
    private boolean canJumpToUrl = true;

    private SmartRefreshLayout refreshLayout3;

    /**
     * Adapter position of the first visible row, updated on each scroll when the layout manager is
     * a LinearLayoutManager.
     */
    private int firstVisiblePosition = 0;
    /**
     * Tracking fields shared by every share channel; each channel overwrites campaign, source and
     * medium before it builds its link with generateShareRefer.
     */
    private ShareData.UtmParams shareParams = new ShareData.UtmParams();

    private Tencent tencentApi;

    private ImageView backButton;
    private ImageView askButton;
    private ImageView moreButton;

    @Override
    public void onAttach(@NonNull Context context) {
        // Keeps the attaching context for the whole life of the fragment.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected void initViews() {
        View view = getView();
        // The pull-to-refresh layout reloads page 0 and does not load more; its spinner is stopped
        // by handleMessage or onApiError.
        refreshLayout3 = view.findViewById(R.id.smart_refresh_layout);
        refreshLayout3.setEnableLoadMore(false);
        refreshLayout3.setOnRefreshListener(result -> onRefresh(result));

        recyclerView = view.findViewById(R.id.recycler_view);
        titleHintLayout = view.findViewById(R.id.title_hint_layout);
        titleHintText = view.findViewById(R.id.title_hint_text);
        titleViewLine = view.findViewById(R.id.title_view_line);
        bottomToolbar = (BottomToolbar) view.findViewById(R.id.bottom_toolbar);
        bottomToolbar.setItemClickListener(this);
        // Passes a combined flag value to the toolbar to choose which items it shows.
        bottomToolbar.setVisibleItems(4113);

        backButton = view.findViewById(R.id.btn_back);
        askButton = view.findViewById(R.id.imagebtn_ask);
        moreButton = view.findViewById(R.id.imagebtn_more);
        backButton.setOnClickListener(this);
        askButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // The touch listener returns false, so the list still scrolls; it only clears the tab-tap
        // flag and forwards ACTION_UP as a click.
        recyclerView.setOnTouchListener((v, event) -> onTouchAction(v, event));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a user drag marks the list as scrolled by hand; programmatic scrolls do not
                // set this.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isTabScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Uses the fragment's list, not the parameter, though both are the same view
                    // here.
                    RecyclerView.LayoutManager layoutManager = LocalEventDetailFragment.this.recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    }
                    if (!isTabClicked) {
                        if (isTabScrolling) {
                            // At position 0 the header is at least partly on screen. When its top
                            // matches the list's top on screen, the page sits at the very top and
                            // the title bar becomes transparent; any offset makes it solid.
                            if (firstVisiblePosition == 0) {
                                View headView = layoutManager.getChildAt(0);
                                int location[] = new int[2];
                                LocalEventDetailFragment.this.recyclerView.getLocationOnScreen(location);

                                int head[] = new int[2];
                                // If no child is laid out, head stays {0,0}, which differs from
                                // the list's location and so gives the solid bar.
                                if (headView != null) {
                                    headView.getLocationOnScreen(head);
                                }

                                if (location[1] == head[1]) {
                                    setTitleBarTransparent();
                                } else {
                                    setTitleBarSolid();
                                }
                            } else {
                                setTitleBarSolid();
                                // Builds cumulative start positions of each section from adapter
                                // counts, in the order set by initRecyclerView: header, tabs,
                                // tickets, web, notice, service, note, comments.
                                int ticketView = 0;
                                int infoView = 0;
                                int noticeView = 0;
                                if (ticketAdapter != null) {
                                    // The +2 covers the header and tab items that come before the
                                    // ticket adapter. Example: a ticket count of 4 gives
                                    // ticketView 6.
                                    ticketView += ticketAdapter.getItemCount() + 2;
                                }

                                if (webAdapter != null) {
                                    // Continuing the example, a web count of 1 gives infoView 7.
                                    infoView = ticketView + webAdapter.getItemCount();
                                }

                                if (noticeAdapter != null) {
                                    // With notice 1, service 8 and note 1, noticeView ends at 17.
                                    noticeView = infoView + noticeAdapter.getItemCount();
                                }

                                if (serviceAdapter != null) {
                                    noticeView += serviceAdapter.getItemCount();
                                }

                                if (noteAdapter != null) {
                                    noticeView += noteAdapter.getItemCount();
                                }

                                // Tab 0 is chosen only at position 2, the first ticket row; with
                                // the example numbers, positions 6 and up map to tab 1, 7 to 16 to
                                // tab 2, and 17 or more to tab 3.
                                if (firstVisiblePosition == 2) {
                                    tabController.handlePageSelected(0);
                                } else if (firstVisiblePosition >= ticketView && firstVisiblePosition < infoView) {
                                    tabController.handlePageSelected(1);
                                } else if (firstVisiblePosition >= infoView && firstVisiblePosition < noticeView) {
                                    tabController.handlePageSelected(2);
                                } else if (firstVisiblePosition >= noticeView) {
                                    tabController.handlePageSelected(3);
                                }
                            }
                        } else {
                            setTitleBarTransparent();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Hands the list to the base class's scroll handling as well as the listener above.
        onRecyclerScrolled(recyclerView);
        // The adapters and the tab strip are built here, after the toolbar and title views exist,
        // because the tab and scroll code refers to them.
        initRecyclerView();
        moreButton.setVisibility(View.VISIBLE);
        titleHintText.setTypeface(Typeface.DEFAULT);
        // With no data yet, this hides the buy item and sets the default toolbar labels.
        updateBuyButton();
        updateTitleHint();
    }

    private void onRefresh(RefreshLayout refreshEvent) {
        // Pull-to-refresh reloads the first page of detail data.
        loadData(0);
    }

    @Override
    protected void bindViews() {
        loadData(0);
    }

    /** The first load, once the views are set up. */
    @Override
    protected void loadData() {
        loadData(0);
    }

    @Override
    protected boolean isHotCommentState(DealDetail deal, boolean isHot) {
        // This page never uses the hot-comment state.
        return false;
    }

    @Override
    protected void onCommentPostedHook() {
        trackEvent("deal_comment", "");
    }

    @Override
    protected int getVisibleLimit(DealDetail deal) {
        // No cap on how many comments are shown.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getCommentType() {
        // Comment type and list view id both return the same root id.
        return R.id.local_event_detail_root;
    }

    @Override
    public int getLayoutId() {
        return R.layout.local_event_detail_layout;
    }

    @Override
    public int getListViewId() {
        return R.id.local_event_detail_root;
    }

    /**
     * Bridge object that page scripts reach as "imageListener", added in initWebView.
     */
    class WebJsInterface {
        private Context context;

        WebJsInterface(Context context) {
            this.context = context;
        }

        /**
         * Called from page script to open a link, using the same debounced navigation as links
         * handled by the WebView client.
         */
        @JavascriptInterface
        public void jump2Detail(String url) {
            try {
                handleUrlClick(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Called from page script with an image URL; it logs an analytics event, then opens the
         * image previewer at that image's index.
         */
        @JavascriptInterface
        public void openImage(String imgUrl) {

            if (dealDetail != null) {
                LocalInfo info = dealDetail.local;
                String cityName = "";
                if (info != null && dealDetail.local.city != null) {
                    cityName = dealDetail.local.city.getUrl();
                }

                AnalyticsEvent event = new AnalyticsEvent();
                // Label is "Local-" plus the city URL and a dash when present, then the deal id;
                // for example city "sf" and deal "123" give "Local-sf-123", and an empty city
                // gives "Local-123".
                event.label = "Local-" + (!TextUtils.isEmpty(cityName) ? (cityName + "-") : "") + dealDetail.dealId;
                AnalyticsTracker.EventSender.sendEvent("LocalDeal", "PribenexInDeal", null, event);
            }

            int pisition = -1;
            try {
                if (dealDetail != null && dealDetail.contentImages != null) {
                    // The index comes from an exact match in contentImages, so a URL not in the
                    // list gives -1 and no preview opens.
                    pisition = dealDetail.contentImages.indexOf(imgUrl);
                }

                if (pisition >= 0) {
                    Intent intent = new Intent(LocalEventDetailFragment.this.context, BelvonorImagePreviewAct.class);
                    intent.putExtra("position", pisition);
                    // Passes the whole image list plus the deal so the previewer can page through
                    // the images.
                    intent.putExtra("datas", dealDetail.contentImages);
                    intent.putExtra("type", "local");
                    intent.putExtra("deal", dealDetail);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Configures the WebView before each HTML load: script on, file-URL access off, long press
     * consumed, and the JS bridge plus a client that routes link taps into the app.
     */
    private void initWebView() {
        // Returning true from the long-click handler consumes long presses on the WebView.
        webView.setOnLongClickListener(v -> onWebLongClick(v));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        LocalEventDetailFragment.WebJsInterface webJsInterface = new LocalEventDetailFragment.WebJsInterface(context);

        webView.addJavascriptInterface(webJsInterface, "imageListener");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Returning true tells the WebView not to handle key events itself, so they go to
                // the host.
                return true;
            }

            // Every link tap is handled in the app: first the report-post shortcut, then analytics
            // and the debounced router; the returned true stops the WebView from loading the URL
            // itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String targetUrl) {

                // A link to the app's report-post path opens the editor or login and skips the
                // analytics below.
                if (handleBaoliaoLink(targetUrl, context)) {
                    return true;
                }

                if (dealDetail != null) {
                    LocalInfo info = dealDetail.local;
                    String cityName = "";
                    if (info != null && dealDetail.local.city != null) {
                        cityName = dealDetail.local.city.getUrl();
                    }

                    AnalyticsEvent event = new AnalyticsEvent();
                    event.label = "Local-" + (!TextUtils.isEmpty(cityName) ? (cityName + "-") : "") + dealDetail.dealId;
                    AnalyticsTracker.EventSender.sendEvent("LocalDeal", "LocalContent", null, event);
                }

                trackEvent("deal_click", AnalyticsLogger.DEAL_CONTENT);
                return handleUrlClick(targetUrl);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Builds a calendar entry from the deal: title, the refer URL in the description, and a fixed
     * alarm time of 120.
     */
    private void addToCalendarEvent() {
        if (dealDetail != null) {
            CalendarEvent calendarEvent = new CalendarEvent();
            calendarEvent.setTitle(dealDetail.title);
            calendarEvent.setDesc("URL" + "\n" + dealDetail.referUrl);
            calendarEvent.setAlarmTime(120);

            // Address, start and end time, time zone and the alarm flag are set only when the deal
            // has local event details.
            if (dealDetail.local != null && dealDetail.local.getLocalEvent() != null) {
                ShopDetail detail = dealDetail.local.getLocalEvent();
                calendarEvent.setAddress(detail.getAddress());
                calendarEvent.setStartTime(detail.getStartTime());
                calendarEvent.setEndTime(detail.getEndTime());
                calendarEvent.setTimezone(detail.getTimezone());
                calendarEvent.setAlarm(true);
            }

            CalendarHelper.addCalendarEvent(context, calendarEvent);
        }
    }

    /**
     * Tab titles are fixed to four sections, in the same order as the section math in onScrolled
     * and onTabClick.
     */
    private void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add("票种明细");
        tabTitles.add("活动详情");
        tabTitles.add("购票须知");
        tabTitles.add("评论提问");
        tabController = new FragmentContainerHelper();
        tabController.attachMagicIndicator(magicIndicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        //平分占满屏幕
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            /**
             * @param position
             *            点击的位置
             */
            private void onTabClick(int position, View view) {
                // Selects the tab at once, marks the scroll as tab-driven and turns the title bar
                // solid before scrolling.
                tabController.handlePageSelected(position);
                isTabClicked = true;
                isTabScrolling = true;
                setTitleBarSolid();
                // totalTop is the adapter position where the chosen section starts, summed from
                // the same counts onScrolled uses.
                int totalTop = 0;
                switch (position) {
                    case 0:
                        // Tab 0 targets position 2, right after the header and tab items.
                        totalTop += 2;
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        // Tab 3 adds the notice, service and note counts, so the target lands on
                        // the comment title after them.
                        if (noticeAdapter != null) {
                            totalTop += noticeAdapter.getItemCount();
                        }
                        if (serviceAdapter != null) {
                            totalTop += serviceAdapter.getItemCount();
                        }

                        if (noteAdapter != null) {
                            totalTop += noteAdapter.getItemCount();
                        }
                        break;
                    default:
                        return;
                }

                // 目标分组之前的所有条目数
                if (position >= 2) {
                    if (webAdapter != null) {
                        totalTop += webAdapter.getItemCount();
                    }
                }

                // Tabs 1 to 3 skip the ticket section plus the two leading items. Example: tickets
                // 4, web 1 gives tab 1 → 6 and tab 2 → 7.
                if (position != 0) {
                    if (ticketAdapter != null) {
                        totalTop += (ticketAdapter.getItemCount() + 2);
                    }
                }

                // Scrolls to the computed position with an 89 dp offset; the last argument is
                // false only for tab 0.
                ScrollUtil.scrollToPosition(recyclerView, totalTop, DensityUtil.dp2px(89), position != 0);
            }

            @Override
            public int getCount() {
                // The strip reads its size from tabTitles, which initTabs fills before the adapter
                // is set.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.color_gray_6b));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.dm_main));
                colorTransitionPagerTitleView.setTextSize(14);
                colorTransitionPagerTitleView.setText(tabTitles.get(index));
                // The click listener carries the tab index into onTabClick.
                colorTransitionPagerTitleView.setOnClickListener(v -> onTabClick(index, v));
                colorTransitionPagerTitleView.setPadding(UIUtil.dip2px(LocalEventDetailFragment.this.context, 12.5), 0,
                        UIUtil.dip2px(LocalEventDetailFragment.this.context, 12.5), 0);
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtil.dp2px(30));
                indicator.setLineHeight(DensityUtil.dp2px(1.5f));
                indicator.setColors(getResources().getColor(R.color.dm_main));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Returns true only when the URL's host is an app host and its path starts with the
     * report-post path; parse failures are printed and give false.
     */
    private boolean handleBaoliaoLink(String urlStr, Context context) {
        boolean gotoBaoliao = false;
        try {
            Uri sharedUrl = Uri.parse(urlStr);
            String host = sharedUrl.getHost();
            if (ApiUrls.isAppHost(host)) {
                String path = sharedUrl.getPath();
                if (!TextUtils.isEmpty(path) && path.startsWith("/baoliao/post")) {
                    Intent intent;
                    // Logged-in users go to the post editor with request code 30000; others go to
                    // login without a result code.
                    if (UserSession.isLoggedIn()) {
                        intent = new Intent(context, EditDisclosureActivity.class);
                        startActivityForResult(intent, 30000);
                    } else {
                        intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                    gotoBaoliao = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gotoBaoliao;
    }

    /**
     * Opens a URL at most once per 500 ms window; the app router gets first try and a web page
     * opens when it declines. It returns true in every case, including a click dropped by the
     * debounce.
     */
    private boolean handleUrlClick(String urlStr) {
        if (canJumpToUrl) {
            canJumpToUrl = false;
            // The delayed reset is posted on the inherited handler, so the fragment's handler must
            // be running for links to work again.
            handler.postDelayed(() -> resetJumpGuard(), 500);
            if (!Navigator.handleDeepLink(context, urlStr)) {
                Navigator.openWebPage("", urlStr, context);
            }
        }
        return true;
    }

    private void resetJumpGuard() {
        canJumpToUrl = true;
    }

    private static boolean onWebLongClick(View view) {
        return true;
    }

    /**
     * Down and move events end tab-driven mode, so scrolling by hand drives tab selection again.
     */
    private boolean onTouchAction(View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                // Forwards the finished touch as a click on the touched view.
                v.performClick();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                isTabClicked = false;
                break;
        }

        // Returning false leaves the event to the list so it still scrolls.
        return false;
    }

    /**
     * Only taps on the buy button of a ticket row act; the chosen ticket is kept in selectedGoods
     * so the order can resume after login.
     */
    private void onTicketItemClick(int position, Object data, View view) {
        if (view.getId() == R.id.item_ticket_buy && data instanceof ProductGoods) {
            selectedGoods = (ProductGoods) data;
            selectedGoods.itemIsSelected = true;

            // Buyable count is the lower of per-order max and stock when a max is set, else stock.
            // Example: max 3 and stock 10 give 3, so one ticket is preselected; stock 0 gives 0
            // preselected.
            int buyableCount = 0;
            if (selectedGoods.getMaxBuyNum() > 0) {
                buyableCount = Math.min(selectedGoods.getMaxBuyNum(), selectedGoods.getStock());
            } else {
                buyableCount = selectedGoods.getStock();
            }
            selectedGoods.currentNumSelected = buyableCount <= 0 ? 0 : 1;

            if (UserSession.isLoggedIn()) {
                createOrder(selectedGoods);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                // Request code 103 makes onActivityResult create the order for selectedGoods once
                // login succeeds.
                startActivityForResult(intent, 103);
            }
        }
    }

    /**
     * The dialog closes first; with both calendar permissions granted the entry is added at once,
     * otherwise permission is requested with code 120.
     */
    private void onCalendarPermissionConfirm(Dialog dialog, View view) {
        dialog.dismiss();
        if (AndPermission.hasPermission(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
            addToCalendar();
        } else {
            requestCalendarPermission();
        }
    }

    /**
     * Only positive totals change the share label and the cached shareUserCount; zero or negative
     * counts are ignored.
     */
    private void updateShareCount(int count) {
        if (count > 0) {
            updateShareText(count);
            if (dealDetail != null) {
                dealDetail.shareUserCount = count;
            }
        }
    }


    /**
     * Runs from shareToWechat(boolean) after shareParams is set, so the link carries that
     * channel's campaign. The deal image is resized to 300 in fit mode before sending.
     */
    private void shareToWechat(String summary, boolean moment) {
        String img = dealDetail.imgUrl;
        String resizedImg = ImageUrlUtil.resize(img, 300, ImageUrlUtil.MODE_FIT);
        WeChatShare.getInstance(context).shareWebpage(ShareData.generateShareRefer(dealDetail.referUrl, shareParams),
                dealDetail.title, summary, resizedImg, moment);
    }

    /**
     * Look used while the header is at the top: light icons on oval press backgrounds, hidden
     * title text and divider.
     */
    private void setTitleBarTransparent() {
        backButton.setImageResource(R.drawable.title_icon_back);
        backButton.setBackgroundResource(R.drawable.item_press_bg_oval);
        askButton.setImageResource(R.drawable.title_icon_ask);
        askButton.setBackgroundResource(R.drawable.item_press_bg_oval);
        moreButton.setImageResource(R.drawable.title_icon_more2);
        moreButton.setBackgroundResource(R.drawable.item_press_bg_oval);
        titleHintText.setTextColor(getResources().getColor(R.color.transparent));
        titleHintLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleViewLine.setVisibility(View.GONE);


    }

    /**
     * Look used once the page has scrolled or a tab was tapped: dark icons, visible title, a
     * near-opaque light bar and a faint divider.
     */
    private void setTitleBarSolid() {
        backButton.setImageResource(R.drawable.title_icon_back_pressed);
        backButton.setBackgroundResource(0);
        askButton.setImageResource(R.drawable.title_icon_ask_pressed);
        askButton.setBackgroundResource(0);
        moreButton.setImageResource(R.drawable.title_icon_more2_pressed);
        moreButton.setBackgroundResource(0);
        titleHintText.setTextColor(getResources().getColor(R.color.text_color_33));
        titleHintLayout.setBackgroundColor(Color.argb(249, 245, 245, 245));
        titleViewLine.setBackgroundColor(Color.argb(25, 0, 0, 0));
        titleViewLine.setVisibility(View.VISIBLE);

    }


    /**
     * Builds the fragment with its bundle of type, resource type, resource id, event id and
     * complaint resource type, which the base class reads.
     */
    public static LocalEventDetailFragment newInstance(String resid, int eventid) {
        Bundle b = new Bundle();
        LocalEventDetailFragment fragment = new LocalEventDetailFragment();
        b.putString("extra_type", "local_event");
        b.putString("extra_res_type", "local");
        b.putString("extra_res_id", resid);
        b.putInt("extra_event_id", eventid);
        b.putInt("extra_complaint_res_type", 306);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Ticket picked from a ticket row; onBuyClick clears it so a general buy carries no ticket.
     */
    private ProductGoods selectedGoods = null;

    private void onBuyClick() {
        // Clearing first means a login that completes after this click orders without a
        // preselected ticket.
        selectedGoods = null;
        if (UserSession.isLoggedIn()) {
            if (dealDetail != null) {
                AnalyticsEvent event = new AnalyticsEvent();
                event.label = dealDetail.dealId;
                AnalyticsTracker.EventSender.sendEvent("local-event", getResources().getString(R.string.trackEvent_action_LocalPayDetailsView_BuyNowButton), null, event);
            }
            createOrder(null);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivityForResult(intent, 103);
        }
    }

    /**
     * Sets toolbar labels to counts when positive and to words otherwise; the word language
     * follows SettingsUtil. Example: nComment "12" gives a toolbar label "12" and a comment title
     * "评论提问 ( 12 )".
     */
    private void refreshCounts() {
        bottomToolbar.setItemSelected(BottomToolbar.ITEM_FAVORITE, isFavorite());
        boolean languageCn = SettingsUtil.isComNewsChEnabled();
        String comentNum = languageCn ? "评论" : "Comment";
        String forwardNum = languageCn ? "分享" : "Share";
        String likeNum = languageCn ? "收藏" : "Favorite";
        String comments = languageCn ? "评论提问" : "Comment";

        if (dealDetail != null) {
            // Integer.parseInt runs only on a non-empty count string.
            if (!TextUtils.isEmpty(dealDetail.nComment) && Integer.parseInt(dealDetail.nComment) > 0) {
                comments = comments + " ( " + dealDetail.nComment + " )";
                comentNum = dealDetail.nComment;
            }

            if (dealDetail.shareUserCount > 0) {
                forwardNum = String.valueOf(dealDetail.shareUserCount);
            }

            if (!TextUtils.isEmpty(dealDetail.favNums) && Integer.parseInt(dealDetail.favNums) > 0) {
                likeNum = dealDetail.favNums;
            }
        }

        bottomToolbar.setItemText(BottomToolbar.ITEM_COMMENT, comentNum);
        bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, forwardNum);
        bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, likeNum);
        if (commentTitleView != null) {
            commentTitleView.setText(comments);
        }
    }

    /**
     * The receiver object is made once and reused; on an "order_complete" local broadcast it
     * finishes the host activity.
     */
    private void registerOrderReceiver() {
        if (orderCompleteReceiver == null) {
            orderCompleteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("order_complete".equals(intent.getAction()))
                        ((Activity) LocalEventDetailFragment.this.context).finish();
                }
            };
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("order_complete");
        localBroadcastManager.registerReceiver(orderCompleteReceiver, intentFilter);
    }

    /**
     * Removes the receiver from the local broadcast manager; it is called from onDestroy.
     */
    private void unregisterOrderReceiver() {
        if (orderCompleteReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.unregisterReceiver(orderCompleteReceiver);
        }
    }

    @Override
    public void onDestroy() {
        unregisterOrderReceiver();
        super.onDestroy();
    }

    /**
     * Logs an ad view on each pause. The key is built from city, deal id and titleEx with a fixed
     * prefix; the city uses its English name and falls back to the plain name when that is empty.
     */
    @Override
    public void onPause() {
        if (dealDetail != null && dealDetail.local != null) {
            String cityName = "";
            if (dealDetail.local.city != null) {
                cityName = dealDetail.local.city.getNameEn();
                if (TextUtils.isEmpty(cityName)) {
                    cityName = dealDetail.local.city.getName();
                }
            }
            ArrayList ads = new ArrayList();
            ads.add(cityName);
            ads.add(dealDetail.dealId);
            ads.add(dealDetail.titleEx);
            String adId = AdCacheManager.buildKey(ads);
            adId = "local-event-tickets-detail" + adId;
            AdCacheManager.logView(context, adId, cityName, "");
        }
        super.onPause();
    }

    /**
     * Both favorite requests are tagged so onApiResult can tell them apart and post message 10 or
     * 11.
     */
    private void addFavorite() {
        CartApiRequest request = new CartApiRequest(context);
        request.requestAddFav(resId, "local", this, "api_add_fav");
    }

    private void removeFavorite() {
        CartApiRequest request = new CartApiRequest(context);
        request.requestDelFav(resId, "local", this, "api_del_fav");
    }

    @SuppressWarnings("deprecation")
    private void loadDetailHtml(String desc) {
        // An empty description returns before the WebView is set up, so nothing is loaded.
        if (TextUtils.isEmpty(desc)) return;

        initWebView();
        try {
            String baseHtml_head = getString(R.string.html_deal_local_begin_head);
            String css = ApiUrls.getHtmlCss(context);
            String baseHtml_styleStart = getString(R.string.html_deal_local_begin_style);
            String baseHtml_end = getString(R.string.html_local_detail_end);
            // The page is head, CSS, style start, the deal's HTML and the closing part joined in
            // that order; the null base URL loads it with no origin of its own.
            String viewSrc = baseHtml_head + css + baseHtml_styleStart + desc + baseHtml_end;
            webView.loadDataWithBaseURL(null, viewSrc, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_back:
                ((Activity) context).finish();
                break;
            case R.id.imagebtn_ask:
                // Opens the contact screen. The venue is stored in VenueCache under "LocalEvent"
                // and only the key string goes in the intent.
                intent = new Intent(context, ContactActivity.class);
                intent.putExtra("ServiceType", "0");
                if (dealDetail != null && dealDetail.local != null && dealDetail.local.getLocalEvent() != null) {
                    ShopDetail venue = dealDetail.local.getLocalEvent();
                    if (venue != null) {
                        VenueCache.getInstance().put("LocalEvent", venue);
                        intent.putExtra("LocalEvent", "LocalEvent");
                    }
                }
                startActivity(intent);
                break;
            case R.id.imagebtn_more:
                showMoreMenu();
                break;
            case R.id.item_add_to_calendar:
                View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_ask, null);
                // The dialog is 72 percent of the screen width, has a transparent window and
                // ignores taps outside it.
                dialogView.setMinimumWidth((int) (App.screenWidth * 0.72f));
                Dialog dialog = new Dialog(context);
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                dialog.setContentView(dialogView);
                dialog.setCanceledOnTouchOutside(false);

                TextView content = dialogView.findViewById(R.id.item_content);
                TextView cancel = dialogView.findViewById(R.id.btn_cancle);
                TextView ok = dialogView.findViewById(R.id.btn_ok);
                content.setText("是否添加提醒到系统日历？");
                cancel.setText("关闭");
                ok.setText("添加");

                cancel.setOnClickListener(view -> dismissDialog(dialog, view));
                // Add checks or requests calendar permission; close only dismisses.
                ok.setOnClickListener(view -> onCalendarPermissionConfirm(dialog, view));

                if (dealDetail != null) {
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.label = dealDetail.dealId;
                    AnalyticsTracker.EventSender.sendEvent("local-event", getResources().getString(R.string.trackEvent_action_LocalPayDetailsView_Calender), null, event);
                }
                dialog.show();
                break;
            case R.id.item_address_more:

                openMap();
                break;
            default:
                break;
        }
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Refills the ticket and service lists in place from the latest detail, loads the HTML, sets
     * the note, then notifies each section adapter.
     */
    private void refreshContent() {
        updateBuyButton();
        refreshCounts();

        if (dealDetail != null) {
            // The commentDisabled string decides whether the toolbar shows the comment item.
            updateCommentVisibility(dealDetail.commentDisabled);
            ArrayList<ProductGoods> dmGoods = null;
            // This local shadows the services field; the field is reached through this.services
            // below.
            ArrayList<GuideArticleObject> services = null;
            String note = "";
            if (dealDetail.local != null && dealDetail.local.getLocalEvent() != null) {
                dmGoods = dealDetail.local.getLocalEvent().getGoods();
                services = dealDetail.local.getLocalEvent().getService();
                note = dealDetail.local.getLocalEvent().getNote();
            }
            // Lists are cleared even when the new data has none, so old tickets or services do not
            // stay on screen.
            goods.clear();
            if (dmGoods != null) {
                goods.addAll(dmGoods);
            }

            this.services.clear();
            if (services != null) {
                this.services.addAll(services);
            }

            loadDetailHtml(dealDetail.desc);
            noteTextView.setText(note);

            if (ticketAdapter != null) {
                ticketAdapter.notifyDataSetChanged();
            }

            if (webAdapter != null) {
                webAdapter.notifyDataSetChanged();
            }

            if (noticeAdapter != null) {
                noticeAdapter.notifyDataSetChanged();
            }

            if (serviceAdapter != null) {
                serviceAdapter.notifyDataSetChanged();
            }

            if (noteAdapter != null) {
                noteAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 如果活动还在进行中 并且门票总库存大于0 则可以购买
     */
    private void updateBuyButton() {
        // With no data the buy item is hidden; with data it shows and is enabled only when the
        // event state is "active" and the summed stock is above zero. Example: stocks 0 and 3 sum
        // to 3, so buying is allowed.
        bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, "立即购买");
        if (dealDetail != null) {
            ShopDetail venue = null;
            if (dealDetail.local != null && dealDetail.local.getLocalEvent() != null) {
                venue = dealDetail.local.getLocalEvent();
            }

            bottomToolbar.setItemVisibility(BottomToolbar.ITEM_BUY, View.VISIBLE);
            if (venue != null && venue.getGoods() != null) {
                if ("active".equals(venue.getState())) {
                    int total = 0;
                    for (ProductGoods goodsItem : venue.getGoods()) {
                        // Null ticket entries are skipped in the stock sum.
                        if (goodsItem != null) {
                            total += goodsItem.getStock();
                        }
                    }
                    if (total > 0) {
                        bottomToolbar.setItemEnabled(BottomToolbar.ITEM_BUY, true);
                    } else {
                        bottomToolbar.setItemEnabled(BottomToolbar.ITEM_BUY, false);
                    }
                } else {
                    bottomToolbar.setItemEnabled(BottomToolbar.ITEM_BUY, false);
                }
            } else {
                bottomToolbar.setItemEnabled(BottomToolbar.ITEM_BUY, false);
            }
        } else {
            bottomToolbar.setItemVisibility(BottomToolbar.ITEM_BUY, View.GONE);
        }
    }

    private void updateCommentVisibility(String visible) {
        // Only the exact string "true" hides the comment item.
        if ("true".equals(visible)) {
            bottomToolbar.setItemVisibility(BottomToolbar.ITEM_COMMENT, View.GONE);
        } else {
            bottomToolbar.setItemVisibility(BottomToolbar.ITEM_COMMENT, View.VISIBLE);
        }
    }

    /**
     * Shows unselected at once, before the server answers; message 11 later updates count and
     * state.
     */
    private void removeFavoriteAction() {
        if (dealDetail == null) return;

        bottomToolbar.setItemSelected(BottomToolbar.ITEM_FAVORITE, false);
        removeFavorite();
    }

    /**
     * Registers the order receiver before opening the order screen so a finished order can close
     * this page. The deal id always goes along; the ticket goes only when one was picked.
     */
    private void createOrder(ProductGoods goods) {
        registerOrderReceiver();
        Intent intent = new Intent(context, CreateOrderActivity.class);
        intent.putExtra("dealid", resId);
        if (goods != null) {
            intent.putExtra("DMGoods", goods);
        }
        startActivity(intent);
    }

    /**
     * Applies a confirmed favorite change. The count string moves by one through parseIntSafe, so
     * a value that cannot be parsed counts as 0. Example: "5" with isFav true becomes "6"; "0"
     * with false becomes "-1", and the label falls back to the word.
     */
    private void setFavoriteState(boolean isFav) {
        if (dealDetail != null) {
            dealDetail.favNums = String.valueOf(parseIntSafe(dealDetail.favNums) + (isFav ? 1 : -1));
            dealDetail.isFav = String.valueOf(isFav);
            bottomToolbar.setItemSelected(BottomToolbar.ITEM_FAVORITE, isFav);

            String likeNum = SettingsUtil.isComNewsChEnabledForContext(context) ? "收藏" : "Favorite ";
            if (!TextUtils.isEmpty(dealDetail.favNums) && Integer.parseInt(dealDetail.favNums) > 0) {
                likeNum = dealDetail.favNums;
            }

            bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, likeNum);

            // Only adding a favorite is logged through SourceRouter.
            if (isFav) {
                SourceRouter.logFavorite(
                        context,
                        dealDetail.dealId,
                        "localdeal",
                        dealDetail.fullTitle
                );
            }
        }
        bottomToolbar.setItemSelected(BottomToolbar.ITEM_FAVORITE, isFav);
    }

    /**
     * Requires login and data. The toolbar keeps the old favorite state here, since isFavorite
     * reads dealDetail.isFav, which changes only when message 10 arrives.
     */
    private void addFavoriteAction() {
        if (dealDetail == null) return;

        if (!UserSession.isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            return;
        }

        addFavorite();
        bottomToolbar.setItemSelected(BottomToolbar.ITEM_FAVORITE, isFavorite());
    }

    /**
     * Adapter order fixes the item positions that the tab and scroll math depend on; changing it
     * means changing onScrolled and onTabClick too.
     */
    private void initRecyclerView() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, this.getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);
        List<DelegateAdapter.Adapter> adapterList = new LinkedList<>();
        addHeaderView(adapterList);
        addTabView(adapterList);
        addTicketViews(adapterList);
        addDetailWebView(adapterList);
        addInfoViews(adapterList);
        addCommentTitleView(adapterList);
        delegateAdapter.setAdapters(adapterList);
    }

    private void addCommentTitleView(List<DelegateAdapter.Adapter> adapterList) {
        View commentTitleItemView = LayoutInflater.from(context).inflate(R.layout.title_list_item, recyclerView, false);
        commentTitleView = commentTitleItemView.findViewById(R.id.item_title);
        commentTitleView.setText("评论提问");

        LinearLayoutHelper ticketConfig = new LinearLayoutHelper();
        SingleViewSubAdapter commentTitleAdapter = new SingleViewSubAdapter(context, ticketConfig, 6);
        commentTitleAdapter.setView(commentTitleItemView);
        adapterList.add(commentTitleAdapter);
        adapterList.add(commentAdapter);
        adapterList.add(commentFooterAdapter);

        // Comments stay hidden until the base class is told to show them.
        setCommentListVisible(false);
    }

    private void addDetailWebView(List<DelegateAdapter.Adapter> adapterList) {
        View commentsItemView = LayoutInflater.from(context).inflate(R.layout.local_event_webview_content, recyclerView, false);
        TextView title = commentsItemView.findViewById(R.id.item_title);
        // The WebView lives inside this list item, so its HTML loads in place in the list.
        webView = commentsItemView.findViewById(R.id.local_event_info);
        title.setText("活动详情");

        SingleLayoutHelper factory = new SingleLayoutHelper();
        webAdapter = new SingleViewSubAdapter(context, factory, 3);
        webAdapter.setView(commentsItemView);
        adapterList.add(webAdapter);
    }

    private void addHeaderView(List<DelegateAdapter.Adapter> adapterList) {
        MarginLayoutHelper headerViewConfig = new SingleLayoutHelper();
        headerViewConfig.setPaddingBottom(DensityUtil.dp2px(10));
        SingleViewSubAdapter headerAdapter = new SingleViewSubAdapter(context, headerViewConfig, 1);

        headerView = new EventHeaderView(context);
        // The header's click targets, such as calendar and address items, go to this fragment's
        // onClick.
        headerView.setOnClickListener(this);
        headerAdapter.setView(headerView.getView());
        adapterList.add(headerAdapter);
    }

    private void addTabView(List<DelegateAdapter.Adapter> adapterList) {
        StickyLayoutHelper linearConfig = new StickyLayoutHelper();
        // Sticky layout keeps the tab strip pinned, offset 48 dp from the top.
        linearConfig.setOffset(DensityUtil.dp2px(48));
        View tabView = LayoutInflater.from(context).inflate(R.layout.magic_indicator_layout, recyclerView, false);
        magicIndicator = tabView.findViewById(R.id.magic_indicator);
        // initTabs runs after magicIndicator is found, as it attaches to it.
        initTabs();

        SingleViewSubAdapter tabViewAdapter = new SingleViewSubAdapter(context, linearConfig, 2);
        tabViewAdapter.setView(tabView);
        adapterList.add(tabViewAdapter);
    }

    private void addInfoViews(List<DelegateAdapter.Adapter> adapterList) {
        SingleLayoutHelper infoConfig = new SingleLayoutHelper();
        View noticeTitleItemView = LayoutInflater.from(context).inflate(R.layout.title_list_item, recyclerView, false);
        TextView noticeTitle = noticeTitleItemView.findViewById(R.id.item_title);
        noticeTitle.setText("购票须知");

        noticeAdapter = new SingleViewSubAdapter(context, infoConfig, 4);
        noticeAdapter.setView(noticeTitleItemView);
        adapterList.add(noticeAdapter);

        // Four equal-weight columns with 15 dp side padding, 20 dp top and bottom padding and 12
        // dp gaps.
        GridLayoutHelper guarantee = new GridLayoutHelper(4);
        guarantee.setBgColor(getResources().getColor(R.color.white));
        guarantee.setWeights(new float[]{25, 25, 25, 25});
        guarantee.setPaddingLeft(DensityUtil.dp2px(15));
        guarantee.setPaddingTop(DensityUtil.dp2px(20));
        guarantee.setPaddingRight(DensityUtil.dp2px(15));
        guarantee.setPaddingBottom(DensityUtil.dp2px(20));
        guarantee.setVGap(DensityUtil.dp2px(12));
        guarantee.setHGap(DensityUtil.dp2px(12));
        serviceAdapter = new ServiceSubAdapter(context, guarantee);
        // Given the services field, which refreshContent refills in place before notifying.
        serviceAdapter.setData(services);
        adapterList.add(serviceAdapter);

        View noteItemView = LayoutInflater.from(context).inflate(R.layout.local_event_item_note_content, recyclerView, false);
        noteTextView = noteItemView.findViewById(R.id.item_note_desc);


        BaseLayoutHelper whiteBgConfig = new SingleLayoutHelper();
        whiteBgConfig.setBgColor(getResources().getColor(R.color.white));
        noteAdapter = new SingleViewSubAdapter(context, whiteBgConfig, 5);
        noteAdapter.setView(noteItemView);
        adapterList.add(noteAdapter);
    }

    private void addTicketViews(List<DelegateAdapter.Adapter> adapterList) {
        LinearLayoutHelper recyConfig = new LinearLayoutHelper();
        ticketAdapter = new TicketSubAdapter(context, recyConfig);
        // Given the goods field, which refreshContent refills in place before notifying.
        ticketAdapter.setData(goods);
        ticketAdapter.setDealId(resId);
        View titleItemView = LayoutInflater.from(context).inflate(R.layout.title_list_item, recyclerView, false);
        TextView title = titleItemView.findViewById(R.id.item_title);
        title.setText("票种明细");
        // The section title is set as the ticket adapter's header view.
        ticketAdapter.setHeaderView(titleItemView);
        ticketAdapter.setOnItemClick2Listener((position, data, view) -> onTicketItemClick(position, data, view));
        adapterList.add(ticketAdapter);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onShareChannelSelected(ShareCallbacks.ShareChannel shareChannel) {
        // With no data this shows a toast and stops.
        if (dealDetail == null) {
            ToastUtil.show("数据未初始化...");
            return;
        }

        // Clears the dialog reference and builds fresh share data of type local for this deal
        // before each channel.
        shareDialog = null;
        shareData = new ShareData();
        ShareData.ShareTarget target = new ShareData.ShareTarget();
        target.setType("local");
        target.setDealId(resId);
        shareData.setSharePlatform(target);

        // Sets the tracking type, id and campaign prefix used in every shared link.
        shareParams.type = "event";
        shareParams.typeId = resId;
        shareParams.campaignPre = "local";
        switch (shareChannel) {
            case WECHAT:
                trackEvent("deal_share", "wechatfriend");
                //share to wechat.
                if (!PermissionUtil.isAppInstalled(context, PermissionUtil.WECHAT)) {
                    ToastUtil.show("微信客户端未安装");
                }
                shareData.getSharePlatform().setPlatform("wechat");
                rewardHelper = new ShareRewardHelper((Activity) context, recyclerView, shareData);
                rewardHelper.setCallback(this);
                // The reward helper records the share in the background, then the share itself
                // runs.
                rewardHelper.shareSilently();
                shareToWechat(false);
                break;
            case WECHAT_TIMELINE:
                trackEvent("deal_share", "wechat");
                if (!PermissionUtil.isAppInstalled(context, PermissionUtil.WECHAT)) {
                    ToastUtil.show("微信客户端未安装");
                }
                shareData.getSharePlatform().setPlatform("wechatfriend");
                rewardHelper = new ShareRewardHelper((Activity) context, recyclerView, shareData);
                rewardHelper.setCallback(this);
                rewardHelper.shareSilently();
                shareToWechat(true);
                break;
            case SINAWEIBO:
                trackEvent("deal_share", "weibo");
                shareData.getSharePlatform().setPlatform("weibo");
                rewardHelper = new ShareRewardHelper((Activity) context, recyclerView, shareData);
                rewardHelper.setCallback(this);
                rewardHelper.shareSilently();
                shareToWeibo2();
                break;
            case MORE:
                // MORE opens the full share dialog instead.
                initShareDialog();
                break;
        }
    }

    @Override
    protected void shareByEmail() {
        // Fills email tracking params before the link is built.
        shareParams.campaign = "android_email_share";
        shareParams.source = "email";
        shareParams.medium = "email";
        SourceRouter.logShare(context, "email");

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The subject and body wrap the deal title and the tracked link, with the app's share
        // footer at the end.
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "我在Bargainly发现了一个很棒的活动【"
                + dealDetail.title + "】一起去加入吧！");
        emailIntent.putExtra(Intent.EXTRA_TEXT, (SettingsUtil.isComNewsChEnabledForContext(context) ? "活动详情：\n" : "Detail:") + ShareData.generateShareRefer(dealDetail.referUrl, shareParams) + " \n" + "\n\n" + ShareFooter.build(context));
        // A chooser lets the user pick the mail app; its title follows the language setting.
        startActivity(Intent.createChooser(emailIntent, SettingsUtil.isComNewsChEnabledForContext(context) ? "折扣分享" : "Deal"));
    }

    @Override
    protected void shareToFacebook() {
        // Does nothing when Facebook sharing is unavailable.
        if (!PermissionUtil.isFacebookAvailable(context)) return;
        shareParams.campaign = "android_facebook_share";
        shareParams.source = "facebook";
        shareParams.medium = "social";
        SourceRouter.logShare(context, "facebook");

        ShareContent shareContent = FacebookShareHelper.buildLinkContent(null, null, ShareData.generateShareRefer(dealDetail.referUrl, shareParams));
        FacebookShareHelper.getInstance().share((Activity) context, shareContent, new FacebookCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                if (shareDialog != null) {
                    shareDialog.onShareSuccess();
                }

                if (rewardHelper != null) {
                    rewardHelper.share();
                }

            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void shareToQq() {
        // Does nothing when QQ is not installed.
        if (!PermissionUtil.isQqInstalled(context)) return;

        SourceRouter.logShare(context, "qq");

        String summary = "";
        // With event details, the summary is the formatted time range, a newline, then the
        // address; otherwise it stays empty.
        if (dealDetail.local != null && dealDetail.local.localEvent != null) {
            ShopDetail localVenue = dealDetail.local.localEvent;
            String strAddress = localVenue.getAddress();
            summary = DateFormatter.formatTimeRange(localVenue.getStartTime(), localVenue.getEndTime(), localVenue.getTimezone()) + "\n" + strAddress;
        }


        shareParams.campaign = "android_qq_share";
        shareParams.source = "qq";
        shareParams.medium = "social";

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", dealDetail.title);
        params.putString("summary", summary);
        params.putString("targetUrl", ShareData.generateShareRefer(dealDetail.referUrl, shareParams));
        params.putString("imageUrl", dealDetail.imgUrl);
        params.putString("appName", getString(R.string.app_name));

        // A new Tencent instance is made on each share and kept in tencentApi for shareQq.
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        ((Activity) context).runOnUiThread(() -> shareQq(params));
    }

    @Override
    protected void shareToQzone() {
        if (!PermissionUtil.isQqInstalled(context)) return;
        shareParams.campaign = "android_qqzone_share";
        shareParams.source = "qq";
        shareParams.medium = "social";
        SourceRouter.logShare(context, "qqzone");
        // Qzone takes image URLs as a list, here holding only the deal image.
        final Bundle paramz = new Bundle();
        paramz.putInt("req_type", 1);
        paramz.putString("title", dealDetail.title);
        paramz.putString("title", dealDetail.title);
        paramz.putString("targetUrl", ShareData.generateShareRefer(dealDetail.referUrl, shareParams));
        ArrayList<String> imgUrls = new ArrayList<>();
        imgUrls.add(dealDetail.imgUrl);
        paramz.putStringArrayList("imageUrl", imgUrls);
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        ((Activity) context).runOnUiThread(() -> shareQzone(paramz));
    }

    @Override
    protected void shareBySms() {
        shareParams.campaign = "android_text_share";
        shareParams.source = "message";
        shareParams.medium = "social";
        SourceRouter.logShare(context, "message");
        // An "smsto:" URI with ACTION_SENDTO opens a messaging app with the body filled in.
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent();
        it.setData(uri);
        it.putExtra("sms_body", "我在Bargainly发现了一个很棒的活动【"
                + dealDetail.title + "】一起去加入吧！" + ShareData.generateShareRefer(dealDetail.referUrl, shareParams));
        it.setAction(Intent.ACTION_SENDTO);
        String packageName = Telephony.Sms.getDefaultSmsPackage(context);
        // Targets the default SMS app when the system names one; otherwise any matching app may
        // handle it.
        if (null != packageName) {
            it.setPackage(packageName);
        }
        try {
            // A missing handler is caught and printed, so the share just does nothing.
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void shareToWechat(boolean moment) {
        // Sharing stops silently when WeChat is not installed. For a chat share the summary holds
        // the time range and address when dealDetail.local.localEvent is present. Moment
        // shares send an empty summary.
        if (dealDetail == null) return;
        if (!PermissionUtil.isAppInstalled(context, PermissionUtil.WECHAT)) {
            return;
        }

        // Logs the channel, then builds the summary and campaign before the send runs on
        // TaskExecutor.
        SourceRouter.logShare(context, moment ? "wechatfriend" : "wechat");
        String summary = "";
        if (!moment && dealDetail.local != null && dealDetail.local.localEvent != null) {
            ShopDetail localVenue = dealDetail.local.localEvent;
            String strAddress = localVenue.getAddress();
            summary = DateFormatter.formatTimeRange(localVenue.getStartTime(), localVenue.getEndTime(), localVenue.getTimezone()) + "\n" + strAddress;
        }

        shareParams.source = "wechat";
        shareParams.medium = "social";
        if (moment) {
            shareParams.campaign = "android_moment_share";
        } else {
            shareParams.campaign = "android_wechat_share";
        }

        // The summary is copied to a final local so the lambda can capture it.
        String finalSummary = summary;
        TaskExecutor.execute(() -> shareToWechat(finalSummary, moment));
    }

    @Override
    protected void copyLink() {
        // Copies the tracked link followed by a space and the title; the toast text follows the
        // language setting.
        shareParams.campaign = "android_copylink_share";
        shareParams.source = "copylink";
        shareParams.medium = "social";
        SourceRouter.logShare(context, "copylink");
        ClipboardUtil.copyText(context, ShareData.generateShareRefer(dealDetail.referUrl, shareParams) + " " + dealDetail.title,
                SettingsUtil.isComNewsChEnabledForContext(context) ? "已经复制到粘贴板" : "Copy success");
    }

    /**
     * Same completion steps as a Facebook success: notify the dialog and the reward helper.
     */
    @Override
    public void dismissShareDialogs() {
        if (shareDialog != null) {
            shareDialog.onShareSuccess();
        }

        if (rewardHelper != null) {
            rewardHelper.share();
        }
    }

    @Override
    public void onTotalChanged(int count) {
        ((Activity) context).runOnUiThread(() -> updateShareCount(count));
    }

    @Override
    protected void handleMessage(Message msg) {
        // Lets the base class handle its own messages first.
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                if (msg.obj instanceof DealDetailResponse) {
                    DealDetailResponse response = (DealDetailResponse) msg.obj;
                    // Result code 4004 shows the server tip, or a default text when there is none,
                    // then closes the page; the early return skips finishRefresh.
                    if (response.getResultCode() == 4004) {
                        String tips = response.getTips();
                        ToastUtil.show(TextUtils.isEmpty(tips) ? getResources().getString(R.string.local_no_data) : tips);
                        ((Activity) context).finish();
                        return;
                    } else {
                        if (response.getResponseData() != null) {
                            // On success the detail is stored, handed to the base class, added to
                            // recent views, bound to the header and spread to all sections before
                            // comments load.
                            dealDetail = response.getResponseData();
                            setDealData(dealDetail);
                            RecentViewManager.getInstance(context).add(dealDetail);
                            if (headerView != null) {
                                headerView.bind(dealDetail);
                            }
                            refreshContent();
                            loadNormalComments();
                        }
                    }
                }
                // Stops the refresh spinner after a 100 ms delay for any other detail result, even
                // when the payload is not a DealDetailResponse.
                refreshLayout3.finishRefresh(100);
                break;
            case 10:
                // Messages 10 and 11 come from onApiResult after a favorite add or remove returns
                // result code 0.
                setFavoriteState(true);
                break;
            case 11:
                setFavoriteState(false);
                break;
        }
    }

    /**
     * Returns 0 for null or text that is not a number, as any exception is swallowed.
     */
    private int parseIntSafe(String text) {
        int intDeal = 0;
        try {
            intDeal = Integer.parseInt(text);
        } catch (Exception e) {
        }
        return intDeal;
    }

    private void shareQq(Bundle bundle) {
        // Uses the instance made in shareToQq, so this must run after it.
        tencentApi.shareToQQ((Activity) context, bundle, qqShareListener);
    }

    private void shareQzone(Bundle bundle) {
        tencentApi.shareToQzone((Activity) context, bundle, qqShareListener);
    }


    @Override
    protected void loadData(int pageloading) {
        // Only page 0 sends a request; other page numbers are ignored. The response returns
        // through onApiResult tagged "api_detail_content".
        if (pageloading == 0) {
            CartApiRequest request = new CartApiRequest(context);
            request.requestDealDetail(resId, "local", null, this, "api_detail_content");
        }
    }

    @Override
    public void onToolbarItemClick(int id) {
        // Every toolbar action needs loaded data and shows a toast instead when there is none.
        if (dealDetail == null) {
            ToastUtil.show("数据未初始化...");
            return;
        }

        switch (id) {
            case BottomToolbar.ITEM_SHARE:
                AnalyticsEvent event = new AnalyticsEvent();
                event.label = dealDetail.dealId;
                AnalyticsTracker.EventSender.sendEvent("local-event", getResources().getString(R.string.trackEvent_action_LocalPayDetailsView_Share), null, event);

                initShareDialog();
                break;
            case BottomToolbar.ITEM_COMMENT:
                onCommentClicked();
                break;
            case BottomToolbar.ITEM_FAVORITE:
                AnalyticsEvent saveEvent = new AnalyticsEvent();
                saveEvent.label = dealDetail.dealId;
                AnalyticsTracker.EventSender.sendEvent("local-event", getResources().getString(R.string.trackEvent_action_LocalPayDetailsView_Save), null, saveEvent);

                // Favorite toggles on the current isFav flag; analytics are sent only when adding.
                if (isFavorite()) {
                    removeFavoriteAction();
                } else {
                    addFavoriteAction();
                    trackEvent("deal_fav", "");
                }
                break;
            case BottomToolbar.ITEM_BUY:
                onBuyClick();
                break;
        }
    }

    private boolean isFavorite() {
        // Case-insensitive match on the "true" string; no data counts as not favorite.
        return dealDetail != null && "true".equalsIgnoreCase(dealDetail.isFav);
    }

    @Override
    protected void onReplyClicked(String authorId) {
        if (dealDetail == null) return;
        AnalyticsEvent event = new AnalyticsEvent();
        event.label = dealDetail.dealId;
        AnalyticsTracker.EventSender.sendEvent("local-event", getResources().getString(R.string.trackEvent_action_LocalPayDetailsView_Comment), null, event);
        super.onReplyClicked(authorId);
    }

    private void initShareDialog() {
        // Clears the reward helper so dialog shares do not reuse one from a direct channel.
        rewardHelper = null;
        try {

            // The dialog is made once and reused, but gets fresh share data with increased set to
            // false on each open.
            if (shareDialog == null) {
                shareDialog = new ShareDialog(context);
                shareDialog.setOnItemListener(shareListener);
            }

            shareData = new ShareData();
            ShareData.ShareTarget target = new ShareData.ShareTarget();
            target.setType("local");
            target.setDealId(resId);
            target.setIncreased(false);
            shareData.setSharePlatform(target);
            shareDialog.shareData = shareData;
            shareDialog.setShareCallback(this);
            shareDialog.show(recyclerView);

        } catch (Exception e) {
        }
    }

    private ShareDialog.Listener shareListener = new ShareDialog.Listener() {

        @Override
        public void onItemClick(ShareDialog.ShareTarget channel) {
            if (dealDetail == null) {
                ToastUtil.show("数据未初始化...");
                if (shareDialog != null) {
                    shareDialog.hideDialog();
                }
                return;
            }

            // Same tracking type, id and prefix as onShareChannelSelected.
            shareParams.type = "event";
            shareParams.typeId = resId;
            shareParams.campaignPre = "local";
            switch (channel) {
                case WEIBO:
                    trackEvent("deal_share", "weibo");
                    shareToWeibo2();
                    break;
                case WECHAT_TIMELINE:
                    trackEvent("deal_share", "wechat");
                    // WeChat shares store a "WX" plus current-millis id in both the fragment and
                    // App.wechatShareTransaction.
                    shareTransaction = "WX" + System.currentTimeMillis();
                    App.wechatShareTransaction = shareTransaction;
                    shareToWechat(true);
                    break;
                case WECHAT:
                    trackEvent("deal_share", "wechatfriend");
                    shareTransaction = "WX" + System.currentTimeMillis();
                    App.wechatShareTransaction = shareTransaction;
                    shareToWechat(false);
                    break;
                case EMAIL:
                    trackEvent("deal_share", "email");
                    shareByEmail();
                    break;
                case COPY:
                    trackEvent("deal_share", "copylink");
                    copyLink();
                    break;
                case QQ:
                    trackEvent("deal_share", "qq");
                    shareToQq();
                    break;
                case QQZ:
                    trackEvent("deal_share", "qqzone");
                    shareToQzone();
                    break;
                case FACEBOOK:
                    trackEvent("deal_share", "facebook");
                    shareToFacebook();
                    break;
                case SMS:
                    trackEvent("deal_share", "message");
                    shareBySms();
                    break;
            }
        }
    };

    @Override
    protected void setCommentListVisible(boolean value) {
        // The base class toggles the list; here the comment adapter's pid flag and the empty
        // view's list header follow the same value.
        super.setCommentListVisible(value);
        if (commentAdapter != null) {
            commentAdapter.setPidEnabled(value);
            // Reached only when commentAdapter exists, and emptyView must be set by then.
            View head_listhead = emptyView.findViewById(R.id.head_listhead);
            head_listhead.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onApiResult(Object data, Object message) {
        super.onApiResult(data, message);
        // Results are tagged by request; each one is turned into a handler message so UI work runs
        // on the handler's thread.
        if ("api_detail_content".equals(message)) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = data;
            handler.sendMessage(msg);
        } else if ("api_add_fav".equals(message)) {
            ApiResponse rs = (ApiResponse) data;
            // Favorite changes are applied only when the server returns result code 0; other codes
            // leave the UI as it was.
            if (rs.getResultCode() == 0) {
                handler.sendEmptyMessage(10);
            }
        } else if ("api_del_fav".equals(message)) {
            ApiResponse rs = (ApiResponse) data;
            if (rs.getResultCode() == 0) {
                handler.sendEmptyMessage(11);
            }
        }
    }

    @Override
    public void onApiError(Object data, Object message) {
        super.onApiError(data, message);
        if ("api_detail_content".equals(message)) {
            // A failed detail load stops the refresh spinner and marks it failed; favorite errors
            // change nothing.
            handler.post(() -> refreshLayout3.finishRefresh(false));
        } else if ("api_add_fav".equals(message)) {

        } else if ("api_del_fav".equals(message)) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Code 120 adds the calendar entry once both calendar permissions are granted.
            if (requestCode == 120 && AndPermission.hasPermission(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
                addToCalendar();
            }

            // Code 103 resumes ordering after a successful login with whatever ticket was picked,
            // or none.
            if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
                createOrder(selectedGoods);
            }else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
                // Code 111 updates the share label with a returned positive count; a null intent
                // throws and is caught below.
                if (data.hasExtra("shareNum")) {
                    int number = data.getIntExtra("shareNum", 0);
                    if (number > 0) {
                        updateShareText(number);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMoreMenu() {
        ArrayList<String> items = new ArrayList<>();
        // The map item is offered only when the event has a non-empty address; the menu still
        // opens with no items.
        if (dealDetail != null && dealDetail.local != null && dealDetail.local.getLocalEvent() != null && !TextUtils.isEmpty(dealDetail.local.getLocalEvent().getAddress())) {
            items.add(SettingsUtil.isComNewsChEnabledForContext(context) ? "查看地理位置" : "See Map");
        }

        ActionMenu op = new ActionMenu(context, new ActionMenu.Listener() {
            @Override
            public void onItemClick(int index, Object data) {
                // The listener matches on the label text in either language rather than on the
                // index.
                if ("查看地理位置".equals(data) || "See Map".equals(data)) {
                    openMap();
                }
            }

            @Override
            public void onCancel(int index) {

            }

            @Override
            public void onItemAction(int style, Object data, int position) {

            }
        }, items);

        op.show(recyclerView);
    }

    private void openMap() {

        // The venue is rebuilt as a DealVenue with the event address, the deal title as name and
        // its coordinates, stored in VenueCache under "venue"; the intent carries only that key.
        if (dealDetail != null && dealDetail.local != null && dealDetail.local.getLocalEvent() != null) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.label = dealDetail.dealId;
            AnalyticsTracker.EventSender.sendEvent("local-event", getResources().getString(R.string.trackEvent_action_LocalPayDetailsView_Calender), null, event);
            ShopDetail venue = dealDetail.local.getLocalEvent();
            Intent intent = new Intent(context, LocalMapActivity.class);
            DealVenue mapVenue = new DealVenue();
            mapVenue.setAddress(venue.getAddress());
            mapVenue.setName(dealDetail.title);
            Coordinates coordinates = new Coordinates();
            coordinates.setLat(venue.getLat());
            coordinates.setLon(venue.getLon());
            mapVenue.setCoordinates(coordinates);
            VenueCache.getInstance().put("venue", mapVenue);
            intent.putExtra("venue", "venue");
            startActivity(intent);
        }
    }

    private void shareToWeibo2() {
        // Stops when the fragment is no longer attached.
        if (getContext() == null) return;
        if (dealDetail == null) {
            ToastUtil.show(SettingsUtil.isComNewsChEnabledForContext(context) ? "数据未初始化" : "init error");
            return;
        }

        shareParams.campaign = "android_weibo_share";
        shareParams.source = "weibo";
        shareParams.medium = "social";
        SourceRouter.logShare(context, "weibo");

        // The text joins a fixed message with the deal title, a language-based prefix, the tracked
        // link and a fixed suffix.
        String summary = "我在Bargainly发现了一个很棒的活动【" + dealDetail.title + "】一起去加入吧！"
                + (SettingsUtil.isComNewsChEnabledForContext(context) ? "详情点击:" : "Detail:") + ShareData.generateShareRefer(dealDetail.referUrl, shareParams)
                + " " + "(来自 @优选好价网 Android客户端下载地址:http://app.example/download )";
        Disposable d = share.ShareHelper.shareWithLauncher(getContext(), pageInfo, summary, dealDetail.imgUrl);
        if (d != null) {
            // The returned subscription is kept in disposables so it can be disposed along with
            // the fragment's other work.
            disposables.add(d);
        }
    }

    private void updateShareText(int shareCount) {
        String shareNum = "Share";
        // A positive count shows as the number; otherwise a word with a trailing space. Example: 0
        // with Chinese on gives "分享 ", and 7 gives "7".
        shareNum = shareCount > 0 ? String.valueOf(shareCount) : (SettingsUtil.isComNewsChEnabledForContext(context) ? "分享 " : shareNum + " ");
        bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, shareNum);
    }

    private void updateTitleHint() {
        // The title text is set here but stays invisible until setTitleBarSolid gives it a color.
        titleHintText.setText("活动详情");
        String commentText = "评论";
        String shareText = "分享";
        String likeText = "收藏";

        if (dealDetail != null) {
            if (dealDetail.local != null && dealDetail.local.type != null) {
                // The more button shows only when local.type is set. Before data loads it keeps
                // the visibility set in initViews.
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
            // Toolbar labels use counts when positive and words when not, as in refreshCounts.
            if (!TextUtils.isEmpty(dealDetail.nComment) && Integer.parseInt(dealDetail.nComment) > 0) {
                commentText = dealDetail.nComment;
            }

            if (dealDetail.shareUserCount > 0) {
                shareText = String.valueOf(dealDetail.shareUserCount);
            }

            if (!TextUtils.isEmpty(dealDetail.favNums) && Integer.parseInt(dealDetail.favNums) > 0) {
                likeText = dealDetail.favNums;
            }
        }

        bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, likeText);
        bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, shareText);
        bottomToolbar.setItemText(BottomToolbar.ITEM_COMMENT, commentText);
    }

    private void addToCalendar() {

        // A calendar id of zero or more means a system calendar exists; without one a logged-in
        // user with an email still gets the entry, and everyone else sees a toast.
        if (CalendarHelper.queryCalendarId(context) >= 0) {
            addToCalendarEvent();
        } else {
            if (UserSession.isLoggedIn() && !TextUtils.isEmpty(UserSession.getEmail())) {
                addToCalendarEvent();
            } else {
                ToastUtil.show("请先设置系统日历账号");
            }
        }
    }

    private void requestCalendarPermission() {
        // Requests both calendar permissions with code 120; on success it checks again before
        // adding, on denial it asks the user to grant access.
        AndPermission.with(context).requestCode(120)
                .permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (requestCode == 120 && AndPermission.hasPermission(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
                            addToCalendar();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 120) {
                            ToastUtil.show("请授予访问日历权限！");
                        }
                    }
                })
                .start();
    }

    @Override
    protected boolean isDataAvailable(DealDetail item) {
        // Boolean.parseBoolean is case-insensitive and gives false for null, so comments count as
        // available unless commentDisabled reads "true".
        return !Boolean.parseBoolean(item.commentDisabled);
    }

    private void trackEvent(String type, String channel) {

        // Logs nothing before the detail has loaded.
        if (dealDetail != null) {
            new AnalyticsLogger(context).logEvent(
                    type,
                    dealDetail.dealId,
                    "deal_detail",
                    channel,
                    "",
                    this,
                    null
            );
        }
    }

    @Override
    protected int getAdContainerId() {
        // The base class places its ad content in this container.
        return R.id.view_status;
    }
}
