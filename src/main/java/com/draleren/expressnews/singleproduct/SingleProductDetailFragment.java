/*
 * Shows the detail page for one product: it fetches the product by id, renders it as a stack of
 * vlayout sections, and wires up a bottom toolbar for share, comment, favorite and buy. The
 * sections are the header image, other deals, user posts, tags, comments, an ad slot, and then the
 * similar, hot, recently viewed, subject and guess-you-like lists. Data arrives through
 * SingleProductApi3 callbacks into onResponse, routed by string flags: the detail response stores
 * the product, builds the base sections through setupRecycler and fires a second request whose
 * result refreshAdapters appends as recommendation sections. The product field is the shared state
 * that many entry points check before acting, and buy clicks go through openBuyUrl while every
 * share channel builds its link with buildShareUrl. Favorites, a local broadcast receiver for
 * login and WeChat share results, and page-view and read-time analytics are tied to onCreate,
 * onResume, onPause and onDestroy.
 */
package com.draleren.expressnews.singleproduct;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.DetailsSpsResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductApi3;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SpListResponse;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSON;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.widget.BottomToolbar;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.ShareDialog;
import com.mb.library.ui.widget.TimeDownView;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.comment.fragment.DetailCommentFragment;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollectionPage;
import com.draleren.expressnews.dataengine.user.model.FavoriteContent;
import com.draleren.expressnews.local.ItemActions;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.search.SearchMultiActivity;
import com.draleren.expressnews.singleproduct.adapter.SpDetailDealAdapter;
import com.draleren.expressnews.singleproduct.adapter.SpDetailItemAdapter;
import com.draleren.expressnews.singleproduct.adapter.SpDetailUgcAdapter;
import com.draleren.expressnews.singleproduct.adapter.SpRelatedSpsAdapter;
import com.draleren.expressnews.user.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.qqlogin.AdTrackInfo;
import callback.AdapterCallbacks;
import app.product.Category;
import config.AppConfig;
import config.AppSwitch;
import date.DateFormatter;
import de.com.belvonor.android.R;
import device.DeviceInfo;
import appinfo.PackageUtil;
import dialog.ConfirmDialog;
import facebookshare.FacebookShareHelper;
import app.favorites.CreateFavoritesDialog;
import app.favorites.FavoriteToast;
import app.favorites.FavoritesPickerDialog;
import image.ImageUrlUtil;
import io.reactivex.rxjava3.disposables.Disposable;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.product.GuessLikeResult;
import app.product.ProductDetail2;
import app.product.ProductDetail2;
import app.product.SpDetailSpsResult;
import app.product.SpFilterCondition;
import app.product.SubjectInfo;
import app.net.UrlUtils;
import permission.PermissionUtil;
import com.tencent.tauth.Tencent;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import repository.FavoritesRepository;
import recent.RecentViewManager;
import app.route.Navigator;
import app.route.WeChatShare;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.model.share.ShareContent2;
import app.model.share.ShareData;
import com.facebook.share.Sharer.Result;
import share.ShareHelper;
import share.ShareTexts;
import source.SourceRouter;
import tag.FilterTag;
import executor.TaskExecutor;
import toast.ToastUtil;
import app.analytics.AnalyticsLogger;
import account.UserSession;
import app.util.ActivityUtil;
import app.util.AppVariant;
import app.util.ClipboardUtil;
import app.util.KeyboardUtil;
import util.ShareRewardHelper;

//单品详情
public class SingleProductDetailFragment extends DetailCommentFragment<ProductDetail2> implements ItemActions.ItemActionListener,
        BottomToolbar.ItemClickListener, SingleProductHeader.ActionListener,
        com.draleren.expressnews.local.callback.ShareTotalListener, com.draleren.expressnews.local.ShareCallbacks.DismissListener {

    // 本地变量
    private int titleHeight = 0;
    /**
     * Set to true on the first drag and never set back to false in this class; until then each
     * scroll callback forces the transparent title bar, so scrolling that happens before any user
     * drag keeps the bar see-through.
     */
    private boolean userScrolled = false;
    /**
     * Defaults to an empty string and is sent with both the detail request and the recommendation
     * request when the caller's bundle has no discountId.
     */
    private String discountId = "";
    private String dealId;
    private boolean isAdvertiser;
    private String resId2;
    private String resType2;
    /**
     * Also compared with "countdown" to turn on the flash-sale bar and timer, passed to the share
     * dialog and header, and sent as the aggr query parameter in share links when non-empty.
     */
    private String aggInfo = "";//优惠类型信息
    private AbTest abTest;
    private String rip;
    private String ripPosition;
    private String position;//点击位置
    private String ripValue;
    private String adType;
    private String categoryValue;
    private String fromObj;
    private String fromPage;
    /**
     * Next guess-you-like page to request. It is reset to 1 on each successful detail response,
     * and updateGuessLikeList advances it only after a full batch of 20 items.
     */
    private int page = 1;
    /**
     * Set together with App.wxShareTag when a WeChat share starts from the share dialog. The
     * receiver only counts a success while both still hold the same value.
     */
    private String wxShareKey = "";
    /**
     * pauseTime and resumeTime hold wall-clock milliseconds stamped in onPause and onResume;
     * trackPageLeave sends them as whole seconds.
     */
    private long pauseTime;
    private long resumeTime;
    /**
     * isClicked is set by buy clicks and isSlidden by any non-zero vertical scroll; onResume
     * clears both so each visible stretch is reported on its own.
     */
    private boolean isClicked;
    private boolean isSlidden;
    /**
     * Read from the serializable "datastr" bundle entry and may stay null; its index is logged
     * only when non-negative, and its keyword and storeId only when non-empty.
     */
    private AdTrackInfo adTrackInfo;
    /**
     * Created on first use in showFavoriteToast and reused afterwards.
     */
    private FavoriteToast toast;
    /**
     * Registered on the local broadcast bus in onCreate and unregistered in onDestroy.
     */
    private ShareResultReceiver shareReceiver2;

    /**
     * Points to the same view as recyclerView; the share dialog and ShareRewardHelper use it as
     * their anchor.
     */
    private View shareAnchorView;
    /**
     * Used only by trackPageLeave for the read-time event; page views and clicks go through the
     * inherited eventLogger.
     */
    private AnalyticsLogger trackingHelper;

    // 组件变量
    private ImageButton backButton;
    private ImageButton moreButton;
    private View titleHintLayout; // 标题栏（默认透明、下拉变实底）
    private TextView titleHintText; // 标题栏文字
    private View titleLine; // 标题栏分隔线
    private SmartRefreshLayout refreshLayout5;
    private TimeDownView timeDownView;
    private RelativeLayout flashSaleLayout;
    private TextView flashSaleTitle;
    private LinearLayout timeDownLayout;

    /**
     * Its view becomes the first list section, and its image height sets the scroll threshold for
     * the flash-sale bar.
     */
    private SingleProductHeader productHeaderHelper;
    /**
     * Recreated by addHelperSection each time setupRecycler runs.
     */
    private ImageGroup headerHelper;
    /**
     * A single dialog reused for submit-success tips; onSubmitResult clears it before filling in
     * new text.
     */
    private ConfirmDialog tipDialog;
    private SingleProductApi3 productApi;
    private FavoritesRepository dataRepository;

    private DelegateAdapter delegateAdapter;
    private Tencent tencentApi;
    /**
     * Set by shareToWechat3 before each WeChat share so that ShareResultReceiver can label a
     * success as moments or friends.
     */
    private boolean shareToMoments = false;
    /**
     * The ordered list of sections given to delegateAdapter. After any add or remove, setAdapters
     * must be called again for the change to show; setupRecycler clears it on each successful
     * detail load.
     */
    private final LinkedList<DelegateAdapter.Adapter> adapterList = new LinkedList<>();
    /**
     * Null until the first successful detail response, and replaced by every later one, even when
     * that response carries no data.
     */
    private ProductDetail2 product; //线报数据

    /**
     * The accumulated guess-you-like items across pages. The same instance is handed to
     * SpRelatedSpsAdapter, and onRelatedSpClick looks items up in it by position.
     */
    private final ArrayList<ProductDetail2> relatedSps = new ArrayList<>();//加载更多相关产品数据
    /**
     * Holds only the most recent guess-you-like batch; updateGuessLikeList copies it into
     * relatedSps and checks its size against the page size of 20.
     */
    private final ArrayList<ProductDetail2> guessLikes = new ArrayList<>();//加载“猜你喜欢”
    private final ArrayList<ProductDetail2> similarList = new ArrayList<>();//加载“类似商品”
    private final ArrayList<ProductDetail2> hotList = new ArrayList<>();//加载“近期热销”
    private final ArrayList<ProductDetail2> historyList = new ArrayList<>();//加载“浏览历史”
    /**
     * Shown only when the running package name matches the single package checked in
     * refreshAdapters.
     */
    private final ArrayList<SubjectInfo> adviseSubjects = new ArrayList<>();//相关的好物插件
    private Context appContext;
    private SpRelatedSpsAdapter relatedSpsAdapter;
    private SpDetailDealAdapter dealAdapter;
    private SingleViewSubAdapter moreDealsAdapter;
    private SpDetailUgcAdapter ugcAdapter;
    private SpDetailItemAdapter sameItemAdapter;
    private SpDetailItemAdapter hotItemAdapter;
    private SpDetailItemAdapter seenItemAdapter;
    private SpDetailItemAdapter subjectItemAdapter;
    private View guessLikeHeader;

    /**
     * A method reference stored once, so the share dialog, which is created once and reused,
     * always calls back into onShareSelected.
     */
    private final ShareDialog.OnItemListener shareItemListener = this::onShareSelected;


    /**
     * Builds the arguments that onCreate reads back. spId is stored under both the sp-id and
     * res-id keys, the caller's bundle is nested under "extra_bundle" only when it is non-null,
     * and the remaining entries are fixed type strings and codes.
     */
    public static SingleProductDetailFragment newInstance(String spId, int eventId, Bundle bundle) {
        SingleProductDetailFragment fragment = new SingleProductDetailFragment();

        Bundle args = new Bundle();
        args.putString("extra_sp_id", spId);
        args.putString("extra_res_id", spId);
        if (bundle != null) {
            args.putBundle("extra_bundle", bundle);
        }
        args.putInt("extra_event_id", eventId);
        args.putString("extra_type", "sp");
        args.putString("extra_res_type", "sp");
        args.putInt("extra_complaint_res_type", 304);
        fragment.setArguments(args);

        return fragment;
    }

    //销毁页面
    private void closePage() {
        // Leaves full-screen mode and releases the header before finishing, so the activity closes
        // with the status bar visible; when the fragment is detached, getActivity returns null and
        // the finish step is skipped.
        setFullScreen(0);
        dismissStickyHeader();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void setFullScreen(int mode) {
        //mode 0 显示statusBar   大于0 全屏模式 不显示statusBar
        KeyboardUtil.setFullScreenMode(this, mode > 0);
    }

    private void dismissStickyHeader() {
        if (productHeaderHelper != null) {
            productHeaderHelper.release();
        }
    }

    //是否有数据
    private boolean isDataLoaded() {
        return product != null;
    }

    //数据未加载时可选择提示
    private boolean ensureDataLoaded(boolean showToast) {
        // Returns false while product is null. Callers return early on false, so this check guards
        // every later step that dereferences product.
        if (!isDataLoaded()) {
            if (showToast) {
                ToastUtil.show("数据未初始化...");
            }
            return false;
        }
        return true;
    }

    //点击底部工具栏
    @Override
    public void onItemClick(int id) {
        // Every toolbar action needs the detail data.
        if (!isDataLoaded()) {
            ToastUtil.show("数据未初始化...");
            return;
        }
        // Every branch below can read product safely, because the check above returns early when
        // it is null.
        switch (id) {
            case BottomToolbar.ITEM_SHARE:
                showShareDialog();
                break;
            case BottomToolbar.ITEM_COMMENT:
                onCommentClicked();
                break;
            //添加收藏夹
            case BottomToolbar.ITEM_FAVORITE:
                // Reads the current favorite flag to decide the direction. Adding also logs a
                // deal_fav event and removing does not, while the bookmark click event is sent in
                // both cases.
                if (isFavorite()) {
                    cancelFavorite();
                } else {
                    addFavorite();
                    trackShareEvent("deal_fav", "");
                }
                AnalyticsTracker.EventSender.sendEvent("dm-sp-click", "click-dm-spdetail-bookmark", AnalyticsParams.forPage("spdetail"));
                break;
            case BottomToolbar.ITEM_BUY:
                if (AppSwitch.isAnalyticsEnabled()) {
                    trackBuyClick("buy-dm-spdetail-instantbuybutton");
                }
                // A null URL makes openBuyUrl fall back to the product's converted URL.
                onBuyClick(0, null);
                break;
            default:
                break;
        }
    }

    //购买打点
    private void trackBuyClick(String eventLabel) {
        // contentId joins spId and the display title with a dash, so spId "88" and title "Lamp"
        // give "88-Lamp"; categoryPath is filled in only when Google Analytics info exists.
        if (product == null) return;
        if (AppSwitch.isAnalyticsEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.contentType = "sp";
            event.source = "dm";
            event.contentId = product.spId + "-" + product.getDisplayTitle();
            event.storeName = product.storeName;

            if (product.getGoogleAnalyticsInfo() != null) {
                event.categoryPath = product.getGoogleAnalyticsInfo().getCategoryPath();
            }
            String pageInfo = AnalyticsParams.forPage("spdetail");
            AnalyticsTracker.EventSender.send("dm-sp-buy", eventLabel, pageInfo, event);
        }
    }

    //添加收藏夹
    private void addFavorite() {
        if (!ensureDataLoaded(true)) return;

        // Logged-out users are sent to LoginActivity instead. The later "loginok" broadcast makes
        // ShareResultReceiver call autoRefresh, which reloads the detail under the new session.
        if (!UserSession.isLoggedIn()) {
            Intent intent = new Intent(appContext, LoginActivity.class);
            startActivity(intent);
        } else {
            // The server's answer comes back through onResponse with the api_add_fav flag, and
            // onAddFavoriteResult then updates the checkmark and the count.
            doAddFavorite();
            if (isFavorite()) {
                bottomToolbar.setItemChecked(BottomToolbar.ITEM_FAVORITE, true);
            }
        }
    }

    //取消收藏
    private void cancelFavorite() {
        if (!ensureDataLoaded(true)) return;
        // Clears the checkmark before the request is sent; only a successful response in
        // onDelFavoriteResult changes the stored flag and count.
        bottomToolbar.setItemChecked(BottomToolbar.ITEM_FAVORITE, false);
        doDelFavorite();
    }

    @Override
    public void onAction(int type, String info) {
        // Both listener callbacks lead into onBuyClick, so header actions and item actions share
        // one buy path.
        onActionClick(type, info);
    }

    @Override
    public void onActionClick(int action, String param) {
        onBuyClick(action, param);
    }

    //点击打点
    private void trackClick(String eventLabel) {
        AnalyticsTracker.EventSender.sendClick("dm-sp-click", eventLabel, "spdetail");
    }

    //购买点击打点
    private void trackShareClick(int buyType) {
        // Logs the buy click as a "de.sp" click page event. extra carries the referral fields, and
        // fromObj is the title-link constant for item-detail clicks and the buy-button constant
        // for every other type.
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("rip", rip);
        extra.put("rip_position", ripPosition);
        extra.put("rip_value", ripValue);
        extra.put("fromPage", "xq");
        String fromObj = buyType == ACTION_ITEM_DETAIL ? AnalyticsLogger.TITLE_LINK : AnalyticsLogger.BUY_BUTTON;
        extra.put("fromObj", fromObj);

        HashMap<String, Object> fields = new HashMap<>();
        // product is read without a null check; the only caller, onBuyClick, runs this after
        // confirming product is set.
        fields.put("itemId", product.discountId);
        fields.put("ad_type", adType);
        fields.put("category_value", categoryValue);
        // Ad fields are optional: index is added only when non-negative, and keyword and storeId
        // only when non-empty.
        if (adTrackInfo != null) {
            if (adTrackInfo.getIndex() >= 0) {
                fields.put("index", adTrackInfo.getIndex());
            }
            if (!TextUtils.isEmpty(adTrackInfo.getKeyword())) {
                fields.put("keyword", adTrackInfo.getKeyword());
            }
            if (!TextUtils.isEmpty(adTrackInfo.getStoreId())) {
                fields.put("storeId", adTrackInfo.getStoreId());
            }
        }
        eventLogger.logPageEvent("de.sp", "click", extra, fields, null, null);
    }

    //打开购买链接（外部，内部链接）
    private void openBuyUrl(int buyType, String buyUrl) {
        // An empty or null explicit URL falls back to convertedProductUrl, so the toolbar and
        // header can pass null.
        if (TextUtils.isEmpty(buyUrl)) {
            buyUrl = product.convertedProductUrl;
        }

        String id = product.spId;
        String dealId = String.valueOf(product.dealId);

        // name follows the Chinese-content setting and is used only for source recording below.
        String name = SettingsUtil.isComNewsChEnabled() ? product.titleCn : product.titleEn;
        String store = product.dealSummary;
        if (AppSwitch.isAnalyticsEnabled()) {
            // Picks the analytics label from the buy type. For example, onUgcBuyClick passes 3 for
            // a post and 4 otherwise, and both map to buy-dm-spdetail-ugcpic; a type that matches
            // no branch uses the instant-buy label.
            String eventLabel;
            if (buyType == ACTION_ITEM_DETAIL) {
                eventLabel = "buy-dm-spdetail-title";
            } else if (buyType == 3 || buyType == 4) {
                eventLabel = "buy-dm-spdetail-ugcpic";
            } else if (buyType == ACTION_STORE) {
                eventLabel = "buy-dm-spdetail-directbuybutton";
            } else if (buyType == ACTION_IMAGE) {
                eventLabel = "buy-dm-spdetail-pic";
            } else {
                eventLabel = "buy-dm-spdetail-instantbuybutton";
            }

            AnalyticsEvent event = new AnalyticsEvent();
            event.contentType = "sp";
            event.source = "dm";
            event.contentId = id + "-" + product.getDisplayTitle();

            event.storeName = product.storeName;

            if (product.getGoogleAnalyticsInfo() != null) {
                event.categoryPath = product.getGoogleAnalyticsInfo().getCategoryPath();
            }
            String pageInfo = AnalyticsParams.forPage("spdetail");
            AnalyticsTracker.EventSender.send("dm-sp-buy", eventLabel, pageInfo, event);
        }
        // Records the source before navigating, using the product's deal id and not spId.
        SourceRouter.recordSourceDetail(appContext, dealId, "sp", name);

        Uri uri = Uri.parse(buyUrl);
        // Only URLs whose path contains "exec" get the referral, protocol and click_page
        // parameters; other URLs are opened unchanged.
        if (uri != null && uri.getPath() != null && uri.getPath().contains("exec")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("rip", rip);
            params.put("rip_position", ripPosition);
            params.put("rip_value", ripValue);
            params.put("protocol", "1.1.34");
            // When the user has turned dm data off, the dm_data parameter is left out entirely.
            // Otherwise it holds the non-empty ad and resource fields plus is_advertiser and
            // abtest, serialized with fastjson and then URL-encoded.
            if (!SettingsUtil.isDmDataDisabled(appContext)) {
                try {
                    HashMap<String, Object> dmData = new HashMap<>();

                    if (!TextUtils.isEmpty(adType))
                        dmData.put("ad_type", adType);
                    if (!TextUtils.isEmpty(categoryValue))
                        dmData.put("category_value", categoryValue);
                    if (!TextUtils.isEmpty(resId2))
                        dmData.put("res_id", resId2);
                    if (!TextUtils.isEmpty(resType2))
                        dmData.put("res_type", resType2);
                    dmData.put("is_advertiser", isAdvertiser);

                    if (abTest != null) {
                        dmData.put("abtest", abTest);
                    }
                    // Every Java platform must support UTF-8, so the catch below is not expected
                    // to run.
                    params.put("dm_data", URLEncoder.encode(JSON.toJSONString(dmData), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            params.put("click_page", "dpzq_xq");
            // click_page is added whatever the dm-data setting is, and appendParams merges the
            // whole map into the URL.
            buyUrl = UrlUtils.appendParams(buyUrl, params);
        }


        String title = SettingsUtil.isComNewsChEnabledForContext(appContext) ? "单品详情" : "Single Product Detail";

        // Opening in an external app needs both the product flag and a user setting that does not
        // force in-app pages. The deeplink prefers openInExternalAppUrl and falls back to the
        // tracked buyUrl, which is also passed in extra.
        if (product.openInExternal && !SettingsUtil.isCloseInExternal(appContext)) {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("coupon", store);
            extra.put("title", title);
            extra.put("buyUrl", buyUrl);

            String deeplink = buyUrl;
            String openInExternalUrl_app = product.openInExternalAppUrl;
            if (!TextUtils.isEmpty(openInExternalUrl_app)) {
                deeplink = openInExternalUrl_app;
            }

            Navigator.openExternal(appContext, product.openInExternalAppScheme, deeplink, extra);
        } else {

            // Otherwise the page opens in-app, with dealSummary and the localized page title
            // passed to openWebUrl.
            Navigator.openWebUrl(store, title, buyUrl, appContext);
        }
    }

    //购买点击
    private void onBuyClick(int buyType, String explicitBuyUrl) {
        // Marks the visit as clicked for trackPageLeave, opens the URL, then logs the click; when
        // no product is loaded, nothing happens.
        if (product != null) {
            isClicked = true;
            openBuyUrl(buyType, explicitBuyUrl);
            trackShareClick(buyType);
        }
    }

    // 触发添加收藏的动作
    private void doAddFavorite() {
        // showLoading here is matched by hideLoading in onResponse or onFailure; the flag string
        // is what routes the reply to onAddFavoriteResult.
        if (product != null) {
            showLoading();
            productApi.setFavorite(product.spId, true, this, "api_add_fav");
        }
    }

    // 触发删除收藏的动作
    private void doDelFavorite() {
        if (product != null) {
            showLoading();
            productApi.setFavorite(product.spId, false, this, "api_del_fav");
        }
    }

    //刷新收藏夹和分享按钮
    private void updateFavoriteLabels() {
        // The Like and Share defaults are applied even without data. With data, positive counts
        // replace the text: favoriteNum 12 shows "12", while 0 shows the localized Favorite word.
        String likeStr = SettingsUtil.isComNewsChEnabledForContext(appContext) ? "赞" : "Like";
        String shareStr = SettingsUtil.isComNewsChEnabledForContext(appContext) ? "分享" : "Share";
        if (isDataLoaded()) {
            boolean isFavorited = product.favorite;
            int favNum = product.favoriteNum;
            bottomToolbar.setItemChecked(BottomToolbar.ITEM_FAVORITE, isFavorited);
            String favText = SettingsUtil.isComNewsChEnabledForContext(appContext) ? "收藏" : "Favorite";
            String favLabel = favNum > 0 ? String.valueOf(favNum) : favText;
            bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, favLabel);

            int shareNum = product.shareNum;
            if (shareNum > 0) {
                shareStr = String.valueOf(shareNum);
            }
        }
        bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, shareStr);
        bottomToolbar.setItemText(BottomToolbar.ITEM_LIKE, likeStr);
    }

    //查询是否在收藏夹中
    private boolean isFavorite() {
        return product != null && product.favorite;
    }

    //刷新页面
    @Override
    public void reloadData() {
        // Runs the inherited reload first, then requests the detail again through type 0.
        super.reloadData();
        loadData(0);
    }

    //分享到邮箱
    @Override
    protected void shareByEmail() {
        // The source is recorded before the intent is built. Subject and body are filled in only
        // when data is loaded; otherwise the chooser still opens with an empty message.
        SourceRouter.recordSource(appContext, "email");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, "");

        if (isDataLoaded()) {
            String title = buildShareTitle();
            String shareUrl = buildShareUrl(product.referUrl, "email", "social", "android_email_share", product.spId, "product_");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            String detail_text = SettingsUtil.isComNewsChEnabledForContext(appContext) ? "详情请看:" : "Detail:";
            intent.putExtra(Intent.EXTRA_TEXT, detail_text + shareUrl + " \n\n\n" + ShareTexts.getDownloadText(appContext));
        }

        String by_email_text = SettingsUtil.isComNewsChEnabledForContext(appContext) ? "折扣分享" : "Deal";
        startActivity(Intent.createChooser(intent, by_email_text));
    }

    //分享到facebook
    @Override
    public void shareToFacebook() {
        // Returns silently when Facebook sharing is unavailable, and with a toast when data is
        // missing. On success, both the dialog and any reward helper are notified; an error is
        // only printed, and a cancel does nothing.
        if (!PermissionUtil.isFacebookAvailable(appContext)) {
            return;
        }
        if (!ensureDataLoaded(true)) {
            return;
        }
        SourceRouter.recordSource(appContext, "facebook");

        // product cannot be null after ensureDataLoaded passes, so shareContent is built here.
        ShareContent shareContent = null;
        if (product != null) {
            String url = buildShareUrl(product.referUrl, "facebook", "social", "android_facebook_share", product.spId, "product_");
            shareContent = FacebookShareHelper.createShareContent(buildShareTitle(), product.imgUrl, url);
        }
        FacebookShareHelper.getInstance().share(getActivity(), shareContent, new FacebookCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                if (shareDialog != null) {
                    shareDialog.onShareSuccess();
                }
                if (rewardHelper != null) {
                    rewardHelper.onShareSuccess();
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

    //分享到QQ好友
    @Override
    protected void shareToQq() {
        // There is no data check here: without a product, only req_type and appName are sent. A
        // new Tencent instance is created for each share, and the SDK call is posted to the
        // handler, with results going to the inherited qqShareListener.
        if (!PermissionUtil.isQqAvailable(appContext)) {
            return;
        }

        SourceRouter.recordSource(appContext, "qq");

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (product != null) {
            String targetUrl = buildShareUrl(product.referUrl, "qq", "social", "android_qq_share", product.spId, "product_");
            params.putString("title", buildShareTitle());
            params.putString("summary", product.storeName);
            params.putString("targetUrl", targetUrl);
            params.putString("imageUrl", product.imgUrl);
        }
        params.putString("appName", getString(R.string.app_name));
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", appContext);
        handler.post(() -> shareQqMessage(params));
    }

    //分享到QQ空间
    @Override
    protected void shareToQzone() {
        // Follows the same flow as shareToQq, but uses the qzone campaign, passes the image as a
        // one-item list, and leaves out appName.
        if (!PermissionUtil.isQqAvailable(appContext)) {
            return;
        }

        SourceRouter.recordSource(appContext, "qqzone");

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (product != null) {
            String targetUrl = buildShareUrl(product.referUrl, "qq", "social", "android_qzone_share", product.spId, "product_");
            params.putString("title", buildShareTitle());
            params.putString("summary", product.storeName);
            params.putString("targetUrl", targetUrl);

            ArrayList<String> imgUrls = new ArrayList<>();
            imgUrls.add(product.imgUrl);
            params.putStringArrayList("imageUrl", imgUrls);
        }
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", appContext);
        handler.post(() -> shareQzone(params));
    }

    //获取分享链接地址
    private String buildShareUrl(String baseUrl, String utmSource, String utmMedium, String campaign, String spId, String contentPrefix) {
        // Rewrites the first occurrence of the regional host string to the main host before adding
        // any parameters.
        if (baseUrl != null && baseUrl.contains("shop-cn.example")) {
            baseUrl = baseUrl.replaceFirst("shop-cn.example", "shop.example");
        }

        // Promoter users get a campaign built from their code, the content id and today's date.
        // For example, code "p7", prefix "product_" and spId "123" on a WeChat friend share give
        // "crgroup_p7_product_123_" plus the yyyyMMdd date; a code stored as the literal "null"
        // counts as missing.
        if (SettingsUtil.isSharePromoter(appContext) && !TextUtils.isEmpty(SettingsUtil.getPromoterCode(appContext))
                && !TextUtils.equals(SettingsUtil.getPromoterCode(appContext), "null")) {
            if (TextUtils.equals(campaign, "android_wechat_share")) {
                campaign = "crgroup_" + SettingsUtil.getPromoterCode(appContext) + "_" + contentPrefix + spId + "_" + DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
            } else if (TextUtils.equals(campaign, "android_moment_share")) {
                campaign = "crpyq_" + SettingsUtil.getPromoterCode(appContext) + "_" + contentPrefix + spId + "_" + DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
            } else if (TextUtils.equals(campaign, "android_copylink_share")) {
                campaign = "crlink_" + SettingsUtil.getPromoterCode(appContext) + "_" + contentPrefix + spId + "_" + DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
            }
        }

        // The campaign is sent twice, as s and as utm_campaign; aggr is added only when aggInfo is
        // non-empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("s", campaign);
        params.put("utm_source", utmSource);
        params.put("utm_medium", utmMedium);
        params.put("utm_campaign", campaign);
        if (!TextUtils.isEmpty(aggInfo)) {
            params.put("aggr", aggInfo);
        }

        // utm_content is the prefix, spId and device id, followed by the user id when logged in or
        // the device id again, for example "product_123_d1_u9" or "product_123_d1_d1".
        StringBuilder sb = new StringBuilder(contentPrefix);
        sb.append(spId);
        sb.append("_").append(DeviceInfo.getDeviceId(appContext));
        sb.append("_");
        if (UserSession.isLoggedIn()) {
            sb.append(UserSession.getUserId());
        } else {
            sb.append(DeviceInfo.getDeviceId(appContext));
        }
        params.put("utm_content", sb.toString());

        // The site code comes from the build variant, and the main package chooses cn or us by
        // channel name; a variant that matches none of the checks adds no x_from_site.
        if (AppVariant.isMainPackage(appContext)) {
            if (TextUtils.equals(App.channelName, "dm_domestic")) {
                params.put("x_from_site", "cn");
            } else {
                params.put("x_from_site", "us");
            }
        } else if (AppVariant.isUk(appContext)) {
            params.put("x_from_site", "uk");
        } else if (AppVariant.isCanada(appContext)) {
            params.put("x_from_site", "ca");
        } else if (AppVariant.isAustralia(appContext)) {
            params.put("x_from_site", "au");
        } else if (AppVariant.isFrance(appContext)) {
            params.put("x_from_site", "fr");
        } else if (AppVariant.isGermany(appContext)) {
            params.put("x_from_site", "de");
        }

        return UrlUtils.appendParams(baseUrl, params);
    }

    //是否可以进行评论
    @Override
    protected boolean canPost() {
        // Posting is refused with a toast both when no product is loaded and when comments are
        // disabled.
        if (!isCommentEnabled()) {
            ToastUtil.show("该折扣禁止评论！");
            return false;
        }
        return true;
    }

    //分享到短信
    @Override
    protected void shareBySms() {
        SourceRouter.recordSource(appContext, "message");

        Uri smsUri = Uri.parse("smsto:");
        Intent intent = new Intent();
        intent.setData(smsUri);

        if (isDataLoaded()) {
            // The body is the tracked share URL, a newline, then the title from buildSmsBody.
            intent.putExtra("sms_body", buildSmsBody());
        }
        intent.setAction(Intent.ACTION_SENDTO);
        // Targets the default SMS app when the system reports one; without one the system chooses,
        // and a device with no handler gets a toast instead of an exception.
        String defaultPackage = Telephony.Sms.getDefaultSmsPackage(appContext);
        if (defaultPackage != null) {
            intent.setPackage(defaultPackage);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("系统中未能找到信息应用");
        }
    }

    //创建短信分享内容
    private String buildSmsBody() {
        String title = buildShareTitle();
        // buildShareTitle dereferences product, so this method is only reached after isDataLoaded
        // has passed in shareBySms.
        String url = product != null ? buildShareUrl(product.referUrl, "message", "social", "android_text_share", product.spId, "product_") : "";
        StringBuilder msg = new StringBuilder();
        msg.append(url).append("\n").append(title);
        return msg.toString();
    }

    //分享到微信
    @Override
    protected void shareToWechat(boolean isCircle) {
        // Checks availability and data on the calling thread and records the channel, then builds
        // and sends the share through TaskExecutor.
        if (!PermissionUtil.isAvailable(appContext, PermissionUtil.WECHAT)) {
            return;
        }
        if (!ensureDataLoaded(true)) {
            return;
        }

        SourceRouter.recordSource(appContext, isCircle ? "wechatfriend" : "wechat");
        TaskExecutor.execute(() -> shareToWechat3(isCircle));
    }

    //组装分享到微信的信息
    private void shareToWechat3(boolean isCircle) {
        // Checks product again because this runs later through the executor; shareToMoments is set
        // before sending so the receiver can label the success.
        if (product == null) return;
        ShareContent2 share = product.share;
        shareToMoments = isCircle;
        String miniprogramPath;
        if (isCircle) {
            miniprogramPath = buildShareUrl(product.referUrl, "wechat", "social", "android_moment_share", product.spId, "product_");
        } else {
            miniprogramPath = buildShareUrl(product.referUrl, "wechat", "social", "android_wechat_share", product.spId, "product_");
        }
        String title = buildShareTitle();

        String thumbUrl = ImageUrlUtil.resize(product.imgUrl, 200, ImageUrlUtil.MODE_FIT);

        // Only friend shares can go out as a mini-program, and only when the product's share data
        // includes one. Moments shares, and products without a mini-program, share a web page
        // whose URL is the tracked link.
        if (!isCircle && share != null && share.miniprogram != null) {
            WeChatShare.getInstance(appContext).shareMiniProgram(title, share.desc, share.miniprogram.getMiniprogramId(),
                    share.miniprogram.getMiniprogramPath(), thumbUrl, miniprogramPath);
        } else {
            WeChatShare.getInstance(appContext).shareWebpage(miniprogramPath, title, product.storeName, thumbUrl, isCircle);
        }
    }

    //分享标题信息
    private String buildShareTitle() {
        // Prefers the discount price over the original price, then appends the display title, each
        // followed by a space: currency "$", discount "19.99" and title "Lamp" give "$19.99 Lamp
        // ". product must be non-null.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(product.discountPrice)) {
            sb.append(product.discountCurrencyType).append(product.discountPrice).append(" ");
        } else if (!TextUtils.isEmpty(product.originalPrice)) {
            sb.append(product.originalCurrencyType).append(product.originalPrice).append(" ");
        }
        if (!TextUtils.isEmpty(product.getDisplayTitle())) {
            sb.append(product.getDisplayTitle()).append(" ");
        }
        return sb.toString();
    }

    //初始化加载状态组件
    @Override
    protected void initLoadingBar() {
        // Expects the root view to exist. The inherited loadingBar is assigned even when the
        // lookup returns null, and the empty state and retry action are set before the spinner
        // starts.
        View root = getView();
        CustomLoadingBar bar = root.findViewById(R.id.custom_loading_bar);
        loadingBar = bar;
        if (bar != null) {
            bar.setEmptyButtonVisibility(View.GONE);
            loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
            loadingBar.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_subject_list_history));
            loadingBar.setRetryButtonListener(() -> retryLoad());
            loadingBar.startLoading();
        }
    }

    //重试加载
    private void retryLoad() {
        // Shows the spinner at once, then calls reloadData 1500 ms later through the bar's
        // postDelayed.
        loadingBar.startLoading();
        loadingBar.postDelayed(this::reloadData, 1500L);
    }

    //分享数变化
    @Override
    public void onTotalChanged(int newCount) {
        // The update is posted to the handler so that the toolbar is touched from the handler's
        // thread.
        handler.post(() -> showShareCount(newCount));
    }

    //显示分享数
    private void showShareCount(int newCount) {
        // Counts of zero or less change nothing; a positive count is also written into product so
        // that later label refreshes keep it.
        if (newCount > 0) {
            String text = String.valueOf(newCount);
            bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, text);
            if (product != null) {
                product.shareNum = newCount;
            }
        }
    }

    //复制链接
    @Override
    protected void copyLink() {
        SourceRouter.recordSource(appContext, "copylink");
        // Copies the tracked link with the title on the next line; without a product, an empty
        // string is copied.
        String title = product != null
                ? buildShareUrl(product.referUrl, "copylink", "social", "android_copylink_share", product.spId, "product_") + "\n" + buildShareTitle()
                : "";
        String result = SettingsUtil.isComNewsChEnabledForContext(appContext) ? "已经复制到粘贴板" : "Copy success";
        ClipboardUtil.copyText(appContext, title, result);
    }

    //分享成功后通知分享窗口
    @Override
    public void dismissShareDialogs() {
        // Notifies whichever of the dialog and the reward helper currently exists that the share
        // succeeded.
        if (shareDialog != null) {
            shareDialog.onShareSuccess();
        }
        if (rewardHelper != null) {
            rewardHelper.onShareSuccess();
        }
    }

    //弹窗提示
    @Override
    protected void onSubmitResult(Message msg) {
        super.onSubmitResult(msg);
        // Message 11 is sent from onActivityResult after a successful submit. The reused dialog is
        // cleared before its texts are set. Any exception is printed and swallowed, and one thrown
        // before hideLoading also skips that call.
        try {
            // 提交成功后给提示
            if (msg.what == 11 && getContext() != null) {
                tipDialog.clear();

                tipDialog.setTitle("提交成功");
                tipDialog.setMessage(getString(R.string.tips_disclosure_submit_success));
                tipDialog.setConfirmText("好的，我知道了");
                tipDialog.setSingleButton();
                tipDialog.show();
            }
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载详情或猜你喜欢数据
    @Override
    protected void loadData(int sortType) {
        // Type 0 requests the detail with the stored discountId, and type 4 requests
        // guess-you-like page number page with 20 items; any other value sends nothing.
        if (sortType == 0) {
            productApi.loadDetail(spId, discountId, this, "api_sp_detail");
        } else if (sortType == 4) {
            //猜你喜欢
            productApi.loadGuessLike(spId, page, 20, this, "guess_like_sp_list");
        }
    }

    @Override
    protected int getVisibleLimit(ProductDetail2 deal) {
        return Integer.MAX_VALUE;
    }

    //显示分享窗口
    protected void showShareDialog() {
        // The dialog is built once, with the product and aggInfo known at that moment, and then
        // reused, while shareData is rebuilt on every open. rewardHelper is cleared first, so
        // later success callbacks reach only the dialog.
        if (!ensureDataLoaded(true))
            return;
        AnalyticsTracker.EventSender.sendEvent("dm-sp-click", "click-dm-spdetail-share", AnalyticsParams.forPage("spdetail"));

        rewardHelper = null;
        if (shareDialog == null) {
            shareDialog = new ShareDialog(appContext, product, aggInfo);
            shareDialog.setOnItemListener(shareItemListener);
        }
        ShareData.ShareTarget shareTarget = createShareParams();
        shareData.setSharePlatform(shareTarget);
        shareDialog.shareData = shareData;
        shareDialog.setShareCallback(this);
        shareDialog.show(shareAnchorView);
    }

    //列表刷新
    @Override
    protected void onItemRefresh(Message msg) {
        // Ends the pull-to-refresh animation and, if the header never received a deal, gives it
        // empty HTML.
        super.onItemRefresh(msg);
        refreshPullLayout();
        if (!productHeaderHelper.dealLoaded) {
            productHeaderHelper.setHtmlContent("");
        }
    }

    //加载相关产品刷新
    private void updateGuessLikeList() {
        // Page 1 clears the list and finishes any refresh; later pages append. A batch under 20
        // marks no more data and leaves page as it is, while a full batch advances page. For
        // example, 20 items on page 1 set page to 2, and then 7 items from page 2 end loading with
        // no more data.
        if (page == 1) {
            relatedSps.clear();
            refreshLayout5.finishRefresh(100);
            refreshLayout5.setEnableLoadMore(true);

            if (guessLikes.size() < 20) {
                refreshLayout5.finishLoadMore(100, true, true);
            } else {
                refreshLayout5.setNoMoreData(false);
                page++;
            }
        } else {
            if (guessLikes.size() < 20) {
                refreshLayout5.finishLoadMore(100, true, true);
            } else {
                refreshLayout5.finishLoadMore(100, true, false);
                page++;
            }

        }
        // relatedSps is the adapter's own list, and its header is hidden while the list is empty.
        relatedSps.addAll(guessLikes);
        relatedSpsAdapter.setData(relatedSps);
        if (relatedSps.isEmpty()) {
            guessLikeHeader.setVisibility(View.GONE);
        } else {
            guessLikeHeader.setVisibility(View.VISIBLE);
        }
    }

    //view可见
    @Override
    public void onResume() {
        // Starts a new read interval: resumeTime is stamped and the click and scroll flags are
        // cleared.
        super.onResume();

        updateToolbarLabels();
        resumeTime = System.currentTimeMillis();

        isClicked = false;
        isSlidden = false;
    }

    //view不可见
    @Override
    public void onPause() {
        super.onPause();
        // Without a product, neither the page-leave event nor the read-time event is sent;
        // pauseTime is stamped before trackPageLeave reads it.
        if (product == null) {
            return;
        }

        AnalyticsEvent event = new AnalyticsEvent();
        event.contentType = "sp";
        event.source = "dm";
        event.contentId = spId + "-" + product.getDisplayTitle();
        event.storeName = product.storeName;

        if (product.getGoogleAnalyticsInfo() != null) {
            event.categoryPath = product.getGoogleAnalyticsInfo().getCategoryPath();
        }

        AnalyticsTracker.EventSender.sendPageLeave("dm-sp-spdetail", event);
        pauseTime = System.currentTimeMillis();
        trackPageLeave();
    }

    //刷新底部按钮
    private void updateToolbarLabels() {
        // When the count is zero, this uses the Chinese share word whatever the language setting
        // is.
        int shareNum;
        if (product != null) {
            shareNum = product.shareNum;
        } else {
            shareNum = 0;
        }
        String shareStr = shareNum > 0 ? String.valueOf(shareNum) : "分享";
        bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, shareStr);
        bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, "立即购买");
    }

    @Override
    public void onLeftTitleClick(View view) {
        closePage();
    }

    @Override
    public void onSedRightTitleClick(View view) {
        Intent intent = new Intent(appContext, SearchMultiActivity.class);
        intent.putExtra("fromPage", "deal_detail");
        startActivity(intent);
    }

    /**
     * Error consumer for refreshFavoriteStatus, which drops any failure of the favorite check.
     */
    private static void ignoreError(Throwable e) throws Throwable {
        //ignore this error
    }

    //头部组件设置
    @Override
    protected void initViews() {
        // The order matters: views and the header helper must exist before initData and the
        // title-bar helpers use them. The toolbar stays hidden until a detail response succeeds
        // and makes it visible.
        View view = getView();

        // reusable dialog
        tipDialog = new ConfirmDialog(appContext);
        tipDialog.setCallback(SingleProductDetailFragment.this);
        tipDialog.setOnDismissListener(SingleProductDetailFragment.this);
        tipDialog.setOnCancelListener(SingleProductDetailFragment.this);
        // 标题
        titleHintLayout = view.findViewById(R.id.title_hint_layout);
        titleHintText = view.findViewById(R.id.title_hint_text);
        titleLine = view.findViewById(R.id.title_view_line);
        backButton = view.findViewById(R.id.btn_back);
        moreButton = view.findViewById(R.id.imagebtn_more);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        bottomToolbar = view.findViewById(R.id.bottom_toolbar);
        bottomToolbar.setItemClickListener(this);
        // Sets an item mask; setToolbarVisible later switches between this value and another one
        // depending on whether comments are allowed.
        bottomToolbar.setVisibleItems(69649);
        bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, "立即购买");
        bottomToolbar.setVisibility(View.GONE);

        findAndSetupViews();
        productHeaderHelper = new SingleProductHeader(appContext, this);
        productHeaderHelper.setDealType(aggInfo);

        // 读取临界值
        titleHintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleHeight = titleHintLayout.getMeasuredHeight();
                ActivityUtil.removeOnGlobalLayoutListener(titleHintLayout.getViewTreeObserver(), this);
            }
        });

        initLoadingBar();
        initData();

        // When no product is loaded yet, this shows only the default labels.
        updateFavoriteLabels();
        onAfterPost();
        setTitleBarTransparent();
        trackPageView();
    }

    //统计跳转来源的页面
    private void trackPageView() {
        // Sends one view event. Page data carries the referral fields, with position added only
        // for deal search results. dm data carries the ad fields, and adds isFirstClick only for
        // either search-result rip; abtest is nested as JSON under extra, and a JSONException only
        // drops it.
        HashMap<String, Object> pageData = new HashMap<>();

        pageData.put("type", "sp");
        pageData.put("fromPage", fromPage);
        pageData.put("fromObj", fromObj);
        pageData.put("rip", rip);
        if ("dealsearchresult".equals(rip)) {
            pageData.put("position", position);
        }
        pageData.put("rip_position", ripPosition);
        pageData.put("rip_value", ripValue);

        pageData.put("id", spId);
        pageData.put("dealId", dealId);

        HashMap<String, Object> dmData = new HashMap<>();
        dmData.put("ad_type", adType);
        dmData.put("category_value", categoryValue);
        dmData.put("itemId", spId);
        dmData.put("newSp", Boolean.TRUE);
        dmData.put("res_id", resId2);
        if (adTrackInfo != null) {
            if (adTrackInfo.getIndex() >= 0) {
                dmData.put("index", adTrackInfo.getIndex());
            }
            if (!TextUtils.isEmpty(adTrackInfo.getKeyword())) {
                dmData.put("keyword", adTrackInfo.getKeyword());
            }
            if ("spsearchresult".equals(rip) || "dealsearchresult".equals(rip)) {
                dmData.put("isFirstClick", adTrackInfo.isFirstClick());
            }
        }
        if (abTest != null) {
            try {
                JSONObject extra = new JSONObject();
                extra.put("abtest", AnalyticsLogger.fieldsToJson(abTest));
                pageData.put("extra", extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        eventLogger.logView(pageData, dmData);
    }

    //监听滚动变换
    private void findAndSetupViews() {
        // The recycler also serves as the share anchor. Load-more stays off until the first
        // guess-you-like page is handled in updateGuessLikeList.
        View view = getView();

        flashSaleLayout = view.findViewById(R.id.rl_fash_sale);
        flashSaleTitle = view.findViewById(R.id.txt_fash_sale_title);
        timeDownLayout = view.findViewById(R.id.ll_time_down);
        timeDownView = view.findViewById(R.id.txt_time_down);
        flashSaleLayout.setVisibility(View.GONE);

        refreshLayout5 = view.findViewById(R.id.smart_refresh_layout);
        shareAnchorView = recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout5.setOnRefreshListener(this::onRefreshListener);
        refreshLayout5.setOnLoadMoreListener(this::onLoadMoreListener);
        refreshLayout5.setEnableLoadMore(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The running vertical offset since the list was last at the top; it is reset when the
            // top is reached and before the first drag.
            private int totalDy = 0;

            //倒计时抢购时滑过头图后显示抢购栏
            private void updateToolbarFromScroll(int dy) {
                totalDy += dy;
                // Shows the flash-sale bar for countdown deals only, once the offset exceeds 500
                // and also exceeds the header image height minus the title bar. With titleHeight
                // 150 and an image height of 900, totalDy 700 stays hidden (850) and 800 shows the
                // bar (950); the timer row hides once the countdown has finished.
                if ("countdown".equals(aggInfo) && totalDy > 500 && totalDy + titleHeight > productHeaderHelper.getImageHeight()) {
                    flashSaleLayout.setVisibility(View.VISIBLE);
                    timeDownLayout.setVisibility(timeDownView.isFinished() ? View.GONE : View.VISIBLE);
                } else {
                    flashSaleLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Any vertical movement counts as the user having scrolled, for the read-time
                // event.
                if (dy != 0) {
                    isSlidden = true;
                }
                if (userScrolled) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    // 当且仅当滑到最顶部的时候，标题栏透明
                    if (manager instanceof LinearLayoutManager) {
                        // At position 0, the list is exactly at the top only when the first
                        // child's screen y equals the recycler's own; any difference means the
                        // header has partly scrolled away.
                        int firstPosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                        if (firstPosition == 0) {
                            View headerView = getFirstChildView();
                            int[] location = new int[2];
                            recyclerView.getLocationOnScreen(location);
                            int[] headerLocation = new int[2];
                            if (headerView != null) {
                                headerView.getLocationOnScreen(headerLocation);
                            }
                            if (location[1] == headerLocation[1]) {
                                totalDy = 0;
                                setTitleBarTransparent();
                            } else {
                                setTitleBarSolid();
                            }
                        } else {
                            setTitleBarSolid();
                        }
                    }
                } else {
                    totalDy = 0;
                    setTitleBarTransparent();
                }

                updateToolbarFromScroll(dy);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a touch drag sets the flag; flings and programmatic scrolls do not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true;
                }
            }
        });
    }

    //改透明
    private void setTitleBarTransparent() {
        // The title text stays laid out but turns transparent, so the bar keeps the same measured
        // size in both states.
        backButton.setImageResource(R.drawable.title_icon_back_black);
        moreButton.setImageResource(R.drawable.title_icon_share_black);

        titleHintText.setTextColor(getResources().getColor(R.color.transparent));
        titleHintLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleLine.setVisibility(View.GONE);
    }

    private View getFirstChildView() {
        return recyclerView.getChildAt(0);
    }

    //改实底
    private void setTitleBarSolid() {
        // Uses an almost opaque white (alpha 249) for the background and a faint black divider
        // (alpha 25).
        backButton.setImageResource(R.drawable.title_icon_back_pink);
        moreButton.setImageResource(R.drawable.title_icon_share_pink);

        titleHintText.setTextColor(getResources().getColor(R.color.text_color_33));
        titleHintLayout.setBackgroundColor(Color.argb(249, 255, 255, 255));
        titleLine.setBackgroundColor(Color.argb(25, 0, 0, 0));
        titleLine.setVisibility(View.VISIBLE);
    }

    private void shareQqMessage(Bundle params) {
        // Runs from the handler post in shareToQq; tencentApi must already be created by then.
        tencentApi.shareToQQ(getActivity(), params, qqShareListener);
    }

    private void shareQzone(Bundle params) {
        tencentApi.shareToQzone(getActivity(), params, qqShareListener);
    }

    protected void initData() {
        // When it runs before a product is loaded, updateHeaderInfo changes nothing.
        notifyCommentAdapter();
        updateHeaderInfo();
    }

    private void refreshViews() {
        // Called after a successful detail response to redraw comments, end the pull-to-refresh,
        // and refresh the favorite and share labels.
        notifyCommentAdapter();
        refreshPullLayout();
        updateFavoriteLabels();
        onAfterPost();
    }

    private void notifyCommentAdapter() {
        RecyclerView.Adapter adapter = commentAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    //更改标题和底部按钮文字
    private void updateHeaderInfo() {
        // A null product leaves everything unchanged; otherwise the header gets the product, and
        // the toolbar mask follows commentDisabled.
        if (product != null) {
            titleHintText.setText(product.getDisplayTitle());
            productHeaderHelper.setDeal(product);
            bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, "立即购买");
            int shareCount = product.shareNum;
            if (shareCount > 0) {
                bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, String.valueOf(shareCount));
            } else {
                String shareStr = SettingsUtil.isComNewsChEnabledForContext(appContext) ? "分享" : "Share";
                bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, shareStr);
            }
            setToolbarVisible(!product.commentDisabled);
        }

    }

    //更改底部按钮显示和隐藏
    private void setToolbarVisible(boolean visible) {
        // Chooses between two item masks; the visible case uses the same mask that initViews sets.
        if (visible) {
            bottomToolbar.setVisibleItems(69649);
        } else {
            bottomToolbar.setVisibleItems(69633);
        }
    }


    @Override
    protected void onReplyClicked(String replyUserName) {
        // A reply needs loaded data; the click event is sent only when the inherited reply flow
        // actually starts.
        if (ensureDataLoaded(true)) {
            AnalyticsTracker.EventSender.sendEvent("dm-sp-click", "click-dm-spdetail-comment", AnalyticsParams.forPage("spdetail"));
            super.onReplyClicked(replyUserName);
        }
    }

    /** Opens the comment input for a new comment on the product (the host's answer to the 评论 action). */
    public void writeComment() {
        // Delegates entirely to the inherited reloadComments.
        reloadComments();
    }

    private void refreshPullLayout() {
        // Finishes the refresh animation after a 100 ms delay.
        refreshLayout5.finishRefresh(100);
    }

    //推荐数据返回后刷新组件
    private void refreshAdapters(Context context) {
        // Drops the current last section before appending recommendations; right after
        // setupRecycler, that is the ImageGroup section from addHelperSection. On an empty list,
        // LinkedList.removeLast throws NoSuchElementException.
        adapterList.removeLast();
        // Each recommendation list adds its section only when non-empty, and subjects also need
        // the one package name checked below; the guess-you-like header and list are always
        // appended last.
        if (similarList.size() > 0) {
            addSameSection(context);//相似产品
            sameItemAdapter.setSpId(spId);
            sameItemAdapter.setSpList(similarList);
        }
        if (hotList.size() > 0) {
            addHotSection(context);
            hotItemAdapter.setSpList(hotList);
        }

        if (historyList.size() > 0) {
            addSeenSection(context);
            seenItemAdapter.setSpList(historyList);
        }

        if ("com.belvonor.android".equals(PackageUtil.getPackageName(context)) && adviseSubjects.size() > 0) {
            addSubjectSection(context);
            subjectItemAdapter.setSubjectList(adviseSubjects);
        }
        addRelatedSection(context);
        delegateAdapter.setAdapters(adapterList);
        delegateAdapter.notifyDataSetChanged();
        // page was reset to 1 by the detail response, so the guessLikes from the recommendation
        // response become the first page.
        updateGuessLikeList();
    }

    //展开全部其他折扣
    private void onMoreDealsClick(View v) {
        // Replaces the three-item preview with the full deal list and removes the more row, so the
        // row works once per setupRecycler.
        trackClick("click-dm-spdetail-otherdealdetail-more");
        dealAdapter.setData(product.dealList);
        adapterList.remove(moreDealsAdapter);
        delegateAdapter.setAdapters(adapterList);
    }

    //接口返回
    @Override
    public void onResponse(Object response, Object flag) {
        // Favorite replies are handled first. The chain below routes detail, guess-you-like and
        // recommendation replies by flag and response type, and anything else, favorite replies
        // included, reaches the inherited onResponse.
        if (flag != null) {
            // 收藏
            if (flag.equals("api_add_fav")) {
                hideLoading();
                onAddFavoriteResult((ApiResponse2) response);
            } else if (flag.equals("api_del_fav")) {
                hideLoading();
                onDelFavoriteResult((ApiResponse2) response);
            }
        }

        if ("api_sp_detail".equals(flag) && response instanceof SingleProductResponse) {
            ApiResponse2 apiResponse = (ApiResponse2) response;
            // A failed detail call shows the error state. The 4004 branch swaps in the
            // nonexistent-resource empty text and hides the toolbar.
            if (!apiResponse.isSuccess()) {
                showLoadResult(0, false);
                return;
            }
            if (apiResponse.getCode() == 4004) {
                loadingBar.setEmptyTextViewText(R.string.no_data_tip_res_nonexist);
                showLoadResult(0, true);
                bottomToolbar.setVisibility(View.GONE);
                return;
            }
            bottomToolbar.setVisibility(View.VISIBLE);
            // page goes back to 1 so that the coming recommendation reply starts the
            // guess-you-like list afresh.
            page = 1;
            ProductDetail2 data = ((SingleProductResponse) response).getData();
            // product is replaced even when data is null, in which case the empty state is shown
            // below.
            product = data;
            if (data != null) {
                // A global config switch forces comments off whatever the server returned.
                if (AppConfig.forceDisableComment) {
                    data.commentDisabled = true;
                }
                setDealData(data);

                // Sends the recommendation request whose reply runs refreshAdapters; the base
                // sections it trims are built by setupRecycler further down in this same branch.
                productApi.loadDetailSps(spId, discountId, this, "api_sp_detail_sps");

                if (!SettingsUtil.isAdFree()) {
                    loadAdmobAd("YOUR_ADMOB_AD_UNIT_ID");
                }

                // Comments are loaded only when allowed, after the comment arguments have been
                // read.
                if (!product.commentDisabled) {
                    readArguments();
                    loadNormalComments();
                }
                refreshLayout5.setEnableLoadMore(false);
                updateHeaderInfo();
                refreshViews();
                setupRecycler(appContext);
                RecentViewManager.getInstance(appContext).add(product);
            } else {
                showLoadResult(0, true);
            }
        } else if ("guess_like_sp_list".equals(flag) && response instanceof SpListResponse) {
            // guessLikes keeps only this batch; updateGuessLikeList appends it to relatedSps and
            // decides whether more pages remain.
            guessLikes.clear();
            GuessLikeResult result = ((SpListResponse) response).getData();
            if (result != null) {
                guessLikes.addAll(result.getData());
            }
            updateGuessLikeList();
        } else if ("api_sp_detail_sps".equals(flag) && response instanceof DetailsSpsResponse) {
            // Each list is replaced, and a missing list becomes empty; a null result leaves the
            // previous lists unchanged, but refreshAdapters still runs.
            SpDetailSpsResult spSps = ((DetailsSpsResponse) response).getData();
            if (spSps != null) {
                replaceList(similarList, spSps.similarList);
                replaceList(hotList, spSps.hotList);
                replaceList(historyList, spSps.historyList);
                adviseSubjects.clear();
                ArrayList<SubjectInfo> adviseSubject = spSps.adviseSubject;
                if (adviseSubject != null) {
                    adviseSubjects.addAll(adviseSubject);
                }
                replaceList(guessLikes, spSps.guessLikeList);
            }
            refreshAdapters(appContext);
        } else {
            super.onResponse(response, flag);
        }
        // The two early returns in the detail branch skip this step.
        CustomLoadingBar bar = loadingBar;
        if (bar != null)
            bar.finishLoading();
    }

    //用新数据替换列表内容
    private void replaceList(List<ProductDetail2> list, List<ProductDetail2> newItems) {
        // Clears first, so a null newItems leaves the list empty rather than stale.
        list.clear();
        if (newItems != null) {
            list.addAll(newItems);
        }
    }

    //接口失败
    @Override
    public void onFailure(Object response, Object flag) {
        // Only a failed detail request shows the error state; every failure hides the loading
        // indicator, which also ends the spinner of a favorite request.
        super.onFailure(response, flag);
        if ("api_sp_detail".equals(flag)) {
            showLoadResult(0, false);
        }
        hideLoading();
    }

    //添加收藏结果
    private void onAddFavoriteResult(ApiResponse2 response) {
        // On success the checkmark is set and the count goes up, for example favoriteNum 4 becomes
        // 5 and the label reads "5"; a failure leaves the toolbar as it was.
        if (response.isSuccess()) {
            bottomToolbar.setItemChecked(BottomToolbar.ITEM_FAVORITE, true);
            showFavoriteToast("add", "收藏成功", "加入收藏夹");
            int favNum = 0;
            if (product != null) {
                product.favoriteNum++;
                product.favorite = true;
                favNum = product.favoriteNum;
            }
            String favText = SettingsUtil.isComNewsChEnabledForContext(appContext) ? "收藏" : "Favorite ";
            String favLabel = favNum > 0 ? String.valueOf(favNum) : favText;
            bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, favLabel);
        }
    }

    //取消收藏结果
    private void onDelFavoriteResult(ApiResponse2 response) {
        // Also asks the repository whether the product is still in an album, which may show a
        // manage toast. favoriteNum 1 becomes 0, and the label then falls back to "收藏".
        if (response.isSuccess()) {
            bottomToolbar.setItemChecked(BottomToolbar.ITEM_FAVORITE, false);
            refreshFavoriteStatus();
            int favNum = 0;
            if (product != null) {
                product.favoriteNum--;
                product.favorite = false;
                favNum = product.favoriteNum;
            }
            String favText = "收藏";
            String favLabel = favNum > 0 ? String.valueOf(favNum) : favText;
            bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, favLabel);

        }
    }

    private void onFavoriteCheckResult(ApiResponse2 response) throws Throwable {
        // Shows the remove toast only when the check succeeds and reports the product as still in
        // an album.
        if (response.isSuccess()) {
            FavoriteCollection album = (FavoriteCollection) response.getData();
            if (album != null && album.isInAlbum()) {
                showFavoriteToast("remove", "取消收藏成功", "管理收藏夹");
            }
        }
    }

    //查询是否仍在收藏夹中
    private void refreshFavoriteStatus() {
        // Runs on the io scheduler and delivers on the main thread; the subscription is added to
        // the inherited disposables, and errors are dropped by ignoreError.
        Disposable disposable = dataRepository.checkFavorite(product.spId, "sp")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFavoriteCheckResult, SingleProductDetailFragment::ignoreError);
        disposables.add(disposable);
    }

    //显示收藏提示
    private void showFavoriteToast(String action, String title, String alert) {
        // Built once and reused; each show replaces the texts and the click action, which loads
        // the album list for the given action.
        if (toast == null) {
            toast = new FavoriteToast(getActivity());
        }
        toast.setTitle(title);
        toast.setSubtitle(alert);
        toast.setToastClickListener(() -> retryFavoriteList(action));
        toast.show(bottomToolbar);
    }

    //加载收藏夹错误信息
    private void onFavoriteListError(Throwable error) throws Throwable {
        hideLoading();
    }

    //收藏夹列表返回
    private void onFavoriteListResult(String action, FavoriteCollectionPage response) throws Throwable {
        // For "add", an empty album list opens the create-album dialog with this product filled
        // in; otherwise the picker opens. For any other action, the picker opens only when albums
        // exist, and a failed response only hides loading.
        hideLoading();
        if (response.isSuccess()) {
            List<FavoriteCollection> data = (List<FavoriteCollection>) response.getData();
            FavoritesPickerDialog dialog = new FavoritesPickerDialog(getActivity(), product.spId, "sp", action);
            if (TextUtils.equals("add", action)) {
                if (data != null && data.size() > 0) {
                    dialog.setData(data, response.isHasMore());
                    dialog.show();
                } else {
                    // 填充item数据
                    FavoriteContent favItem = new FavoriteContent();
                    favItem.contentId = product.spId;
                    favItem.contentType = "sp";
                    new CreateFavoritesDialog(getActivity(), favItem).show();
                }
            } else if (data != null && data.size() > 0) {
                dialog.setData(data, response.isHasMore());
                dialog.show();
            }
        }
    }

    //加载收藏夹列表
    private void loadAlbumList(String action) {
        // Requests the first page of 20 albums; the result or the error handler hides the loading
        // indicator shown here.
        showLoading();
        Disposable disposable = dataRepository.loadFavoriteList(product.spId, "sp", action, 1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onFavoriteListResult(action, response), this::onFavoriteListError);
        disposables.add(disposable);
    }

    private void retryFavoriteList(String action) {
        loadAlbumList(action);
    }

    //是否可评论
    private boolean isCommentEnabled() {
        return product != null && !product.commentDisabled;
    }

    @Override
    protected boolean isDataAvailable(ProductDetail2 product) {
        // Same rule as isCommentEnabled, applied to the product passed in.
        return product != null && !product.commentDisabled;
    }

    @Override
    protected boolean isHotCommentState(ProductDetail2 deal, boolean show) {
        // Returns the caller's value unchanged for every deal.
        return show;
    }

    @Override
    protected void onCommentPostedHook() {
        // Logs a deal_comment event after a comment is posted.
        trackShareEvent("deal_comment", "");
    }

    //注册广播
    private void registerShareReceiver() {
        // Listens on the app-local bus for login and WeChat share success; the single registration
        // here is matched by the unregister in onDestroy.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginok");
        intentFilter.addAction("com.tencent.wxop.share.success");
        localBroadcastManager.registerReceiver(shareReceiver2, intentFilter);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onCreate relies on appContext, which is set here because onAttach runs before onCreate.
        appContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Creates the API and repository before anything can call them, then registers the
        // receiver. Keys guarded by containsKey keep their defaults when absent, so discountId
        // stays empty; the rip and resource values read directly become null, and is_advertiser
        // becomes false.
        super.onCreate(savedInstanceState);
        trackingHelper = new AnalyticsLogger(appContext);
        productApi = new SingleProductApi3(appContext);
        dataRepository = FavoritesRepository.getInstance(null);
        shareReceiver2 = new ShareResultReceiver();
        registerShareReceiver();

        Bundle arguments = getArguments();
        if (null != arguments) {
            spId = arguments.getString("extra_sp_id");
            Bundle bundle = arguments.getBundle("extra_bundle");
            if (null != bundle) {
                if (bundle.containsKey("datastr")) {
                    adTrackInfo = (AdTrackInfo) bundle.getSerializable("datastr");
                }
                if (bundle.containsKey("discountId")) {
                    discountId = bundle.getString("discountId");
                }
                if (bundle.containsKey("aggInfo")) {
                    aggInfo = bundle.getString("aggInfo");
                }

                if (bundle.containsKey("fromPage")) {
                    fromPage = bundle.getString("fromPage");
                }
                if (bundle.containsKey("fromObj")) {
                    fromObj = bundle.getString("fromObj");
                }
                if (bundle.containsKey("ad_type")) {
                    adType = bundle.getString("ad_type");
                }
                if (bundle.containsKey("category_value")) {
                    categoryValue = bundle.getString("category_value");
                }
                if (bundle.containsKey("dealId")) {
                    dealId = bundle.getString("dealId");
                }
                if (bundle.containsKey("abtest")) {
                    abTest = (AbTest) bundle.getSerializable("abtest");
                }

                rip = bundle.getString("rip");
                ripPosition = bundle.getString("rip_position");
                position = bundle.getString("position");
                ripValue = bundle.getString("rip_value");
                resId2 = bundle.getString("res_id");
                resType2 = bundle.getString("res_type");
                isAdvertiser = bundle.getBoolean("is_advertiser");
            }

        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and stops the countdown before the inherited teardown, then
        // cancels the outstanding product requests.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(shareReceiver2);
        timeDownView.stop();
        super.onDestroy();
        productApi.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 30000 returning an "id" extra triggers message 11, the
        // success dialog in onSubmitResult.
        if (resultCode == Activity.RESULT_OK && requestCode == 30000 && data != null) {
            try {
                if (data.hasExtra("id")) {
                    handler.sendEmptyMessage(11);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //根据数据添加布局
    private void setupRecycler(Context context) {
        // For countdown deals, the flash-sale title and timer are set first; a remaining time of
        // 1000 ms or less hides the timer row and starts it at 0.
        if ("countdown".equals(aggInfo)) {
            flashSaleTitle.setText(product.dealPrefix + " 抢购中");
            long countDown = product.countDown;
            if (countDown > 1000L) {
                timeDownView.start(countDown);
            } else {
                timeDownLayout.setVisibility(View.GONE);
                timeDownView.start(0L);
            }
        }

        // The layout manager refuses horizontal scrolling for the whole list.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        // Rebuilt from scratch on each successful detail response, so sections from an earlier
        // load do not pile up.
        adapterList.clear();

        //设置layoutManager
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        //“setAdapters”前需要将adapter放入adapterList
        addBaseAdapter();
        addDealsSection();
        addUgcSection();
        addTagsSection();
        addCommentSection();
        addStickyHeader();
        addSection410();
        addHelperSection(context);

        delegateAdapter.setAdapters(adapterList);
        recyclerView.setAdapter(delegateAdapter);
    }

    //获取标签列表
    private List<FilterTag> buildTagList() {
        // Store name "Shop A" with id 5 and brand "Shop A" with id 9 leave only the brand tag,
        // because the clear below removes the store tag; categories below level 4 are appended
        // after it.
        ArrayList<FilterTag> tagList = new ArrayList<>();
        if (!TextUtils.isEmpty(product.storeName) && product.storeId > 0) {
            tagList.add(buildFilterTag(product.storeId, product.storeName, "store"));
        }
        String brandName = product.brandNameEn;
        if (TextUtils.isEmpty(brandName)) {
            brandName = product.brandNameCn;
        }
        if (!TextUtils.isEmpty(brandName) && product.brandId > 0) {
            //the brand tag and the store tag are the same, remove the store tag
            if (brandName.equals(product.storeName)) {
                tagList.clear();
            }
            tagList.add(buildFilterTag(product.brandId, brandName, "brand"));
        }
        ArrayList<Category> categories = product.categories;
        if (categories != null) {
            for (Category categoryItem : categories) {
                if (categoryItem.getLevel() < 4) {
                    // Integer.parseInt throws NumberFormatException if a category id is not
                    // numeric.
                    tagList.add(buildFilterTag(Integer.parseInt(categoryItem.getId()), categoryItem.getName(), "category"));
                }
            }
        }
        return tagList;
    }

    //创建标签
    private FilterTag buildFilterTag(int id, String name, String type) {
        // Puts the id into the SpFilterCondition field chosen by type and stores the JSON under
        // spFilterCondition, which onTagClick parses back; an unknown type sets only the type.
        FilterTag filterTag = new FilterTag(String.valueOf(id), name);
        Map params = new HashMap<>(1);
        SpFilterCondition spFilterCondition = new SpFilterCondition();
        spFilterCondition.setType(type);
        switch (type) {
            case "store":
                spFilterCondition.setStoreIds(String.valueOf(id));
                break;

            case "brand":
                spFilterCondition.setBrandIds(String.valueOf(id));
                break;

            case "category":
                spFilterCondition.setSpTagIds(String.valueOf(id));
                break;
        }
        params.put("spFilterCondition", JSON.toJSONString(spFilterCondition));
        filterTag.setParams(params);
        return filterTag;
    }

    //头图组件
    private void addBaseAdapter() {
        SingleLayoutHelper copy = new SingleLayoutHelper();
        final SingleViewSubAdapter headerAdapter = new SingleViewSubAdapter(appContext, copy, 400);
        headerAdapter.setView(productHeaderHelper.getView());
        adapterList.add(headerAdapter);
    }

    /**
     * 添加其他折扣
     */
    private void addDealsSection() {
        // Adds a title row and the deal list only when other deals exist. More than three deals
        // show the first three plus a more row, so five deals show three and a row text built from
        // txt_more_num with 5.
        ArrayList<ProductDetail2> dealList = product.dealList;
        if (dealList != null && dealList.size() > 0) {
            final View headerView;

            headerView = LayoutInflater.from(appContext).inflate(R.layout.item_sp_detail_post_each, recyclerView, false);
            TextView deal = headerView.findViewById(R.id.txt_post_title);
            deal.setText("其他折扣");
            LinearLayoutHelper newConfig = new LinearLayoutHelper();
            final SingleViewSubAdapter subAdapter;
            subAdapter = new SingleViewSubAdapter(appContext, newConfig, 401);
            subAdapter.setView(headerView);
            adapterList.add(subAdapter);
            LinearLayoutHelper dealConfig = new LinearLayoutHelper();

            dealAdapter = new SpDetailDealAdapter(appContext, dealConfig);
            dealAdapter.setOnImageItemListener((dealId, type) -> openDealDetail(dealId, type));
            adapterList.add(dealAdapter);

            if (product.dealList.size() > 3) {
                dealAdapter.setData(product.dealList.subList(0, 3));
                final View moreView;

                moreView = LayoutInflater.from(appContext).inflate(R.layout.layout_more, recyclerView, false);
                final LinearLayout feedBackView = moreView.findViewById(R.id.llMore);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) feedBackView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                feedBackView.setLayoutParams(layoutParams);

                TextView moreText = moreView.findViewById(R.id.txtAll);
                String content = getString(R.string.txt_more_num, product.dealList.size());
                moreText.setText(content);
                ImageView arrows = moreView.findViewById(R.id.ic_arrows);
                arrows.setImageResource(R.drawable.svg_ic_arrows_down_red);
                moreView.setOnClickListener(this::onMoreDealsClick);
                LinearLayoutHelper moreConfig = new LinearLayoutHelper();
                moreDealsAdapter = new SingleViewSubAdapter(appContext, moreConfig, 403);
                moreDealsAdapter.setView(moreView);
                adapterList.add(moreDealsAdapter);
            } else {
                dealAdapter.setData(product.dealList);
            }
        }
    }

    //打开其他折扣详情
    private void openDealDetail(String dealId, int type) {
        // Opens the tapped deal and passes its type as a string.
        trackClick("click-dm-spdetail-otherdealdetail");
        Navigator.openDealDetail(appContext, dealId, "spDetail", "dealdetail", String.valueOf(type));
    }

    /**
     * 添加UGC晒单
     */
    private void addUgcSection() {
        // Added only when posts or guides exist; the list gets pad15 horizontal padding, and buy
        // taps go to onUgcBuyClick.
        if (product.postAndGuideList != null && product.postAndGuideList.size() > 0) {
            final View headerView;
            int padding15 = getResources().getDimensionPixelOffset(R.dimen.pad15);
            headerView = LayoutInflater.from(appContext).inflate(R.layout.item_sp_detail_post_each, recyclerView, false);
            LinearLayoutHelper newConfig = new LinearLayoutHelper();
            final SingleViewSubAdapter subAdapter;
            subAdapter = new SingleViewSubAdapter(appContext, newConfig, 404);
            subAdapter.setView(headerView);
            adapterList.add(subAdapter);
            MarginLayoutHelper spacingConfig = new LinearLayoutHelper();
            spacingConfig.setPadding(padding15, 0, padding15, 0);
            ugcAdapter = new SpDetailUgcAdapter(appContext, spacingConfig);
            ugcAdapter.setSpId(product.spId);
            ugcAdapter.setData(product.postAndGuideList);
            ugcAdapter.setOnImageItemBuyListener(this::onUgcBuyClick);
            adapterList.add(ugcAdapter);
        }
    }

    //ugc晒单购买点击
    private void onUgcBuyClick(String from) {

        // A "post" source maps to buy type 3 and any other source to 4; only posts send the extra
        // buy event here before the shared buy path.
        if ("post".equals(from) && AppSwitch.isAnalyticsEnabled()) {
            trackBuyClick("buy-dm-spdetail-ugcpic");
        }
        onActionClick("post".equals(from) ? 3 : 4, null);

    }

    //相似产品
    private void addSameSection(Context context) {
        // Each recommendation section gets a fresh adapter with empty slide callbacks, and the
        // field is replaced so that refreshAdapters fills in the new instance.
        SingleLayoutHelper copy = new SingleLayoutHelper();
        sameItemAdapter = new SpDetailItemAdapter(context, copy, "type_same");
        sameItemAdapter.setSlideBackListener(new AdapterCallbacks() {
            @Override
            public void onSlideStart() {
            }

            @Override
            public void onSlideBack() {
            }
        });
        adapterList.add(sameItemAdapter);
    }

    //近期热销
    private void addHotSection(@NonNull Context context) {
        SingleLayoutHelper factory = new SingleLayoutHelper();
        hotItemAdapter = new SpDetailItemAdapter(context, factory, "type_hot");
        hotItemAdapter.setSlideBackListener(new AdapterCallbacks() {
            @Override
            public void onSlideStart() {
            }

            @Override
            public void onSlideBack() {
            }
        });
        adapterList.add(hotItemAdapter);
    }

    //浏览历史
    private void addSeenSection(@NonNull Context context) {
        SingleLayoutHelper factory = new SingleLayoutHelper();
        seenItemAdapter = new SpDetailItemAdapter(context, factory, "type_seen");
        seenItemAdapter.setSlideBackListener(new AdapterCallbacks() {
            @Override
            public void onSlideStart() {
            }

            @Override
            public void onSlideBack() {
            }
        });
        adapterList.add(seenItemAdapter);
    }

    //相关的好物插件
    private void addSubjectSection(@NonNull Context context) {
        SingleLayoutHelper factory = new SingleLayoutHelper();
        subjectItemAdapter = new SpDetailItemAdapter(context, factory, "type_subject");
        subjectItemAdapter.setSlideBackListener(new AdapterCallbacks() {
            @Override
            public void onSlideStart() {}

            @Override
            public void onSlideBack() {}
        });
        adapterList.add(subjectItemAdapter);
    }

    //标签视图
    private void addTagsSection() {
        // The last tag hides its gap view, so n tags show n-1 separators.
        List<FilterTag> tagList = buildTagList();

        if (tagList.size() > 0) {
            final View headerView;
            headerView = LayoutInflater.from(appContext).inflate(R.layout.sp_detial_tag, recyclerView, false);
            LinearLayout llTag = headerView.findViewById(R.id.llTag);
            for (int i = 0; i < tagList.size(); i++) {
                FilterTag filterTag = tagList.get(i);
                addTagView(llTag, filterTag, i == tagList.size() - 1);
            }
            LinearLayoutHelper newConfig = new LinearLayoutHelper();
            final SingleViewSubAdapter subAdapter;
            subAdapter = new SingleViewSubAdapter(appContext, newConfig, 406);
            subAdapter.setView(headerView);
            adapterList.add(subAdapter);
        }
    }

    //添加标签item
    private void addTagView(LinearLayout llTag, FilterTag filterTag, boolean isLast) {
        final View view = LayoutInflater.from(appContext).inflate(R.layout.sp_detial_tag_item, recyclerView, false);
        LinearLayout layout = view.findViewById(R.id.llTag);
        TextView txtTagName = view.findViewById(R.id.txtTagName);
        view.findViewById(R.id.view_gap).setVisibility(isLast ? View.GONE : View.VISIBLE);
        txtTagName.setText(filterTag.getName());

        layout.setOnClickListener((v) -> onTagItemClick(filterTag, v));

        llTag.addView(view);
    }

    //标签item点击事件
    private void onTagItemClick(FilterTag filterTag, View v) {
        onTagClick(filterTag);
    }

    //根据标签打开品牌、商家或分类页
    private void onTagClick(FilterTag filterTag) {

        AnalyticsTracker.EventSender.sendEvent(
                "dm-sp-click",
                "click-dm-spdetail-hashtag",
                AnalyticsParams.forPage("spdetail"));

        // Parses the condition stored by buildFilterTag. The ids come from the field that matches
        // the type, and an unknown type keeps the tag ids.
        SpFilterCondition spFilterCondition = JSON.parseObject(filterTag.getParams().get("spFilterCondition").toString(), SpFilterCondition.class);
        String ids = spFilterCondition.getSpTagIds();
        String type = spFilterCondition.getType();
        switch (type) {
            case "category":
                ids = spFilterCondition.getSpTagIds();
                break;
            case "brand":
                ids = spFilterCondition.getBrandIds();
                break;
            case "store":
                ids = spFilterCondition.getStoreIds();
                break;
            default:
                break;
        }

        Intent intent = new Intent(appContext, BrandStoreCategoryDetailActivity.class);
        intent.putExtra("name", filterTag.getName());
        intent.putExtra("ids", ids);
        intent.putExtra("type", spFilterCondition.getType());
        startActivity(intent);
    }

    private void addHelperSection(Context context) {
        // Each call builds a new ImageGroup, and its view becomes the last base section.
        headerHelper = new ImageGroup(context);
        SingleLayoutHelper copy = new SingleLayoutHelper();
        final SingleViewSubAdapter subAdapter;
        subAdapter = new SingleViewSubAdapter(appContext, copy, 409);
        subAdapter.setView(headerHelper.getView());
        adapterList.add(subAdapter);
    }

    private void addStickyHeader() {
        // The inherited comment footer goes right after the comment list.
        adapterList.add(commentFooterAdapter);
    }

    //广告位
    private void addSection410() {
        // The ad section comes from the inherited createAdAdapter.
        adapterList.add(createAdAdapter(410));
    }

    //评论列表
    private void addCommentSection() {
        adapterList.add(commentAdapter);
    }

    //猜你喜欢
    private void addRelatedSection(Context context) {
        // The header is inflated with the recycler as parent without attaching. Clicks look the
        // item up in relatedSps, so position 0 opens relatedSps.get(0) with rank "1".
        guessLikeHeader = getLayoutInflater().inflate(R.layout.customer_divide_viewgroup_sp, recyclerView, false);
        TextView titleView = guessLikeHeader.findViewById(R.id.txt_title);
        TextView viewAll = guessLikeHeader.findViewById(R.id.view_all_relate_post);
        titleView.setText("猜你喜欢");
        viewAll.setVisibility(View.GONE);
        LinearLayoutHelper newConfig = new LinearLayoutHelper();
        SingleViewSubAdapter subAdapter = new SingleViewSubAdapter(appContext, newConfig, 6);
        subAdapter.setView(guessLikeHeader);
        adapterList.add(subAdapter);
        relatedSpsAdapter = new SpRelatedSpsAdapter(context, relatedSps);
        relatedSpsAdapter.setPageSource("");
        relatedSpsAdapter.setOnItemClickListener((position, item) -> onRelatedSpClick(context, position, item));
        relatedSpsAdapter.setTrackerListener(position -> trackGuessLikeClick(position));
        adapterList.add(relatedSpsAdapter);
    }

    //打开猜你喜欢的单品
    private void onRelatedSpClick(Context context, int position, Object adapter) {
        Navigator.openSpDetail(context, relatedSps.get(position).spId, "spDetail", "guesslikesp", String.valueOf(position + 1));
    }

    private static void trackGuessLikeClick(int position) {
        // Sends the same event for every position; the position argument is not used.
        AnalyticsTracker.EventSender.sendClick("dm-sp-click", "click-dm-spdetail-guesslikesp-spdetail", "sphome");
    }

    //加载更多
    private void onLoadMoreListener(RefreshLayout refreshLayout) {
        // Load-more asks for the next guess-you-like page, and pull-to-refresh reloads the whole
        // detail.
        loadData(4);
    }

    //下拉刷新
    private void onRefreshListener(RefreshLayout refreshLayout) {
        loadData(0);
    }

    private void reloadDetail() {
        loadData(0);
    }

    //统计浏览时长
    private void trackPageLeave() {
        // start and end are whole seconds, so a resumeTime of 125900 ms logs 125; the event goes
        // through trackingHelper rather than eventLogger.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ad_type", adType);
        map.put("category_value", categoryValue);
        map.put("itemId", spId);
        map.put("newSp", Boolean.TRUE);
        if (adTrackInfo != null) {
            if (adTrackInfo.getIndex() >= 0) {
                map.put("index", adTrackInfo.getIndex());
            }
            if (!TextUtils.isEmpty(adTrackInfo.getKeyword())) {
                map.put("keyword", adTrackInfo.getKeyword());
            }
        }
        map.put("start", resumeTime / 1000L);
        map.put("end", pauseTime / 1000L);
        map.put("isClicked", isClicked);
        map.put("isSlidden", isSlidden);

        HashMap<String, Object> pageData = new HashMap<>();
        pageData.put("id", spId);
        pageData.put("type", "sp");
        pageData.put("fromPage", fromPage);
        pageData.put("fromObj", fromObj);
        pageData.put("rip", rip);
        pageData.put("rip_position", ripPosition);
        pageData.put("rip_value", ripValue);

        trackingHelper.logRead(pageData, map);
    }

    @Override
    public void onClick(View view) {
        // The first switch handles buttons that work without data; everything after the check
        // below needs product.
        switch (view.getId()) {
            case R.id.btn_back:
                closePage();
                return;
            case R.id.cancel_btn:
            case R.id.ok_btn:
                tipDialog.dismiss();
                return;
            case R.id.search_btn: {
                Intent intent = new Intent(appContext, SearchMultiActivity.class);
                intent.putExtra("fromPage", "deal_detail");
                startActivity(intent);
                return;
            }
            default:
                break;
        }


        if (!ensureDataLoaded(true)) {
            return;
        }


        switch (view.getId()) {
            case R.id.imagebtn_more:
                showShareDialog();
                break;
            case R.id.sinaweibo_share: {
                trackShareEvent("deal_share", "weibo");
                // These buttons skip the dialog: shareDialog is dropped and a ShareRewardHelper
                // becomes the success target before the platform share runs.
                shareDialog = null;
                ShareData.ShareTarget shareTarget = createShareParams();
                shareTarget.setPlatform("weibo");
                shareData.setSharePlatform(shareTarget);
                rewardHelper = new ShareRewardHelper(getActivity(), shareAnchorView, shareData);
                rewardHelper.setCallback(this);
                rewardHelper.shareSilently();
                refreshWeiboShare();
                break;
            }
            case R.id.wechat_share: {
                trackShareEvent("deal_share", "wechatfriend");
                // A missing WeChat app only shows a toast here; shareToWechat then returns on its
                // own availability check.
                if (!PermissionUtil.isAvailable(appContext, PermissionUtil.WECHAT))
                    ToastUtil.show("微信客户端未安装");
                shareDialog = null;
                ShareData.ShareTarget shareTarget = createShareParams();
                shareTarget.setPlatform("wechat");
                shareData.setSharePlatform(shareTarget);
                rewardHelper = new ShareRewardHelper(getActivity(), shareAnchorView, shareData);
                rewardHelper.setCallback(this);
                rewardHelper.shareSilently();
                shareToWechat(false);
                break;
            }
            case R.id.wechat_timeline_share: {
                trackShareEvent("deal_share", "wechat");
                if (!PermissionUtil.isAvailable(appContext, PermissionUtil.WECHAT))
                    ToastUtil.show("微信客户端未安装");
                shareDialog = null;
                ShareData.ShareTarget shareTarget = createShareParams();
                shareTarget.setPlatform("wechatfriend");
                shareData.setSharePlatform(shareTarget);
                rewardHelper = new ShareRewardHelper(getActivity(), shareAnchorView, shareData);
                rewardHelper.setCallback(this);
                rewardHelper.shareSilently();
                shareToWechat(true);
                break;
            }
            default:
                break;
        }
    }

    private void trackShareEvent(String action, String channel) {
        // Logs against spId on the deal_detail page, with this fragment passed as the callback.
        eventLogger.logEvent(action, spId, "deal_detail", channel, "", this, null);
    }

    //分享到微博
    private void refreshWeiboShare() {
        // Returns when the fragment is detached. The message is the title, a localized label, the
        // tracked URL and a fixed attribution, and ShareHelper's disposable is tracked when one is
        // returned.
        if (getContext() == null) {
            return;
        }
        if (!isDataLoaded()) {
            ToastUtil.show(SettingsUtil.isComNewsChEnabledForContext(appContext) ? "数据未初始化" : "init error");
        }
        String url = buildShareUrl(product.referUrl, "weibo", "social", "android_weibo_share", product.spId, "product_");
        String title = buildShareTitle();
        String imgUrl = product.imgUrl;
        SourceRouter.recordSource(appContext, "weibo");

        String txtCountry;
        if (SettingsUtil.isComNewsChEnabledForContext(appContext)) {
            txtCountry = "详情请看:";
        } else {
            txtCountry = "Detail:";
        }
        String msg = title + txtCountry + url + " " + "(来自 @示例应用 Android客户端下载地址:http://short.example/download )";

        Disposable disposable = ShareHelper.shareWithImage(getContext(), weiboShareLauncher, msg, title, url, imgUrl);
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Override
    protected int getAdContainerId() {
        return R.id.status_bar_place_holder;
    }

    @Override
    public int getCommentType() {
        return R.id.sp_detail_root;
    }

    @Override
    public int getListViewId() {
        return R.id.sp_detail_root;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sp_detail_layout;
    }

    @Override
    protected void loadData() {
        // Loads the detail through type 0.
        reloadDetail();
    }

    //广播
    class ShareResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.tencent.wxop.share.success".equals(action)
                    && !TextUtils.isEmpty(wxShareKey) && wxShareKey.equals(App.wxShareTag)) {
                if (shareDialog != null) {
                    shareDialog.onShareSuccess();
                }
                if (rewardHelper != null) {
                    rewardHelper.onShareSuccess();
                }
                String wxVerion = SettingsUtil.getWxVersion();
                if (shareToMoments) {
                    if (!TextUtils.isEmpty(wxVerion) && !"null".equals(wxVerion)) {
                        AnalyticsTracker.EventSender.sendEvent("SharetoSocialMedia", "Share_WechatMoments", "Android_" + wxVerion);
                    } else {
                        AnalyticsTracker.EventSender.sendEvent("SharetoSocialMedia", "Share_WechatMoments", "Android_");
                    }
                } else {
                    if (!TextUtils.isEmpty(wxVerion) && !"null".equals(wxVerion)) {
                        AnalyticsTracker.EventSender.sendEvent("SharetoSocialMedia", "Share_WechatFriends", "Android_" + wxVerion);
                    } else {
                        AnalyticsTracker.EventSender.sendEvent("SharetoSocialMedia", "Share_WechatFriends", "Android_");
                    }

                }
            }
            if ("loginok".equals(action) && refreshLayout5 != null) {
                refreshLayout5.autoRefresh();
            }
        }
    }

    //“更多”分享的文本
    private String buildMoreShareText() {
        // The text is the title, a newline, the tracked message-share URL, and then an attribution
        // with the Chinese app name and short name.
        String shareContent = buildShareTitle();
        StringBuilder subSb = new StringBuilder();
        subSb.append(shareContent).append("\n").append(product != null ? buildShareUrl(product.referUrl, "message", "social", "android_text_share", product.spId, "product_") : "");

        subSb.append(" (来自").append(getResources().getString(R.string.app_name_CN)).append(" 移动客户端: ").append(ShareTexts.getShortName(appContext)).append(" )");

        return subSb.toString();
    }

    private ShareData.ShareTarget createShareParams() {
        // Replaces the inherited shareData each time and returns a target of type sp with the
        // product id; callers attach it to the new shareData, and product must be loaded.
        shareData = new ShareData();
        ShareData.ShareTarget shareTarget = new ShareData.ShareTarget();
        shareTarget.setType("sp");
        shareTarget.setDealId(product.spId);
        return shareTarget;
    }

    //分享窗口中选择平台
    private void onShareSelected(ShareDialog.ShareTarget shareType) {
        // Dismisses the dialog and stops if the data is gone.
        if (!isDataLoaded()) {
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            return;
        }
        try {
            String eventLabel = null;
            // Each platform logs its share event and picks a click label. MORE shares the text
            // without a click event, and PICTURE sends only the click event.
            switch (shareType) {
                case WEIBO:
                    trackShareEvent("deal_share", "weibo");
                    eventLabel = "click-dm-spdetail-share-sinaweibo";
                    refreshWeiboShare();
                    break;
                case WECHAT:
                    trackShareEvent("deal_share", "wechatfriend");
                    eventLabel = "click-dm-spdetail-share-wechatfriend";
                    // Both fields get the same fresh key, "WX" followed by the current
                    // milliseconds, just before sharing.
                    App.wxShareTag = wxShareKey = "WX" + System.currentTimeMillis();
                    shareToWechat(false);
                    break;
                case WECHAT_TIMELINE:
                    trackShareEvent("deal_share", "wechat");
                    eventLabel = "click-dm-spdetail-share-wechatmoments";
                    App.wxShareTag = wxShareKey = "WX" + System.currentTimeMillis();
                    shareToWechat(true);
                    break;
                case QQZ:
                    trackShareEvent("deal_share", "qqzone");
                    eventLabel = "click-dm-spdetail-share-qzone";
                    shareToQzone();
                    break;
                case FACEBOOK:
                    trackShareEvent("deal_share", "facebook");
                    eventLabel = "click-dm-spdetail-share-facebook";
                    shareToFacebook();
                    break;
                case QQ:
                    trackShareEvent("deal_share", "qq");
                    eventLabel = "click-dm-spdetail-share-qq";
                    shareToQq();
                    break;
                case SMS:
                    trackShareEvent("deal_share", "message");
                    eventLabel = "click-dm-spdetail-share-message";
                    shareBySms();
                    break;
                case COPY:
                    trackShareEvent("deal_share", "copylink");
                    eventLabel = "click-dm-spdetail-share-copylink";
                    copyLink();
                    break;
                case EMAIL:
                    trackShareEvent("deal_share", "email");
                    eventLabel = "click-dm-spdetail-share-email";
                    shareByEmail();
                    break;
                case PICTURE:
                    eventLabel = "click-dm-spdetail-share-picture";
                    break;
                case MORE:
                    shareDialog.shareText(buildMoreShareText());
                    break;
                default:
                    break;
            }

            // The page string holds the user id when logged in and is empty otherwise, so user 9
            // gives "yh:9|pf:android|pgn:spdetail".
            if (!TextUtils.isEmpty(eventLabel)) {
                String pageInfo = "yh:" + (UserSession.isLoggedIn() ? UserSession.getUserId() : "") + "|pf:android|pgn:spdetail";
                String productId = product != null ? product.spId : "";
                AnalyticsEvent event = new AnalyticsEvent();
                event.source = "dm";
                event.contentType = "sp";
                event.contentId = productId;
                AnalyticsTracker.EventSender.send("dm-sp-click", eventLabel, pageInfo, event);
            }
        } catch (Exception e) {
            // Any exception from a share path is recorded to Crashlytics rather than thrown.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
