/*
 * Shows the detail page of a local deal as one RecyclerView built from stacked single-view
 * sections, and offers sharing, favourites and coupons from a bottom toolbar, an action panel and
 * an overflow menu. Network requests pass this fragment as callback; onRequestResult and
 * onRequestError store the deal, venues or coupon code in fields and post numbered messages to the
 * inherited handler, and handleMessage then updates the views. The detail request (loadData(0))
 * must be handled and set dataLoaded2 before the tag-based post request (loadData(4)) is allowed,
 * and pull-to-refresh or log-in broadcasts clear dataLoaded2 so the detail is fetched again. Every
 * share target builds its link through buildShareUrl and puts venueNamePrefix and titleExPrefix
 * before the deal title; both prefixes are set from the deal just before a share target runs.
 */
package com.draleren.expressnews.local.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;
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
import com.draleren.expressnews.dealdetail.VoteLayoutView;
import com.draleren.expressnews.local.ActionPanel;
import com.draleren.expressnews.local.localmap.LocalMapActivity;
import com.draleren.expressnews.local.venue.BusinessDetailActivity;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.search.SearchMultiActivity;
import com.draleren.expressnews.user.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import localui.CouponDialog;
import localui.LocalHeaderView;

import dialog.ConfirmDialog;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import toast.ToastUtil;

import com.tencent.tauth.Tencent;

import menu.ActionMenu;

import pribenex.PribeNexView;

import org.jsoup.Jsoup;

import app.qqlogin.AdTrackInfo;

import com.facebook.share.Sharer;

import app.util.ClipboardUtil;
import app.util.ShareHelper;
import util.ShareRewardHelper;
import app.util.AppVariant;
import app.util.VenueCache;

import app.post.PribeNexListResponse;
import app.post.PostApi;

import app.model.share.ShareData;

import app.net.UrlUtils;

import app.route.WeChatShare;

import image.ImageUrlUtil;

import common.AdCacheManager;
import detailui.WechatHeader;

import permission.PermissionUtil;
import api.CartApiRequest;
import api.CouponResponse;
import api.DealDetailResponse;
import api.VenueListResponse;

import router.SourceRouter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import account.UserSession;

import date.DateFormatter;

import share.ShareTexts;

import recent.RecentViewManager;
import device.DeviceInfo;

import facebookshare.FacebookShareHelper;

import executor.TaskExecutor;

import callback.ToolbarListener;

import io.reactivex.rxjava3.disposables.Disposable;

import de.com.belvonor.android.R;

/**
 * Extends the generic comment fragment with DealDetail as its item type, so the comment list
 * adapter, empty adapter, handler, bottom toolbar, share dialog, share data, reward helper and
 * loading bar used here are inherited fields; it also receives the action panel, toolbar and share
 * callbacks itself.
 */
public class LocalDetailFragment extends DetailCommentFragment<DealDetail> implements ActionPanel.ShareListener, ToolbarListener, ActionPanel.ActionListener, BottomToolbar.ItemClickListener{


    private LocalHeaderView headerView;
    private VoteLayoutView voteView;

    /**
     * Each of these sub-adapters wraps exactly one view; they are kept as fields so their
     * visibility can be switched once data has arrived.
     */
    private SingleViewSubAdapter headerAdapter;
    private SingleViewSubAdapter wechatAdapter;
    private SingleViewSubAdapter voteAdapter;
    private SingleViewSubAdapter actionAdapter;

    private ActionPanel actionPanel;
    private CouponDialog couponDialog;
    private WechatHeader wechatHeader;
    private Tencent shareHelper;
    private ConfirmDialog confirmDialog;
    /**
     * True once a detail response has been handled; loadData(0) sends no request while it is true,
     * and loadData(4) sends one only when it is true.
     */
    private boolean dataLoaded2 = false;
    private boolean fromPush = false;
    /**
     * Filled from the venue list response (loadData(5)) and handed to the header and to the map
     * screen; it stays null until that response arrives.
     */
    private ArrayList<DealVenue> venues;
    /**
     * Set true by pull-to-refresh and back to false in refreshFinish once the sections are shown.
     */
    protected boolean refreshable = true;
    private SmartRefreshLayout refreshLayout2;
    private Context context;
    private PribeNexView pribeNexView = null;
    private View dealTitleBar;
    private View titleBarWhite;
    private View backButton;
    private View moreButton;
    private View moreWhiteButton;
    /**
     * Together these flags let message 1 request the tag post list at most once per load cycle:
     * tagsLoaded turns true when the request goes out, and the tag response clears both, so
     * tagsPending then blocks more requests until onRefresh sets it true again.
     */
    private boolean tagsPending = true;
    private boolean tagsLoaded = false;
    private String categoryValue;
    private String adType;
    private String rip;
    private String ripPosition;
    private String ripValue;
    private String dealId;
    private String fromPage;
    private String fromObj;
    /**
     * Holds the latest "create_ms" transaction id from onCreatePribeNex; the same id is stored in
     * App.createPribeNexTransaction.
     */
    private String createPribeNexTag = "";
    private SingleViewSubAdapter pribeNexAdapter;
    private AdTrackInfo dataStr;
    /**
     * The deal on display: it may be preset from the "deal" argument in readArguments and is
     * replaced by every detail response, so most handlers check it for null first.
     */
    private DealDetail deal;
    /**
     * Handles a target picked in the full ShareDialog: it refreshes the two title prefixes from
     * the current deal, logs a share event with the target's name and calls the matching share
     * method. Without a deal it toasts "数据未初始化..." (data not initialised) and closes the dialog.
     */
    private final ShareDialog.OnItemListener onShareItemListener = new ShareDialog.OnItemListener() {
        @Override
        public void onItemClick(ShareDialog.ShareTarget platform) {
            if (deal == null) {
                ToastUtil.show("数据未初始化...");
                shareDialog.dismiss();
                return;
            }
            // The venue's name is preferred over its English name, and the prefix ends in two
            // spaces, so a venue "Cafe" gives shared titles like "Cafe  Title"; when the venue has
            // neither name the field keeps whatever value it already held.
            if (deal.local != null && deal.local.venue != null) {
                if (!TextUtils.isEmpty(deal.local.venue.getName())) {
                    venueNamePrefix = deal.local.venue.getName() + "  ";
                } else if (!TextUtils.isEmpty(deal.local.venue.getNameEn())) {
                    venueNamePrefix = deal.local.venue.getNameEn() + "  ";
                }
            }
            if (!TextUtils.isEmpty(deal.titleEx)) {
                titleExPrefix = deal.titleEx + "  ";
            }
            switch (platform) {
                case EMAIL:
                    trackEvent("deal_share", "email");
                    shareByEmail();
                    break;
                case SMS:
                    trackEvent("deal_share", "message");
                    shareBySms();
                    break;
                case WECHAT:
                    trackEvent("deal_share", "wechatfriend");
                    // Each WeChat share gets a new id, "WX" followed by the current epoch
                    // milliseconds, kept both here and in App.wechatShareTransaction.
                    shareTrackId = "WX" + System.currentTimeMillis();
                    App.wechatShareTransaction = shareTrackId;
                    shareToWechat(false);
                    break;
                case WECHAT_TIMELINE:
                    trackEvent("deal_share", "wechat");
                    shareTrackId = "WX" + System.currentTimeMillis();
                    App.wechatShareTransaction = shareTrackId;
                    shareToWechat(true);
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
                case WEIBO:
                    trackEvent("deal_share", "weibo");
                    shareToWeibo();
                    break;
                case FACEBOOK:
                    trackEvent("deal_share", "facebook");
                    shareToFacebook();
                    break;
            }
        }
    };
    /**
     * The coupon result code that makes message 18 reload the detail; resultCode starts at -1, so
     * no reload happens until a coupon response has set it.
     */
    private static final int RESULT_DISMISSED = 0;
    private int resultCode = -1;
    private String shareTrackId = "";
    /**
     * Text placed before deal.title in every share; both start empty and are only set by
     * onShareItemListener and onActionSelected.
     */
    String venueNamePrefix = "";
    String titleExPrefix = "";

    /**
     * Sub-adapters are appended in display order: header, WeChat info, vote, action panel, comment
     * list, empty view, then PribeNex posts.
     */
    private void initAdapters() {
        // The VirtualLayoutManager must be on the RecyclerView before the DelegateAdapter built on
        // that same manager is attached, since the delegate adapter lays out through it.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        headerView = new LocalHeaderView(getActivity(), null);
        View deal_header = headerView.getView();
        headerAdapter = addSubAdapter(context, adapters, deal_header, 0, true);

        wechatHeader = new WechatHeader(context);
        // The first WeChat header item starts hidden; updateViews later fills the WeChat infos and
        // makes the whole section visible.
        wechatHeader.setItemVisibility(0, View.GONE);
        wechatAdapter = addSubAdapter(context, adapters, wechatHeader.getView(), 0, true);

        voteView = new VoteLayoutView(context);
        voteAdapter = addSubAdapter(context, adapters, voteView, 0, true);

        actionPanel = new ActionPanel(context);
        // The action panel lays its actions out in four columns.
        actionPanel.setSpanCount(4);
        actionPanel.setListener(this);
        actionAdapter = addSubAdapter(context, adapters, actionPanel.getView(), 0, true);
        // The comment and empty adapters sit between the action panel and the PribeNex section, so
        // that section always comes last.
        adapters.add(adapter);
        adapters.add(emptyAdapter);
        pribeNexView = new PribeNexView(getActivity());
        pribeNexView.setOnClickCreatePribeNexListener(this);
        pribeNexAdapter = addSubAdapter(context, adapters, pribeNexView.getView(), 0, true);
        // The adapter list is set after attaching, and its order fixes item positions, so position
        // 0 that the scroll listener watches is always the header view.
        recyclerView.setAdapter(delegateAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void setTitleAlpha(float alpha) {
        if (titleBarWhite != null) {
            titleBarWhite.setAlpha(alpha);
        }
    }

    /**
     * Fades the white title bar in as the header scrolls up under it. The title bar height is read
     * once from resources; while the header (position 0) is the first visible item the alpha
     * follows the header's top, and once the header is off screen the bar is fully opaque.
     */
    private void initScrollListener() {
        final int titleHeight = context.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = LocalDetailFragment.this.recyclerView.getLayoutManager();
                if (layoutManager instanceof VirtualLayoutManager) {
                    VirtualLayoutManager virtualLayoutManager = (VirtualLayoutManager) layoutManager;
                    int firstPosition = virtualLayoutManager.findFirstVisibleItemPosition();
                    if (firstPosition == 0) {
                        View firstVisibleChild = virtualLayoutManager.findViewByPosition(firstPosition);
                        if (null != firstVisibleChild) {
                            int top = firstVisibleChild.getTop();
                            // Example with a 100px title bar and a 500px header: the threshold is
                            // (100 - 500) / 2 = -200, so the bar stays transparent until the
                            // header has scrolled up 200px; at top -300 alpha is 2 * -300 / -400 -
                            // 1 = 0.5, and at top -400, where the header's bottom meets the bar,
                            // it reaches 1.
                            if (top < (titleHeight- headerView.getHeight())/2) {
                                float alpha = 2.0F * (float) top / (titleHeight - headerView.getHeight()) - 1;
                                setTitleAlpha(alpha);
                            }else {
                                setTitleAlpha(0);
                            }
                        }
                    } else {
                        setTitleAlpha(1);
                    }
                }
            }
        });
    }

    /**
     * Wraps one view in a SingleViewSubAdapter with a SingleLayoutHelper and appends it to the
     * list, so the order of calls sets the on-screen order. A columns value of 0 is treated as 1;
     * every caller here passes 0 and show true, so each section starts shown.
     */
    private SingleViewSubAdapter addSubAdapter(Context context, LinkedList<DelegateAdapter.Adapter> adapters, View view, int columns, boolean show) {
        if (columns == 0) {
            columns = 1;
        }
        SingleViewSubAdapter adapter = new SingleViewSubAdapter(context, new SingleLayoutHelper(), columns);
        adapter.setView(view);
        adapters.add(adapter);
        if (show) {
            adapter.show();
        }
        return adapter;
    }

    /**
     * ITEM_BUY is the coupon button. When the usage count is above zero, it is shown as a
     * subtitle, e.g. "12人已使用" or "12 Used".
     */
    private void updateCouponButton() {
        // Both the label and the subtitle follow the Chinese-language setting; when there is no
        // coupon or its usage count is 0 or less, only the plain label is set and any earlier
        // subtitle is replaced.
        if (deal.local != null && deal.local.coupon != null && deal.local.coupon.getCouponUserCount() > 0) {
            bottomToolbar.setItemTextWithSubtitle(BottomToolbar.ITEM_BUY, SettingsUtil.isComNewsChEnabledForContext(context) ? "使用折扣券" : "Use Coupon", deal.local.coupon.getCouponUserCount() + (SettingsUtil.isComNewsChEnabledForContext(context) ? "人已使用" : " Used"));
        } else {
            bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, SettingsUtil.isComNewsChEnabledForContext(context) ? "使用折扣券" : "Use Coupon");
        }
    }

    /**
     * Fills the PribeNex section from a tag-based post response; a null response, as sent from
     * onRequestError, still fills the section, with no posts and a total of 0. The section gets
     * data only when the deal has a venue, with the deal's composeTags as tags; otherwise it is
     * given null data and false.
     */
    private void updateMoonShows(PribeNexListResponse response) {
        if (deal.local.venue != null) {
            ArrayList<PribeNex> posts = new ArrayList<PribeNex>();
            int total = 0;
            if (response != null && response.getResponseData() != null) {
                posts = response.getResponseData().getPosts();
                total = response.getResponseData().getTotal();
            }
            ArrayList<String> tags = new ArrayList<String>();
            if (deal != null && deal.local != null && deal.local.composeTags != null) {
                tags = deal.local.composeTags;
            }
            boolean isZh = SettingsUtil.isComNewsChEnabledForContext(context);
            String title = "";
            // The header always gets type 1 and an empty title; only the language flag and the
            // total change between calls.
            pribeNexView.setHeaderInfo(1, title, isZh, total);
            // One extra PribeNex with id "-2" is appended after the real posts, but only when
            // there is at least one. An empty list gets none.
            if (posts.size() > 0) {
                PribeNex special = new PribeNex();
                special.setId("-2");
                posts.add(posts.size(), special);
            }
            pribeNexView.setData(posts, tags, 0, true);
        } else {
            pribeNexView.setData(null, null, 0, false);
        }
    }

    /**
     * Pushes the current deal into every section and the toolbar and returns at once when no deal
     * exists. It runs from refreshData during view setup and from message 1 after each detail
     * response, so it must tolerate being called again with new data.
     */
    private void updateViews() {
        if (deal == null) {
            return;
        }
        updateToolbarCounts();
        headerView.bindDeal(deal);
        headerView.setVenues(venues);
        if (wechatHeader != null) {
            // wechatHeader is only null before initAdapters, so after setup the WeChat section is
            // always made visible here, whatever the infos contain.
            wechatHeader.setWechatInfos(deal.wechatInfos);
            wechatAdapter.setVisible(true, true);
        }
        setCommentDisabled(deal.commentDisabled);
        if (deal.local != null && deal.local.coupon != null) {
            bottomToolbar.setItemVisibility(BottomToolbar.ITEM_BUY, View.VISIBLE);
        } else {
            bottomToolbar.setItemVisibility(BottomToolbar.ITEM_BUY, View.GONE);
        }
        // The coupon label is set in both states, then updateCouponButton may replace it with a
        // version carrying the usage count as subtitle.
        bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, SettingsUtil.isComNewsChEnabledForContext(context) ? "使用折扣券" : "Use Coupon");
        updateCouponButton();
        if (deal.vote != null) {
            voteView.loadVote(deal.vote.getUrl());
        }
        // The vote section shows only when the deal carries a vote, whose page URL was loaded just
        // above.
        voteAdapter.setVisible((deal.vote != null), true);
        // isFav is a string, and only the exact lower-case "true" selects the favourite item here,
        // whereas isFavorite accepts any letter case.
        bottomToolbar.setItemSelected(BottomToolbar.ITEM_FAVORITE, TextUtils.equals("true", deal.isFav));
    }

    /**
     * Builds the overflow menu from a list of item texts. The map and venue items are added only
     * when the deal's venue has a non-empty address; the listener identifies the clicked item by
     * comparing its Chinese or English text, not by position.
     */
    private void showMoreMenu() {
        ArrayList<String> menuList = new ArrayList<String>();
        if (deal != null && deal.local != null && deal.local.venue != null && !TextUtils.isEmpty(deal.local.venue.getAddress())) {
            menuList.add(SettingsUtil.isComNewsChEnabledForContext(context) ? "查看地理位置" : "See Map");
            menuList.add(SettingsUtil.isComNewsChEnabledForContext(context) ? "更多商家信息" : "More Venues");
        }
        ActionMenu actionMenu = new ActionMenu(context, new ActionMenu.Listener() {
            @Override
            public void onItemClick(int position, Object item) {
                if ("搜索".equals(item) || "Search".equals(item)) {
                    Intent intent = new Intent(context, SearchMultiActivity.class);
                    startActivity(intent);
                } else if ("取消赞".equals(item) || "UnLike".equals(item)) {
                    onUnlikeClick();
                } else if ("赞".equals(item) || "Like".equals(item)) {
                    onLikeClick();
                } else if ("添加成我购买过的折扣".equals(item) || "Add the discount that I bought".equals(item)) {
                    // Recording a bought discount needs a logged-in session; without one the login
                    // screen opens and nothing is requested.
                    if (UserSession.isLoggedIn()) {
                        checkBuyRecord();
                    } else {
                        startActivity(new Intent(context, LoginActivity.class));
                    }
                } else if ("查看地理位置".equals(item) || "See Map".equals(item)) {
                    Intent localMapIntent = new Intent(context, LocalMapActivity.class);
                    // The venue list goes into the VenueCache singleton under "key_venue_list",
                    // and the intent carries only that key string, so the list itself is not put
                    // in the intent.
                    VenueCache.getInstance().put("key_venue_list", venues);
                    localMapIntent.putExtra("key_venue_list", "key_venue_list");
                    startActivity(localMapIntent);
                } else if ("更多商家信息".equals(item) || "More Venues".equals(item)) {
                    openBusinessDetail();
                }
            }

            @Override
            public void onItemChecked(int position, Object item, int checked) {
            }

            @Override
            public void onMenuShow(int isFavorite) {
            }
        }, menuList);
        actionMenu.show(recyclerView);
    }

    /**
     * Opens the venue list screen with request code 111, which onActivityResult checks to take a
     * share count back. The city name follows the language setting: Chinese mode prefers the
     * city's Chinese name, otherwise the English name is preferred, and each falls back to the
     * other when empty.
     */
    private void openBusinessDetail() {
        Intent intent = new Intent(context, BusinessDetailActivity.class);
        intent.putExtra("localId", deal.dealId);
        String cityUrl = "";
        String cityName = "";
        if (deal.local != null && deal.local.city != null) {
            cityUrl = deal.local.city.getUrl();
            if (SettingsUtil.isComNewsChEnabledForContext(context)) {
                if (!TextUtils.isEmpty(deal.local.city.getName())) {
                    cityName = deal.local.city.getName();
                } else if (!TextUtils.isEmpty(deal.local.city.getNameEn())) {
                    cityName = deal.local.city.getNameEn();
                }
            } else if (!TextUtils.isEmpty(deal.local.city.getNameEn())) {
                cityName = deal.local.city.getNameEn();
            } else if (!TextUtils.isEmpty(deal.local.city.getName())) {
                cityName = deal.local.city.getName();
            }
        }
        AnalyticsEvent event = new AnalyticsEvent();
        event.label = dealId;
        // The event's category is "UIAction", and its label string is a resource text followed
        // directly by the city URL (empty when there is no city), while event.label carries the
        // deal id.
        AnalyticsTracker.EventSender.send("UIAction",
                getResources().getString(R.string.trackEvent_action_button_press),
                getResources().getString(R.string.trackEvent_label_DealDetails_LocalMoreVenueCell) + cityUrl,
                event);
        intent.putExtra("venueCity", cityName);
        startActivityForResult(intent, 111);
    }

    /**
     * Called when a share finishes; it reports success to whichever of the share dialog and the
     * reward helper is set at the time.
     */
    @Override
    public void onShareClosed() {
        if (shareDialog != null) {
            shareDialog.onShareSuccess();
        }
        if (rewardHelper != null) {
            rewardHelper.onShareSuccess();
        }
    }

    @Override
    public void onActionSelected(ActionPanel.Action action) {
        if (deal == null) {
            ToastUtil.show("数据未初始化...");
            return;
        }
        if (deal.local != null && deal.local.venue != null) {
            if (!TextUtils.isEmpty(deal.local.venue.getName())) {
                venueNamePrefix = deal.local.venue.getName() + "  ";
            } else if (!TextUtils.isEmpty(deal.local.venue.getNameEn())) {
                venueNamePrefix = deal.local.venue.getNameEn() + "  ";
            }
        }
        if (!TextUtils.isEmpty(deal.titleEx)) {
            titleExPrefix = deal.titleEx + "  ";
        }
        // Clearing shareDialog means success callbacks for these panel shares reach only the
        // reward helper; initShareDialog creates a new dialog when MORE is chosen.
        shareDialog = null;
        shareData = new ShareData();
        ShareData.ShareTarget sharePlatform = new ShareData.ShareTarget();
        sharePlatform.setType("local");
        sharePlatform.setDealId(dealId);
        shareData.setSharePlatform(sharePlatform);
        switch (action) {
            case SINAWEIBO:
                trackEvent("deal_share", "weibo");
                shareData.getSharePlatform().setPlatform("weibo");
                rewardHelper = new ShareRewardHelper(getActivity(), recyclerView, shareData);
                rewardHelper.setCallback(this);
                rewardHelper.share();
                shareToWeibo();
                break;
            case WECHAT:
                trackEvent("deal_share", "wechatfriend");
                // The toast for a missing WeChat client does not stop this case; the reward helper
                // still starts, and shareToWechat itself returns without sharing when the app is
                // absent.
                if (!PermissionUtil.isAppInstalled(context, PermissionUtil.WECHAT_PACKAGE)) {
                    ToastUtil.show("微信客户端未安装");
                }
                shareData.getSharePlatform().setPlatform("wechat");
                rewardHelper = new ShareRewardHelper(getActivity(), recyclerView, shareData);
                rewardHelper.setCallback(this);
                rewardHelper.share();
                shareToWechat(false);
                break;
            case WECHAT_TIMELINE:
                trackEvent("deal_share", "wechat");
                if (!PermissionUtil.isAppInstalled(context, PermissionUtil.WECHAT_PACKAGE)) {
                    ToastUtil.show("微信客户端未安装");
                }
                shareData.getSharePlatform().setPlatform("wechatfriend");
                rewardHelper = new ShareRewardHelper(getActivity(), recyclerView, shareData);
                rewardHelper.setCallback(this);
                rewardHelper.share();
                shareToWechat(true);
                break;
            case MORE:
                if (couponDialog != null) {
                    couponDialog.dismiss();
                }
                initShareDialog();
                break;

        }
    }

    // Builds the share link with tracking parameters for the given channel
    private String buildShareUrl(String url, String source, String medium, String campaign, String shareDealId) {
        // Only the first occurrence of the host text is rewritten, before any parameter is added.
        if (url != null && url.contains("shop-cn.example")) {
            url = url.replaceFirst("shop-cn.example", "shop.example");
        }
        // For channel users with a real channel code (not empty and not the text "null") the
        // WeChat, moment and copy-link campaigns are replaced by a code-specific one; e.g. code
        // "ab" and deal "42" on the WeChat target give "crgroup_ab_localdeal_42_" followed by
        // today's date as yyyyMMdd. Other campaigns are left unchanged.
        if (SettingsUtil.isChannelUser(context) && !TextUtils.isEmpty(SettingsUtil.getChannelCode(context))
                && !TextUtils.equals(SettingsUtil.getChannelCode(context), "null")) {
            if (TextUtils.equals(campaign, "android_wechat_share")) {
                campaign = "crgroup_" + SettingsUtil.getChannelCode(context) + "_localdeal_" + shareDealId + "_"
                        + DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
            } else if (TextUtils.equals(campaign, "android_moment_share")) {
                campaign = "crpyq_" + SettingsUtil.getChannelCode(context) + "_localdeal_" + shareDealId + "_"
                        + DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
            } else if (TextUtils.equals(campaign, "android_copylink_share")) {
                campaign = "crlink_" + SettingsUtil.getChannelCode(context) + "_localdeal_" + shareDealId + "_"
                        + DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
            }
        }
        // The campaign goes into both "s" and "utm_campaign"; as a HashMap gives no order, the
        // order of parameters in the link is not fixed by this code.
        HashMap<String, String> params = new HashMap<>();
        params.put("s", campaign);
        params.put("utm_source", source);
        params.put("utm_medium", medium);
        params.put("utm_campaign", campaign);
        // utm_content has the form "localdeal_<deal id>_<device id>_<user id>", and the device id
        // appears twice when nobody is logged in, e.g. "localdeal_42_d1_d1".
        StringBuilder content = new StringBuilder("localdeal_");
        content.append(shareDealId);
        content.append("_");
        content.append(DeviceInfo.getDeviceId(context));
        content.append("_");
        if (UserSession.isLoggedIn()) {
            content.append(UserSession.getUserId());
        } else {
            content.append(DeviceInfo.getDeviceId(context));
        }
        params.put("utm_content", content.toString());
        // x_from_site names the site by app variant: the main package picks "cn" or "us" from the
        // channel name, the other variants use their country code, and a variant matching none of
        // these gets no x_from_site at all.
        if (AppVariant.isMainPackage(context)) {
            if (TextUtils.equals(App.channelName, "dm_domestic")) {
                params.put("x_from_site", "cn");
            } else {
                params.put("x_from_site", "us");
            }
        } else if (AppVariant.isUk(context)) {
            params.put("x_from_site", "uk");
        } else if (AppVariant.isCanada(context)) {
            params.put("x_from_site", "ca");
        } else if (AppVariant.isAustralia(context)) {
            params.put("x_from_site", "au");
        } else if (AppVariant.isFrance(context)) {
            params.put("x_from_site", "fr");
        } else if (AppVariant.isGermany(context)) {
            params.put("x_from_site", "de");
        }
        return UrlUtils.appendParams(url, params);
    }

    @Override
    protected void shareByEmail() {
        SourceRouter.logShare(context, "email");
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, venueNamePrefix + titleExPrefix + deal.title);
        String url = buildShareUrl(deal.referUrl, "email", "email", "android_email_share", deal.dealId);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, (SettingsUtil.isComNewsChEnabledForContext(context)?"详情请看:":"Detail:") + url + " \n\n\n" + ShareTexts.getDownloadText(context));
        startActivity(Intent.createChooser(intent, SettingsUtil.isComNewsChEnabledForContext(context)?"折扣分享":"Deal"));
    }

    @Override
    protected void shareToFacebook() {
        if (!PermissionUtil.isFacebookInstalled(context)) {
            return;
        }
        String url = buildShareUrl(deal.referUrl, "facebook", "social", "android_facebook_share", deal.dealId);
        SourceRouter.logShare(context, "facebook");
        ShareContent content = FacebookShareHelper.createShareContent(venueNamePrefix + titleExPrefix + deal.title, deal.imgUrl, url);
        FacebookShareHelper.getInstance().share(getActivity(), content, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result sharerResult) {
                if (shareDialog != null) {
                    shareDialog.onShareSuccess();
                }
                if (rewardHelper != null) {
                    rewardHelper.onShareSuccess();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void shareToQq() {
        if (!PermissionUtil.isQqInstalled(context)) {
            return;
        }
        SourceRouter.logShare(context, "qq");
        String summary = Jsoup.parse(deal.desc).body().text();
        String url = buildShareUrl(deal.referUrl, "qq", "social", "android_qq_share", deal.dealId);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", venueNamePrefix + titleExPrefix + deal.title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putString("imageUrl", deal.imgUrl);
        params.putString("appName", getString(R.string.app_name));
        shareHelper = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        handler.post(() -> qqShareAction(params));
    }

    @Override
    protected void shareToQzone() {
        if (!PermissionUtil.isQqInstalled(context)) {
            return;
        }
        SourceRouter.logShare(context, "qqzone");
        String summary = Jsoup.parse(deal.desc).body().text();
        String url = buildShareUrl(deal.referUrl, "qq", "social", "android_qzone_share", deal.dealId);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", venueNamePrefix + titleExPrefix + deal.title);
        params.putString("summary", summary + " (Android客户端下载地址:http://t.cn/RUrqGqU )");
        params.putString("targetUrl", url);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(deal.imgUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        shareHelper = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        handler.post(() -> qZoneShareAction(params));
    }

    /**
     * 分享到短信
     */
    @Override
    protected void shareBySms() {
        SourceRouter.logShare(context, "message");
        // "smsto:" with no number leaves the recipient to the user; the message body is the
        // tracked link, a newline, then the prefixed title.
        Uri uri = Uri.parse("smsto:");
        Intent mIntent = new Intent();
        mIntent.setData(uri);
        String referUrl = buildShareUrl(deal.referUrl, "message", "social", "android_text_share", deal.dealId);
        mIntent.putExtra("sms_body", referUrl + "\n" + venueNamePrefix + titleExPrefix + deal.title);
        mIntent.setAction(Intent.ACTION_SENDTO);
        // The intent is aimed at the default SMS app when the system reports one; if starting the
        // activity fails, for example when no app handles it, the exception is caught and printed.
        String defaultApp = Telephony.Sms.getDefaultSmsPackage(context);
        if (defaultApp != null) {
            mIntent.setPackage(defaultApp);
        }
        try {
            startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void shareToWeibo() {
        if (getContext() == null) {
            return;
        }
        if (deal == null) {
            ToastUtil.show(SettingsUtil.isComNewsChEnabledForContext(getContext()) ?  "数据未初始化" : "init error");
            return;
        }
        String url = buildShareUrl(deal.referUrl, "weibo", "social", "android_weibo_share", deal.dealId);
        SourceRouter.logShare(context, "weibo");
        String downloadText = "(来自 @示例折扣站 Android客户端下载地址:http://t.cn/AiRt7VIf )";
        String content = venueNamePrefix + titleExPrefix + deal.title + (SettingsUtil.isComNewsChEnabledForContext(getContext()) ? "详情请看:" : "Detail:") + url + " " + downloadText;

        Disposable disposable = share.ShareHelper.shareWithLauncher(getContext(), pageInfo, content, deal.imgUrl);
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Override
    protected void shareToWechat(boolean isTimeline) {
        if (deal == null) {
            return;
        }
        if (!PermissionUtil.isAppInstalled(context, PermissionUtil.WECHAT_PACKAGE)) {
            return;
        }
        SourceRouter.logShare(context, isTimeline ? "wechatfriend":"wechat");
        String summary = Jsoup.parse(deal.desc).body().text();
        TaskExecutor.getInstance().execute(() -> shareToWechatAsync(isTimeline, summary));
    }

    /**
     * Runs on the executor and reads deal and both prefixes at that moment, so a change made in
     * between is what gets shared. The icon is a 300-pixel copy of the deal image in fit mode.
     */
    private void shareToWechatAsync(boolean isTimeline, String summary) {
        String url = buildShareUrl(deal.referUrl, "wechat", "social", isTimeline ? "android_moment_share" : "android_wechat_share", deal.dealId);
        String iconUrl = ImageUrlUtil.getResizedUrl(deal.imgUrl, 300, ImageUrlUtil.MODE_FIT);
        WeChatShare.getInstance(context)
                .shareWebpage(url, venueNamePrefix + titleExPrefix + deal.title, summary, iconUrl, isTimeline);
    }

    @Override
    protected void initData() {
        loadingBar = getView().findViewById(R.id.custom_loading_bar);
        loadingBar.setEmptyTextViewText("折扣不存在");
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        loadingBar.setRetryButtonVisibility(View.VISIBLE);
        loadingBar.setRetryButtonListener(() -> onRetry());
        loadingBar.startLoading();
    }

    /**
     * Runs once from initViews, so a deal already passed in arguments is shown before any
     * response; updateViews returns at once when there is none.
     */
    private void refreshData() {
        updateViews();
        refreshLayout2.finishRefresh();
    }

    /**
     * Opens the full share dialog from the toolbar or the MORE action. The dialog is created once
     * and reused, but each opening gets a fresh ShareData of type "local" for this deal;
     * rewardHelper is cleared so share success is only reported to the dialog. Any exception while
     * building or showing is swallowed.
     */
    private void initShareDialog() {
        rewardHelper = null;
        try {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(context);
                shareDialog.setOnItemListener(onShareItemListener);
            }
            shareData = new ShareData();
            ShareData.ShareTarget sharePlatform = new ShareData.ShareTarget();
            sharePlatform.setType("local");
            sharePlatform.setDealId(dealId);
            shareData.setSharePlatform(sharePlatform);
            shareDialog.shareData = shareData;
            shareDialog.setShareCallback(this);
            shareDialog.show(recyclerView);
        } catch (Exception e) {
        }
    }

    @Override
    protected void copyLink() {
        SourceRouter.logShare(context, "copylink");
        String url = buildShareUrl(deal.referUrl, "copylink", "social", "android_copylink_share", deal.dealId);
        ClipboardUtil.copyText(context, url + "\n" + venueNamePrefix + titleExPrefix + deal.title, SettingsUtil.isComNewsChEnabledForContext(context)?"已经复制到粘贴板":"Copy success");
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // hideLoading runs for every message code. Codes without a case, such as 13, do nothing
        // else.
        hideLoading();
        try {
            switch (msg.what) {
                // Code 1 follows each detail response: the sections update, and the tag post list
                // is requested only while tagsLoaded is false and tagsPending is true, then the
                // page view is reported.
                case 1:
                    updateViews();
                    bindAdapters();
                    if (!tagsLoaded && tagsPending) {
                        tagsLoaded = true;
                        loadData(4);
                    }
                    loadingBar.stopLoading();
                    SourceRouter.reportView(context, deal.dealId, "localdeal", deal.fullTitle);
                    break;
                // Codes 10 and 11 follow a successful add or remove of the favourite; 11 also
                // arrives from onActivityResult for request 30000.
                case 10:
                    updateFavState(true);
                    break;
                case 11:
                    updateFavState(false);
                    break;
                // Code 12 follows a successful buy-record request and shows "添加成功" (added
                // successfully).
                case 12:
                    ToastUtil.show("添加成功");
                    break;
                case 16:
                    PribeNexListResponse response = (PribeNexListResponse) msg.obj;
                    updateMoonShows(response);
                    break;
                case 17:
                    if (deal != null) {
                        headerView.setVenues(venues);
                    }
                    break;
                // Code 18 follows a coupon response; only a result code of 0 (RESULT_DISMISSED)
                // clears dataLoaded2 and reloads the detail, any other code leaves the page as it
                // is.
                case 18:
                    if (resultCode == RESULT_DISMISSED) {
                        dataLoaded2 = false;
                        loadData(0);
                    }
                    break;
                // The getContext check keeps getString from running while the fragment is
                // detached.
                case 20:
                    if (getContext() != null) {
                        confirmDialog.reset();
                        confirmDialog.setTitle("提交成功");
                        confirmDialog.setMessage(getString(R.string.tips_disclosure_submit_success));
                        confirmDialog.setPositiveText("好的，我知道了");
                        confirmDialog.show();
                        confirmDialog.setCancelable();
                    }
                    break;
                // Code 100 follows any request error and stops both the pull-to-refresh and the
                // loading bar.
                case 100:
                    hideLoading();
                    refreshLayout2.finishRefresh();
                    loadingBar.stopLoading();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the header, action and PribeNex sections visible after a detail response and ends the
     * refresh and loading state.
     */
    private void bindAdapters() {
        headerAdapter.setVisible(true, true);
        actionAdapter.setVisible(true, true);
        pribeNexAdapter.setVisible(true, true);
        refreshFinish();
    }

    private void refreshFinish() {
        refreshable = false;
        refreshLayout2.finishRefresh();
        loadingBar.stopLoading();
    }

    /**
     * 获取数据
     *
     * @param queryDealData 查询参数
     *                      0: query deal detail 查询折扣详情
     *                      4: query posts from tags 根据标签加载 pribeNex 列表
     *                      5: query venue list 查询商家列表
     */
    @Override
    protected void loadData(int queryDealData) {
        if (queryDealData == 0) {
            // No request is sent while a detail is already loaded; a page opened from a push adds
            // the "subscription" parameter, otherwise null is passed.
            if (!dataLoaded2) {
                String param = fromPush ? "subscription" : null;
                new CartApiRequest(context).requestDealDetail(dealId, "local", param, this, null);
            }
        } else if (queryDealData == 4) {
            // Tag posts are requested only after a detail has been handled and when its deal has a
            // venue.
            if (dataLoaded2 && deal.local.venue != null) {
                loadTagMoonShows();
            }
        } else if(queryDealData == 5) {
            // The venue list is requested as page "1" with up to "100" entries, and its result
            // comes back under the tag "local.venue.list".
            new CartApiRequest(context).requestVenueList(dealId, "", "1", "100", this, "local.venue.list");
        }
    }

    private void qqShareAction(final Bundle bundle) {
        shareHelper.shareToQQ(getActivity(), bundle, qqShareListener);
    }

    private void qZoneShareAction(final Bundle params) {
        shareHelper.shareToQzone(getActivity(), params, qqShareListener);
    }

    /**
     * Item ids are BottomToolbar items; ITEM_BUY opens the coupon. All of them need a loaded deal.
     */
    @Override
    public void onToolbarItemClick(int itemId) {
        if (deal == null) {
            ToastUtil.show("数据未初始化...");
            return;
        }
        switch (itemId) {
            case BottomToolbar.ITEM_BUY:
                onCouponClick();
                break;
            case BottomToolbar.ITEM_COMMENT:
                onCommentClicked();
                break;
            case BottomToolbar.ITEM_SHARE:
                initShareDialog();
                break;
            case BottomToolbar.ITEM_FAVORITE:
                // The current isFav decides whether this click removes or adds; only an add is
                // logged as "deal_fav".
                if (isFavorite()) {
                    removeFav();
                } else {
                    addFav();
                    trackEvent("deal_fav", "");
                }
                break;
        }
    }

    /**
     * Pull-to-refresh clears the load flags and asks for both the detail and the venue list again;
     * the tag posts follow through message 1 because tagsPending is set back to true.
     */
    private void onRefresh(RefreshLayout refreshEvent) {
        refreshable = true;
        dataLoaded2 = false;
        tagsPending = true;
        loadData(0);
        loadData(5);
    }

    /**
     * Without a session the login screen opens and nothing is requested. After the request is sent
     * the item's selection is set from the current isFav, and it changes when message 10 arrives.
     */
    private void addFav() {
        if (deal == null) {
            return;
        }
        if (UserSession.isLoggedIn()) {
            addFavRequest();
            bottomToolbar.setItemSelected(BottomToolbar.ITEM_FAVORITE, isFavorite());
        } else {
            startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * The favourite item is unselected at once, before the request; the count changes only when
     * message 11 arrives.
     */
    private void removeFav() {
        if (deal == null) {
            return;
        }
        bottomToolbar.setItemSelected(BottomToolbar.ITEM_FAVORITE, false);
        delFavRequest();
    }

    /**
     * Applies a finished favourite change to the deal and toolbar. For example, favNums "5" with
     * true becomes "6" and isFav "true"; a count that does not parse counts as 0, so true gives
     * "1". When the new count is 0 or less, the item shows the localized "favourite" word instead
     * of a number, and only additions are logged.
     */
    private void updateFavState(boolean isFavorite) {
        if (deal != null) {
            deal.favNums = parseIntSafe(deal.favNums) + (isFavorite ? 1 : - 1) + "";
            deal.isFav = isFavorite + "";
            bottomToolbar.setItemSelected(BottomToolbar.ITEM_FAVORITE, isFavorite);
            String favStr = SettingsUtil.isComNewsChEnabledForContext(context)?"收藏":"Favorite ";
            if (!TextUtils.isEmpty(deal.favNums) && Integer.parseInt(deal.favNums) > 0) {
                favStr = deal.favNums;
            }
            bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, favStr);
            if (isFavorite) {
                SourceRouter.logFavorite(context, deal.dealId, "localdeal", deal.fullTitle);
            }
        }
        bottomToolbar.setItemSelected(BottomToolbar.ITEM_FAVORITE, isFavorite);
    }

    /**
     * 获取属性数量
     */
    protected void updateToolbarCounts() {
        // The defaults are Chinese labels; each is replaced by the number when the deal has a
        // positive count, e.g. nComment "7" shows "7" and shareUserCount 3 gives "3" and "3 人分享"
        // (3 people shared). The more buttons are shown only for deals with a venue.
        String commentStr = "评论";
        String shareStr = "分享";
        String favStr = "收藏";
        String shareDetails = "快速分享";
        if (deal != null) {
            if (deal.local != null && deal.local.venue != null) {
                moreButton.setVisibility(View.VISIBLE);
                moreWhiteButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
                moreWhiteButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(deal.nComment) && Integer.parseInt(deal.nComment) > 0) {
                commentStr = deal.nComment;
            }
            if (deal.shareUserCount > 0) {
                shareStr = String.valueOf(deal.shareUserCount);
                shareDetails = deal.shareUserCount + " 人分享";
            }
            if (!TextUtils.isEmpty(deal.favNums) && Integer.parseInt(deal.favNums) > 0) {
                favStr = deal.favNums;
            }
        }
        actionPanel.setShareText(shareDetails);
        bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, favStr);
        bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, shareStr);
        bottomToolbar.setItemText(BottomToolbar.ITEM_COMMENT, commentStr);
    }

    /** A log-in changes what the page shows for the user (its favourite state): the detail is loaded again. */
    private final BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two log-in actions cause a reload; the other actions registered in
            // registerShareReceiver reach this receiver and have no effect.
            if ("loginok".equals(intent.getAction()) || "loginstatechange".equals(intent.getAction())) {
                dataLoaded2 = false;
                loadData(0);
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy with the same LocalBroadcastManager, so
     * the receiver is active for the fragment's whole lifetime.
     */
    private void registerShareReceiver() {
        LocalBroadcastManager managerCompat = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_photo");
        intentFilter.addAction("loginstatechange");
        intentFilter.addAction("loginok");
        intentFilter.addAction("api_create_pribenex_reward");
        managerCompat.registerReceiver(shareReceiver, intentFilter);
    }

    /**
     * Builds the argument bundle that readArguments and its superclass read back: the deal id goes
     * under "extra_res_id", both type keys are "local", and the caller's extra bundle is nested
     * only when it is non-null.
     */
    public static LocalDetailFragment newInstance(String dealId, int eventId, boolean fromPush, Bundle bundle) {
        Bundle args = new Bundle();
        LocalDetailFragment fragment = new LocalDetailFragment();
        args.putString("extra_res_id", dealId);
        args.putString("extra_res_type", "local");
        args.putString("extra_type", "local");
        args.putInt("extra_complaint_res_type", 306);
        args.putInt("extra_event_id", eventId);
        args.putBoolean("from_push", fromPush);
        if (bundle != null) {
            args.putBundle("extra_bundle", bundle);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews() {
        loadData(0);
    }

    /** The first load, once the views are set up. */
    @Override
    protected void loadData() {
        loadData(0);
        loadData(5);
    }

    /**
     * Only the exact text "true" hides the comment item; null or any other value shows it.
     */
    private void setCommentDisabled(String commentDisabled) {
        if ("true".equals(commentDisabled)) {
            bottomToolbar.setItemVisibility(BottomToolbar.ITEM_COMMENT, View.GONE);
        } else {
            bottomToolbar.setItemVisibility(BottomToolbar.ITEM_COMMENT, View.VISIBLE);
        }
    }

    /**
     * Retry from the loading bar restarts the loading state and asks for the detail again; no
     * request goes out while dataLoaded2 is still true.
     */
    private void onRetry() {
        loadingBar.startLoading();
        loadData(0);
    }

    /**
     * Does nothing when the deal has no coupon. It logs the buy, requests the coupon, whose
     * response later arrives as message 18, and shows the dialog at once, so the dialog appears
     * before that response; the dialog is created once and reused.
     */
    private void onCouponClick() {
        if (deal.local == null || deal.local.coupon == null) {
            return;
        }
        SourceRouter.logBuy(context, deal.dealId, "localdeal", deal.fullTitle);
        fetchCoupon();
        if (couponDialog == null) {
            couponDialog = new CouponDialog(context, this, this);
        }
        couponDialog.show(bottomToolbar, deal.local.coupon.getTitle(), deal.local.coupon);
    }

    /**
     * Each request passes this fragment as callback with a string tag, which onRequestResult uses
     * to route the response to the matching message.
     */
    private void checkBuyRecord() {
        new CartApiRequest(context)
                .requestBuyRecord(dealId, "local", this, "api_buy_record");
    }

    private void addFavRequest() {
        new CartApiRequest(context)
                .requestAddFav(dealId, "local", this, "api_add_fav");
    }

    private void delFavRequest() {
        new CartApiRequest(context)
                .requestDelFav(dealId, "local", this, "api_del_fav");
    }

    /**
     * Reads the coupon id from the deal; it is only called after onCouponClick has checked that
     * the coupon exists.
     */
    private void fetchCoupon() {
        new CartApiRequest(context)
                .requestCoupon(deal.local.coupon.getId(), this, "coupon");
    }

    /**
     * Asks for the first page of 20 posts matching the deal's tags; when the tags are missing no
     * request is sent, so no message 16 follows.
     */
    private void loadTagMoonShows() {
        PostApi request = new PostApi(context);
        if (deal != null && deal.local != null && deal.local.tags != null) {
            request.getPostsByTags(deal.local.tags, 1, 20, this, "pribenex_list_from_tags");
        }
    }

    private void onLikeClick() {
    }

    private void onUnlikeClick() {
    }

    @Override
    protected boolean isDataAvailable(DealDetail deal) {
        return deal != null && !Boolean.parseBoolean(deal.commentDisabled);
    }

    @Override
    protected int getVisibleLimit(DealDetail deal) {
        return Integer.MAX_VALUE;
    }

    @Override
    protected void onCommentPostedHook() {
        trackEvent("deal_comment", "");
    }

    @Override
    protected boolean isHotCommentState(DealDetail dealDetail, boolean isHot) {
        return isHot;
    }

    @Override
    public int getCommentType() {
        return R.id.local_detail_root;
    }

    @Override
    public int getListViewId() {
        return R.id.local_detail_root;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle args = getArguments();
        if (args != null) {
            fromPush = args.getBoolean("from_push");
            dataStr = (AdTrackInfo) args.getSerializable("datastr");
            if (args.containsKey("deal")) {
                deal = (DealDetail) args.getSerializable("deal");
            }
            rip = args.getString("rip");
            ripPosition = args.getString("rip_position");
            ripValue = args.getString("rip_value");
            fromPage = args.getString("fromPage");
            fromObj = args.getString("fromObj");
            adType = args.getString("ad_type");
            categoryValue = args.getString("category_value");
        }
        dealId = resId;
    }

    @Override
    public void onRequestResult(Object result, Object tag) {
        super.onRequestResult(result, tag);
        if (tag != null) {
            if ("api_add_fav".equals(tag)) {
                if (((ApiResponse) result).getResultCode() == 0) {
                    handler.sendEmptyMessage(10);
                }
            } else if ("api_del_fav".equals(tag)) {
                if (((ApiResponse) result).getResultCode() == 0) {
                    handler.sendEmptyMessage(11);
                }
            } else if ("api_buy_record".equals(tag)) {
                if (((ApiResponse) result).getResultCode() == 0) {
                    handler.sendEmptyMessage(12);
                }
            } else if ("api_del_buy_record".equals(tag)) {
                if (((ApiResponse) result).getResultCode() == 0) {
                    handler.sendEmptyMessage(13);
                }
            } else if ("pribenex_list_from_tags".equals(tag)) {
                // Both flags are cleared on any response with this tag, even one that is not a
                // PribeNexListResponse and posts no message.
                tagsPending = false;
                tagsLoaded = false;
                if (result instanceof PribeNexListResponse) {
                    Message msg = handler.obtainMessage();
                    msg.obj = result;
                    msg.what = 16;
                    handler.sendMessage(msg);
                }
            } else if ("local.venue.list".equals(tag)) {
                VenueListResponse venueListResponse = (VenueListResponse) result;
                if (venueListResponse != null && venueListResponse.getResponseData() != null) {
                    venues = venueListResponse.getResponseData().getVenues();
                }
                // Message 17 is sent even when the response carries no venues, so the header is
                // bound again with the venues held before.
                handler.sendEmptyMessage(17);
            } else if ("coupon".equals(tag)) {
                CouponResponse couponResponse = (CouponResponse) result;
                if (couponResponse != null && couponResponse.getResult() != null) {
                    resultCode = couponResponse.getResult().getCode();
                }
                handler.sendEmptyMessage(18);
            }
        } else if (result instanceof DealDetailResponse) {
            DealDetailResponse response = (DealDetailResponse) result;
            // On result code 4004 the server's tips, or the local_no_data string when they are
            // empty, are shown and the hosting activity closes.
            if (response.getResultCode() == 4004) {
                String tips = response.getTips();
                ToastUtil.show(TextUtils.isEmpty(tips) ? getResources().getString(R.string.local_no_data) : tips);
                getActivity().finish();
                return;
            }
            deal = response.getResponseData();
            setDealData(deal);
            if (deal != null) {
                if (isDataAvailable(deal)) {
                    loadNormalComments();
                }
                // Tag posts are requested here directly when the deal has a venue and at least one
                // tag; message 1 may ask for them once more through loadData(4).
                if (deal.local != null && deal.local.venue != null && deal.local.tags != null && deal.local.tags.size() > 0) {
                    loadTagMoonShows();
                }
                RecentViewManager.getInstance(context).add(deal);
            }
            // dataLoaded2 is set even when the response held no deal, and message 1 is sent either
            // way.
            dataLoaded2 = true;
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * A positive count is shown as the number, anything else as the localized "Share" label.
     */
    public void updateShareNum(int count) {
        String shareStr = (count > 0) ? String.valueOf(count) : (SettingsUtil.isComNewsChEnabledForContext(context) ? "分享 " : "Share ");
        bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, shareStr);
    }

    /**
     * Any parse failure, including null or an empty string, yields 0.
     */
    private int parseIntSafe(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Unlike updateViews, this accepts "true" in any letter case.
     */
    private boolean isFavorite() {
        return deal != null && "true".equalsIgnoreCase(deal.isFav);
    }

    @Override
    public void onRequestError(Object result, Object tag) {
        super.onRequestError(result, tag);
        if ("pribenex_list_from_tags".equals(tag)) {
            updateMoonShows(null);
        }
        handler.sendEmptyMessage(100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 30000 && data != null) {
                    if (data.hasExtra("id")) {
                        handler.sendEmptyMessage(11);
                    }
                }
            }
            if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("shareNum")) {
                    int shareNum = data.getIntExtra("shareNum", 0);
                    if (shareNum > 0) {
                        updateShareNum(shareNum);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.local_detail_layout;
    }

    @Override
    protected void initViews() {
        View view = getView();
        confirmDialog = new ConfirmDialog(context);
        confirmDialog.setListener(this);
        confirmDialog.setOnCancelListener(this);
        confirmDialog.setOnConfirmListener(this);
        refreshLayout2 = view.findViewById(R.id.smart_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        dealTitleBar = view.findViewById(R.id.title_bar_deal_detail);
        view.findViewById(R.id.title_bar_trans);
        titleBarWhite = view.findViewById(R.id.title_bar_white);
        backButton = view.findViewById(R.id.btn_back);
        moreButton = view.findViewById(R.id.btn_more);
        moreWhiteButton = view.findViewById(R.id.btn_more_white);
        // The white title bar starts transparent; the scroll listener fades it in as the header
        // leaves the screen.
        titleBarWhite.setAlpha(0);
        backButton.setOnClickListener(v -> onBackClick(v));
        moreButton.setOnClickListener(v -> onMoreClick(v));
        dealTitleBar.setAlpha(1);
        dealTitleBar.setVisibility(View.VISIBLE);
        bottomToolbar = view.findViewById(R.id.bottom_toolbar);
        bottomToolbar.setItemClickListener(this);
        bottomToolbar.setVisibleItems(4113);
        initScrollListener();
        initAdapters();
        // Only pull-to-refresh is used; load-more is turned off.
        refreshLayout2.setEnableLoadMore(false);
        refreshLayout2.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshData();
        onAfterPost();
    }

    @Override
    protected int getAdContainerId() {
        return R.id.status_bar_place_holder;
    }

    private void onBackClick(View v) {
        getActivity().finish();
    }

    private void onMoreClick(View v) {
        showMoreMenu();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.imagebtn_more:
                showMoreMenu();
                break;
            case R.id.ok_btn:
                confirmDialog.dismiss();
                break;
            case R.id.cancel_btn:
                confirmDialog.dismiss();
                break;
            case R.id.coupon_close:
                if (couponDialog != null) {
                    couponDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The broadcast receiver is registered here rather than when the view is created, so it
        // matches the unregistering in onDestroy.
        super.onCreate(savedInstanceState);
        registerShareReceiver();
    }

    /**
     * Logs an event for this deal under the "deal_detail" page, with the given detail text.
     */
    private void trackEvent(String eventName, String detail) {
        eventLogger.logEvent(eventName, dealId, "deal_detail", detail, "", this, null);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(shareReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onShareCountChanged(int shareCount) {
        handler.post(() -> updateShareCount(shareCount));
    }

    /**
     * Counts of 0 or less are ignored; a positive count is also stored on the deal, so a later
     * updateToolbarCounts shows it too.
     */
    private void updateShareCount(int shareCount) {
        if (shareCount > 0) {
            updateShareNum(shareCount);
            actionPanel.setShareText(shareCount + (SettingsUtil.isComNewsChEnabledForContext(context) ?  " 人分享" : " users shared"));
            if (deal != null) {
                deal.shareUserCount = shareCount;
            }
        }
    }

    @Override
    public void onPause() {
        if (deal != null && deal.local != null) {
            String city = "";
            if (deal.local.city != null) {
                city = deal.local.city.getNameEn();
                if (TextUtils.isEmpty(city)) {
                    city = deal.local.city.getName();
                }
            }
            if (TextUtils.equals(deal.local.type, "local")) {
                ArrayList<String> values = new ArrayList<>();
                values.add(city);
                values.add(deal.dealId);
                values.add(deal.titleEx);
                if (deal.local.venue != null) {
                    values.add(deal.local.venue.getId());
                    values.add(deal.local.venue.getName());
                    values.add(deal.local.venue.getNameEn());
                } else {
                    values.add("");
                    values.add("");
                    values.add("");
                }
                AdCacheManager.trackPageView(context, "local-biz-coupon" + AdCacheManager.buildKey(values), city, "");
            }
            if (TextUtils.equals(deal.local.type, "local_guide")) {
                ArrayList<String> values = new ArrayList<>();
                values.add(city);
                values.add(deal.dealId);
                values.add(deal.titleEx);
                AdCacheManager.trackPageView(context, "local-guide-detail" + AdCacheManager.buildKey(values), city, "");
            }
            if (TextUtils.equals(deal.local.type, "local_activity")) {
                ArrayList<String> values = new ArrayList<>();
                values.add(city);
                values.add(deal.dealId);
                values.add(deal.titleEx);
                AdCacheManager.trackPageView(context, "local-activity-detail" + AdCacheManager.buildKey(values), city, "");
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, Object> otherTrackData = new HashMap<>();
        otherTrackData.put("ad_type", adType);
        otherTrackData.put("category_value", categoryValue);
        HashMap<String, Object> ripData = new HashMap<>();
        ripData.put("dealId", dealId);
        ripData.put("type", "local");
        ripData.put("fromPage", fromPage);
        ripData.put("fromObj", fromObj);
        ripData.put("rip", rip);
        ripData.put("rip_position", ripPosition);
        ripData.put("rip_value", ripValue);
        eventLogger.logDealView(ripData, otherTrackData, null);
    }

    @Override
    public void onCreatePribeNex() {
        App.createPribeNexTransaction = createPribeNexTag = "create_ms" + System.currentTimeMillis();
        if (deal != null) {
            String city = "";
            if (deal.local != null && deal.local.city != null) {
                city = deal.local.city.getUrl();
            }
            AnalyticsEvent event = new AnalyticsEvent();
            event.label = "Local-" + (!TextUtils.isEmpty(city) ? city + "-" : "") + dealId;
            AnalyticsTracker.EventSender.send(
                    "LocalDeal",
                    "CreatePribenexPost",
                    null,
                    event);
        }
    }
}
