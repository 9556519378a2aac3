/*
 * Runs the app's five-tab main screen: a bottom bar of tabs swaps content fragments in and out of
 * one container, while the activity also routes launch and push intents, polls unread counts for
 * the tab badges and batches exposure records for upload. onCreate binds views, starts network
 * fetches, registers local receivers and subscribes to the event bus, then hands the launch intent
 * to handleIntent, which onNewIntent also uses. Network results come back through
 * handleResponseOnUi, which picks a branch by request tag or result type and saves the data to
 * settings, files or caches. The unread-count fields are shared by updateCounts, handleEvent and
 * showTab. delayHandler runs the one-minute badge refresh loop and also reacts to article-edit
 * broadcasts.
 */
package com.draleren.expressnews.main;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import device.DeviceInfo;
import appinfo.PackageUtil;

import config.AppConfig;
import appstate.ExitSignal;

import articlecategory.CategoryListResponse;
import articlecategory.PostCategoryClient;
import articlecategory.PostCategoryResponse;

import badge.TabBadgeHelper;

import bus.EventBus;

import cache.CacheHelper;

import category.CategoryConfig;

import app.pribenex.CategoryManager;

import api.CartApiRequest;
import api.CityLocationResponse;
import cart.CartManager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.LoginApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.CategoriesResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductAreaClient;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.belvonor.push.PushBaseActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mb.library.app.App;
import com.mb.library.ui.widget.ConfirmDialog;
import com.mb.library.ui.widget.SchemeOpener;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.kotlin.utils.StoreUtils;
import com.draleren.expressnews.pribenex.compose.draft.PribeNexDraftListActivity;
import com.draleren.expressnews.pribenex.main.PribeNexMainV3Fragment;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.more.set.IntHolder;
import com.draleren.expressnews.push.PushMainFragment;
import com.draleren.expressnews.galdatix.revision.fragment.GuideMainFragment;
import com.draleren.expressnews.singleproduct.ProductManager;
import com.draleren.expressnews.singleproduct.SingleProductHomeFragment;
import com.draleren.expressnews.user.UserFragment;

import de.com.belvonor.android.R;

import dialogs.DraftSavedDialog;

import app.ui.popup.DisclosurePopup;

import app.util.DensityUtil;

import events.AdStatsEvent;
import events.ExposureEvent;
import events.LoginEvent;

import helpers.ClipboardReader;
import toast.ToastUtil;
import imagegroup.ImageGroup;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import location.LocationHelper;
import location.LocationResultCallback;

import app.route.Navigator;

import notice.ToastHelper;

import org.json.JSONArray;

import app.calviro.DeviceApi;

import app.feed.Scheme;

import io.reactivex.rxjava3.schedulers.Schedulers;
import account.UserSession;

import app.share.ShareHelper;

import storage.LocalFileStore;
import storage.PrefsUtil;

import executor.TaskExecutor;

import touch.TouchHost;
import touch.TouchListener;

import app.analytics.AnalyticsLogger;
import app.analytics.LogUploader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import push.UnreadCounts;

import unreadevents.ActivityReadEvent;
import unreadevents.AlertReadEvent;
import unreadevents.AllReadEvent;
import unreadevents.HidePribeNexEvent;
import unreadevents.ListUpdateMessage;

import app.util.ActivityUtil;
import app.util.AppLog;
import app.util.AppVariant;
import app.util.ClipboardUtil;
import app.util.PermissionUtil;
import app.util.ScreenUtil;

/**
 * Implements TouchHost so registered listeners see each touch before normal dispatch, and
 * OnClickListener so tab items, draft-dialog buttons and the disclosure button all arrive in
 * onClick.
 */
public class MainActivity extends PushBaseActivity implements View.OnClickListener, TouchHost{

    /**
     * Set to true in onCreate and false in onDestroy, so it tells whether an instance of this
     * screen is between those two calls.
     */
    public static boolean isActive;

    /**
     * Bottom tab bar; showTips anchors its popup here and uses the bar's height as the bottom
     * margin of the tip text.
     */
    private LinearLayout tabsLayout;

    /**
     * Watermark label. In immersive mode it starts hidden and is shown through the showWatermark
     * callback given to displayWatermark; showTab and updateWatermarkColor then set its color per
     * tab and skin.
     */
    private TextView appWatermark;
    // 主界面 Fragment
    private MainFragment mainFragment;

    // 单品主页 Fragment
    private SingleProductHomeFragment singleProductFragment;

    // 消息 Fragment
    private PushMainFragment pushFragment;
    // 晒晒圈 Fragment
    private PribeNexMainV3Fragment pribeNexFragment;

    /**
     * Takes tab slot 2 instead of pribeNexFragment when AppConfig.pribeNexEnabled is false;
     * showTab and hideAllFragments both test that flag to choose between the two.
     */
    private GuideMainFragment guideFragment;

    // 用户中心 Fragment
    private UserFragment userFragment;

    /**
     * The fragment most recently shown by showTab. onActivityResult forwards results to it unless
     * it is one of the three fragments that get results through their own branches.
     */
    Fragment currentFragment;

    /**
     * Both arrays are indexed by tab position 0 to 4, matching the showTab switch cases; bindViews
     * fills them.
     */
    private final TextView[] tabTextViews = new TextView[5];
    private final RelativeLayout[] tabItemLayouts = new RelativeLayout[5];
    /**
     * Holds the tab that was showing before the current showTab call. showTab compares it with the
     * new index to tell a repeat tap from a switch, then overwrites it at the end.
     */
    private int selectedTab = 0;
    /**
     * Child page for the next showTab call only; -1 means none, and showTab resets it to -1 after
     * each call.
     */
    private int childIndex = -1;
    /**
     * Sub-id given to PushMainFragment when it is created and on each later selection of tab 3.
     */
    private String subCondId;
    /**
     * Category that MainFragment selects whenever tab 0 is shown; handleIntent sets it from the
     * "categoryId" extra or clears it to an empty string, which turns the selection off.
     */
    private String categoryId;
    private int currentIndex = 0;
    /**
     * Becomes 2 when the draft-saved dialog is shown; the dialog's OK button opens the draft list
     * only in that state.
     */
    private int draftState = 0;

    /**
     * Time in milliseconds of the back press that last showed the exit prompt; 0 means no such
     * press yet.
     */
    private long lastBackPressTime = 0L;

    // Fragment 管理
    FragmentManager fragmentManager;

    /**
     * Badge on tab 0, visible while the unread count is above zero. While visible, it also makes
     * showTab refresh MainFragment even when another tab was showing.
     */
    private ImageView dealsNumView;

    /**
     * Number badge on the message tab; updateBadge shows it only for counts from 1 to 50.
     */
    private TextView subscribNumView;

    /**
     * Red dot on the message tab, used instead of the number above 50, or when the count is 0 but
     * a new message is flagged.
     */
    private View subscribRedDot;

    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy through
     * LocalBroadcastManager.
     */
    private EditArticleReceiver editArticleReceiver;

    private LoginStateReceiver loginStateReceiver;

    /**
     * Indicator on tab 2, shown when the unread counts report new followed content and hidden by
     * HidePribeNexEvent. While it is visible, showing tab 2 refreshes its fragment.
     */
    private ImageView moonShowsNumView;

    private ImageView newImageView;

    /**
     * Anchor view for the disclosure popup shown by the WHAT_SHOW_TIPS message.
     */
    private View mainContentLayout;

    /**
     * The popup is created only while the "isFirstDisclosure" flag in prefs (the "MainFirst" file)
     * is true; closing it with its button stores false, so it does not come back.
     */
    private DisclosurePopup disclosurePopup;
    private boolean isFirstDisclosure = true;
    private SharedPreferences prefs;

    /**
     * Handed from handleResponseOnUi to uiHandler, which reads it when it handles
     * WHAT_LOGIN_SUCCESS.
     */
    private LoginApiResponse loginResult;
    /**
     * tipsShown makes the WHAT_SHOW_TIPS path run once per instance. tipsDismissed stops
     * showTipsIfNeeded from showing the tip again in this instance after any dismissal, including
     * the timed one that does not store the persistent flag.
     */
    private boolean tipsShown = false;
    private boolean tipsDismissed = false;

    /**
     * Codes 1 and 2 are handled by delayHandler and codes 4 and 5 by uiHandler; each handler only
     * needs its own codes to be distinct.
     */
    private static final int WHAT_NOTIFY_DATA_ADD = 1;
    private static final int WHAT_NOTIFY_DATA_CANCEL = 2;
    private static final int WHAT_SHOW_TIPS = 5;
    private static final int WHAT_LOGIN_SUCCESS = 4;


    /**
     * Holds every Rx subscription made here; onDestroy clears it so callbacks stop once the
     * activity is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * A pending update scheme read in onCreate is opened at most once, on the first window-focus
     * change where showUpdateMsg is set and the scheme is non-empty; urlHandled records that it
     * has been opened.
     */
    private boolean urlHandled = false;
    private boolean showUpdateMsg = false;
    private String pendingScheme = null;
    private SchemeOpener pendingOpener;

    /**
     * Buffer of exposure records waiting for upload. It is flushed when it reaches 10 entries,
     * when a record arrives after the configured time gap, when an AdStatsEvent arrives, and in
     * onPause.
     */
    private final LinkedList<ExposureRecord> pendingDeals = new LinkedList<>();
    /**
     * First record of the last batch sent; a new batch whose first record matches it on position,
     * time and id is dropped.
     */
    private ExposureRecord lastDeal;

    /**
     * Only delegates to super.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // ImageGroup is initialized only when the build is not the domestic variant.
        if (!AppVariant.isDomestic(this)) {
            ImageGroup.init(this);
        }
        // Sends a device report as soon as the screen is created; see subscribeToData.
        subscribeToData();
        appWatermark = findViewById(R.id.app_watermark);
        // In immersive mode the watermark stays hidden until displayWatermark runs the
        // showWatermark callback.
        if (ScreenUtil.isImmersive(this)) {
            appWatermark.setVisibility(View.GONE);
            displayWatermark(this::showWatermark);
        }

        Intent intent = getIntent();
        // The fragment manager and the bound views must exist before handleSchemeIntent at the end
        // of onCreate, because showTab starts a transaction and touches tab views and badges.
        fragmentManager = getSupportFragmentManager();
        bindViews();
        // Starts location updates; a fix may trigger a city lookup whose reply is handled under
        // the "check.location.city" tag.
        requestLocation();
        isActive = true;
        registerReceivers();
        // Both category fetches report back through handleResponseOnUi, which saves their results.
        fetchPostCategories();
        fetchSingleProductCategories();
        // The dialog gets this activity as its click handler, and onClick dismisses it for
        // cancel_btn and ok_btn. It is created here, before any article-edit broadcast can be
        // handled, because delayHandler uses it.
        saveDialog = new DraftSavedDialog(this);
        saveDialog.attach(this);
        saveDialog.setCallback(this);
        // The update-message flag and scheme are read here but opened later, in
        // onWindowFocusChanged.
        showUpdateMsg = SettingsUtil.isShowUpdateMsg();
        pendingScheme = SettingsUtil.getShowUpdateMsgInfo();
        pendingOpener = new SchemeOpener(this);
        // Private preferences file that holds the "isFirstDisclosure" flag read by uiHandler and
        // written by onClick.
        prefs = getSharedPreferences("MainFirst", MODE_PRIVATE);
        // Runs after all setup above, because choosing and showing the launch tab needs views,
        // fragments and the fragment manager.
        handleSchemeIntent(intent);

        // Because && binds tighter than ||, the dialog shows when the prompt was never shown and
        // either PermissionUtil reports permissions are not required, or this is a non-domestic
        // build without fine location. For example, a domestic build where permissions are
        // required skips the dialog and clears the cache instead.
        if (!SettingsUtil.isPermissionRequestShownDefault()
                && (!PermissionUtil.isPermissionRequired()
                || !AppVariant.isDomestic(this) && !PermissionUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(this) {
                @Override
                public void onConfirm() {
                    // A LinkedHashSet keeps the request order and drops duplicates, so a
                    // permission added by addRequiredPermissions and again below is requested
                    // once.
                    LinkedHashSet<String> permissions = new LinkedHashSet<>();
                    PermissionUtil.addRequiredPermissions(permissions);
                    // ACCESS_MEDIA_LOCATION exists only from Android 10 (API 29), so it is added
                    // only on those versions and only when it is missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (!PermissionUtil.hasPermission(Manifest.permission.ACCESS_MEDIA_LOCATION)) {
                            permissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
                        }
                    }
                    if (!AppVariant.isDomestic(MainActivity.this) && !PermissionUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    // Activity.requestPermissions exists from API 23, and an empty set is not
                    // requested. The result comes back in onRequestPermissionsResult under request
                    // code 21004.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissions.isEmpty()){
                        String[] permissionArray = permissions.toArray(new String[0]);
                        MainActivity.this.requestPermissions(permissionArray, 21004);
                    }
                }

                // Declining does nothing here; the shown flag set below still keeps the prompt
                // from appearing again.
                @Override
                public void onCancel() {
                }
            };

            confirmDialog.setTitleText("权限申请");
            final String message;
            // The message text depends on whether this is the domestic build.
            message = AppVariant.isDomestic(this)?
                    "Shopora需要使用存储权限，以支持应用的正常运行，包括：\n内容页面的分享、图片保存操作\n设置头像时读取本地图片文件\n提交意见反馈时读取发送错误信息日志文件" :
                    "为保障您的账号安全和更精准的推送信息，请您允许获取您的设备信息（实际为读取本机识别码）和媒体文件使用权限。";
            confirmDialog.setMessageText(message);
            confirmDialog.setConfirmText("允许");
            confirmDialog.setCancelText("以后再说");
            confirmDialog.setDismissible(false);
            confirmDialog.showDialog();
            // The flag is stored as soon as the dialog is shown, whatever the user answers.
            SettingsUtil.setPermissionRequestShown(true);
        }else {
            // When no prompt is needed, the cache directory is cleared off the main thread.
            TaskExecutor.getExecutor().execute(MainActivity::clearCacheIfNeeded);
        }

        // Bus events are observed on the main thread because handleEvent updates views and badge
        // fields; errors are only printed.
        Disposable subscribeEvent = EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleEvent, Throwable::printStackTrace);
        disposables.add(subscribeEvent);
        // Loads unread counts once at start; onResume then starts a loop that reloads them every
        // minute.
        fetchUserNotifications();
    }

    /**
     * Reports the device id, with the literal "1000" put in front, on the io scheduler. The
     * response is ignored and only errors are printed.
     */
    private void subscribeToData() {
        Disposable subscribeDevice = DeviceApi.getInstance()
                .reportDevice("1000" + DeviceInfo.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                        },
                        Throwable::printStackTrace
                );
        disposables.add(subscribeDevice);
    }

    /**
     * Static so the executor task holds no reference to the activity; it clears the cache only
     * when LocalFileStore reports storage ready.
     */
    private static void clearCacheIfNeeded() {
        if (LocalFileStore.isStorageReady()) {
            LocalFileStore.clearDirectory(LocalFileStore.cacheDir);
        }
    }

    /**
     * Runs on the main thread for each bus event. Each read event clears its part of the counts
     * and recomputes the message badge as alerts plus, unless AppConfig.hideCounts is set, new
     * activity. For example, with 3 alerts and 4 activities the badge shows 7; after
     * ActivityReadEvent it shows 3.
     */
    private void handleEvent(Object o) throws Throwable {
        if (o instanceof IntHolder) {
            // Skin changes only recolor the watermark while tab 0 is selected; other tabs use a
            // fixed color set in showTab.
            if (selectedTab == 0) {
                updateWatermarkColor();
            }
        } else if (o instanceof ListUpdateMessage) {
            updateCounts(((ListUpdateMessage) o).getCounts());
        }else if (o instanceof ActivityReadEvent){
            App.hasNewActivity=false;
            newActivityCount=0;
            totalBadgeCount = alertCount;
            if(!AppConfig.hideCounts){
                totalBadgeCount += newActivityCount;
            }
            updateBadge(totalBadgeCount,hasNewMessage);
        }else if (o instanceof AllReadEvent){
            App.hasNewMessage=false;
            hasNewMessage=false;
            totalBadgeCount = alertCount;
            if(!AppConfig.hideCounts){
                totalBadgeCount += newActivityCount;
            }
            updateBadge(totalBadgeCount,false);
        }else if (o instanceof AlertReadEvent) {
            App.hasNewAlert=false;
            alertCount =0;
            totalBadgeCount = alertCount;
            if(!AppConfig.hideCounts){
                totalBadgeCount += newActivityCount;
            }
            updateBadge(totalBadgeCount,hasNewMessage);
        }else if(o instanceof HidePribeNexEvent) {
            moonShowsNumView.setVisibility(View.GONE);
        }else if (o instanceof ExposureEvent) {
            // Caught here so one bad record cannot end the bus subscription.
            try {
                addPendingDeal(((ExposureEvent) o).getRecord());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (o instanceof AdStatsEvent) {
            AdStatsEvent event = (AdStatsEvent) o;
            List<ExposureRecord> deals = event.getRecords();
            if (!deals.isEmpty()) {
                pendingDeals.addAll(deals);
                AppLog.log(event.getSource() + ", " + event.hashCode() + ", " + this.hashCode());
                flushPendingDeals();
            }
        }
    }

    /**
     * Shown until the user taps the tip, which stores the persistent flag, and at most once per
     * instance because any dismissal sets tipsDismissed.
     */
    private void showTipsIfNeeded() {
        if (!tipsDismissed && !PrefsUtil.getFlag("isFirst.Show.sp.list.TipsInfo")) {
            showTips("抢好货，换地儿啦！");
        }
    }

    private void showTips(String tips) {
        View tipsView = LayoutInflater.from(this).inflate(R.layout.popup_tips_sp, null);
        // A full-screen, focusable window with a transparent background, so a tap anywhere lands
        // on tipsView or tipsText and dismisses it.
        PopupWindow window = new PopupWindow(tipsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tipsText = (TextView) tipsView.findViewById(R.id.text_tips_postlists);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tipsText.getLayoutParams();
        if (params != null) {
            // 提示居中对准第二个 tab
            params.leftMargin = tabItemLayouts[0].getWidth() * 3 / 2 - params.width / 2;
            // Puts the tip just above the tab bar.
            params.bottomMargin = tabsLayout.getHeight();
            tipsText.setLayoutParams(params);
        }
        tipsText.setText(tips);
        // A tap on the backdrop or the text both dismiss the tip and store the flag, so it is not
        // shown again.
        tipsView.setOnClickListener(view -> {
            window.dismiss();
            PrefsUtil.setFlag("isFirst.Show.sp.list.TipsInfo", true);
        });
        tipsText.setOnClickListener(view -> {
            window.dismiss();
            PrefsUtil.setFlag("isFirst.Show.sp.list.TipsInfo", true);
        });
        // Any dismissal, including the timed one below, blocks the tip for the rest of this
        // instance.
        window.setOnDismissListener(() -> tipsDismissed = true);
        tipsText.startAnimation(AnimationUtils.loadAnimation(tipsText.getContext(), R.anim.shake));
        window.setFocusable(true);
        window.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        window.setOutsideTouchable(true);
        // Skips showing the window when the activity is finishing or destroyed, since a window
        // cannot be attached to such an activity.
        if (!isFinishing() && !ActivityUtil.isDestroyed(this)) {
            window.showAtLocation(tabsLayout, 0, 0, 0);
        }
        // Closes the tip after 8 seconds if it is still up. This path does not store the flag, so
        // a later launch can show the tip again.
        delayHandler.postDelayed(() -> {
            if (!isFinishing() && !ActivityUtil.isDestroyed(this) && window.isShowing()) {
                window.dismiss();
            }
        }, 8000L);
    }

    /**
     * Chooses the tracking URL in this order: the gaUrl parameter, then the gaUrl inside a nested
     * deeplink parameter, then the whole URI. UTM and referrer fields are read from that URL and
     * saved. With a null URI nothing is saved and the view event is sent with an empty URL.
     */
    private void trackLandingUri(Uri uri) {
        String url = "";
        if (uri != null) {
            url = uri.getQueryParameter("gaUrl");
            if (TextUtils.isEmpty(url)) {
                String deeplink = uri.getQueryParameter("deeplink");
                if (!TextUtils.isEmpty(deeplink)) {
                    url = Uri.parse(deeplink).getQueryParameter("gaUrl");
                }
            }
            if (TextUtils.isEmpty(url)) {
                url = uri.toString();
            }
            Uri gaUri = Uri.parse(url);
            SettingsUtil.saveUtmParams(gaUri.getQueryParameter("utm_campaign")
                    , gaUri.getQueryParameter("utm_medium")
                    , gaUri.getQueryParameter("utm_content")
                    , gaUri.getQueryParameter("utm_source")
                    , gaUri.getQueryParameter("utm_term")
                    , gaUri.getQueryParameter("referrer_url")
                    , gaUri.getQueryParameter("landing_page")
            );
        }

        AnalyticsEvent event = new AnalyticsEvent();
        // The channel is set only for the main package, as a region prefix chosen by channel name
        // plus the version name; version 9.1 on the "dm_domestic" channel would give
        // "CN_Android_9.1".
        if (AppVariant.isMainPackage(this)) {
            StringBuilder sb = new StringBuilder();
            if (TextUtils.equals(App.channelName, "dm_domestic")) {
                sb.append("CN_Android_");
            } else {
                sb.append("US_Android_");
            }
            sb.append(PackageUtil.getVersionName(this));
            event.channel = sb.toString();
        }
        AnalyticsTracker.EventSender.sendView("MainActivity", event, url);
    }
    /**
     * Create times are compared in whole seconds. With an interval of 5, a buffered last record at
     * 10400 ms and a new one at 15900 ms, 15 - 10 = 5 >= 5, so the old batch is sent first and the
     * new record starts the next one.
     */
    private void addPendingDeal(ExposureRecord deal) {
        if (pendingDeals != null) {
            if (pendingDeals.size() > 0 && (deal.getCreateTime() / DateUtils.SECOND_IN_MILLIS - pendingDeals.getLast().getCreateTime() / DateUtils.SECOND_IN_MILLIS) >= SettingsUtil.getImpressionReportInterval()) {
                flushPendingDeals();
            }
            pendingDeals.add(deal);
            // Caps a batch at 10 records by sending it as soon as the tenth is added.
            if (10 == pendingDeals.size()) {
                flushPendingDeals();
            }
        }
    }

    /**
     * Drops the whole batch, not just its first record, when that first record matches the
     * previous batch's first record on position, create time and id.
     */
    private void flushPendingDeals() {
        if (pendingDeals == null || pendingDeals.size() == 0) {
            return;
        }
        if (lastDeal != null
                && lastDeal.getPosition() == pendingDeals.get(0).getPosition()
                && lastDeal.getCreateTime() == pendingDeals.get(0).getCreateTime()
                && TextUtils.equals(lastDeal.getId(), pendingDeals.get(0).getId())) {
            // skip the same exposure record
            pendingDeals.clear();
            return;
        }
        // Saved before serializing so the duplicate check also covers batches that fail to
        // serialize.
        lastDeal = pendingDeals.get(0);
        JSONArray jsonArray = null;
        try {
            // fastjson writes the list with circular-reference detection turned off, so repeated
            // objects are written in full rather than as references, and the text is parsed into
            // an org.json array for the uploader. If serializing fails, the buffer is still
            // cleared and the uploader gets null.
            jsonArray = new JSONArray(JSON.toJSONString(pendingDeals, SerializerFeature.DisableCircularReferenceDetect));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared before the upload call so new records start a fresh batch.
        pendingDeals.clear();
        LogUploader.getInstance().uploadLog(jsonArray);
    }

    /**
     * Same cache clear as clearCacheIfNeeded, run on the executor after storage permission is
     * granted.
     */
    private static void clearCacheOnPermission() {
        if (LocalFileStore.isStorageReady()) {
            LocalFileStore.clearDirectory(LocalFileStore.cacheDir);
        }
    }

    /**
     * Hides every existing fragment, then adds the target fragment on first use or shows it again,
     * so each tab keeps its state across switches. Every tab index is saved as the main-screen
     * tab. selectedTab still holds the previous tab inside the switch, which is how repeat taps
     * are detected.
     */
    public void showTab(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        updateTabSelection(index);
        hideAllFragments(transaction);

        switch(index){
            case 0:
                // Tab 0 colors the status bar and watermark from the selected skin; tabs 1 to 4
                // pass true to updateStatusBarStyle and use the dm_main watermark color.
                updateWatermarkColor();
                SettingsUtil.setMainShowTabForContext(getApplicationContext(), index);
                if(mainFragment==null){
                    mainFragment = MainFragment.newInstance();
                    transaction.add(R.id.content_frame, mainFragment);
                } else {
                    transaction.show(mainFragment);
                }
                // Applied each time tab 0 is shown while categoryId is non-empty; handleIntent
                // clears it when a later intent has no category.
                if (!TextUtils.isEmpty(categoryId)) {
                    mainFragment.selectCategory(categoryId);
                }
                // Refreshes when tab 0 is tapped again or when its unread badge is showing.
                if( selectedTab==0||dealsNumView.getVisibility()==View.VISIBLE){
                    mainFragment.refreshCurrentFragment();
                }
                currentFragment = mainFragment;
                break;
            case 1:
                SettingsUtil.setMainShowTabForContext(getApplicationContext(), index);
                if(ScreenUtil.isImmersive(this)) {
                    updateStatusBarStyle(true);
                    if (appWatermark.getVisibility() == View.VISIBLE) {
                        appWatermark.setTextColor(getColor(R.color.dm_main));
                    }
                }
                if(singleProductFragment==null){
                    singleProductFragment = SingleProductHomeFragment.newInstance();
                    transaction.add(R.id.content_frame,singleProductFragment);
                }else{
                    transaction.show(singleProductFragment);
                }
                // The product home refreshes only on a repeat tap of tab 1.
                if (selectedTab==1) {
                    singleProductFragment.refresh();
                }
                currentFragment = singleProductFragment;
                break;
            case 2:
                // An exception while setting up tab 2 is caught, so the transaction below still
                // commits with the other fragments hidden.
                try {
                    SettingsUtil.setMainShowTabForContext(getApplicationContext(), index);
                    if(ScreenUtil.isImmersive(this)) {
                        updateStatusBarStyle(true);
                        if (appWatermark.getVisibility() == View.VISIBLE) {
                            appWatermark.setTextColor(getColor(R.color.dm_main));
                        }
                    }
                    if (AppConfig.pribeNexEnabled) {
                        if (pribeNexFragment == null) {
                            pribeNexFragment = PribeNexMainV3Fragment.newInstance();
                            transaction.add(R.id.content_frame, pribeNexFragment);
                        } else {
                            transaction.show(pribeNexFragment);
                            // A re-shown fragment reloads its current page each time; the fuller
                            // refresh below also runs on a repeat tap or while the follow
                            // indicator is visible, and gets the previous tab index.
                            pribeNexFragment.reloadCurrentPage();
                        }
                        if (selectedTab == 2 || moonShowsNumView.getVisibility() == View.VISIBLE) {
                            pribeNexFragment.refreshCurrentFragment(selectedTab);
                        }

                        // A child page from showTabWithChild or an intent is applied once;
                        // childIndex is reset at the end of showTab.
                        if (childIndex >= 0) {
                            pribeNexFragment.setCurrentPage(childIndex);
                        }
                        currentFragment = pribeNexFragment;
                    } else {
                        if (guideFragment == null) {
                            guideFragment = GuideMainFragment.newInstance(null);
                            transaction.add(R.id.content_frame, guideFragment);
                        } else {
                            transaction.show(guideFragment);
                        }
                        // A repeat tap fully refreshes the guide; a switch from another tab only
                        // asks it to load.
                        if (selectedTab == 2) {
                            guideFragment.refresh();
                        } else {
                            guideFragment.requestLoad();
                        }
                        currentFragment = guideFragment;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 3:
                if(ScreenUtil.isImmersive(this)) {
                    updateStatusBarStyle(true);
                    if (appWatermark.getVisibility() == View.VISIBLE) {
                        appWatermark.setTextColor(getColor(R.color.dm_main));
                    }
                }
                SettingsUtil.setMainShowTabForContext(getApplicationContext(), index);
                if(pushFragment==null){
                    // subCondId is passed at creation and again through onTabSelected on each
                    // later selection.
                    pushFragment = PushMainFragment.newInstance(subCondId);
                    transaction.add(R.id.content_frame,pushFragment);
                }else{
                    transaction.show(pushFragment);
                }
                // The message fragment gets the current counts before onTabSelected, so it can
                // mark its child tabs.
                pushFragment.setUnreadCounts(newActivityCount,hasNewMessage,alertCount);
                pushFragment.onTabSelected(selectedTab, subCondId);
                if (childIndex >= 0) {
                    pushFragment.setCurrentChild(childIndex);
                }
                currentFragment = pushFragment;
                break;
            case 4:
                if(ScreenUtil.isImmersive(this)) {
                    updateStatusBarStyle(true);
                    if (appWatermark.getVisibility() == View.VISIBLE) {
                        appWatermark.setTextColor(getColor(R.color.dm_main));
                    }
                }
                SettingsUtil.setMainShowTabForContext(getApplicationContext(), index);
                if(userFragment==null){
                    userFragment = UserFragment.newInstance();
                    transaction.add(R.id.content_frame,userFragment);
                }else{
                    transaction.show(userFragment);
                }
                currentFragment = userFragment;
            default:
                break;
        }

        // Commits with state loss allowed, so a call after the activity's state is saved does not
        // throw.
        transaction.commitAllowingStateLoss();
        // The LoginEvent carries the new tab index and is posted only when the tab actually
        // changes.
        if (selectedTab!=index){
            EventBus.getInstance().post(new LoginEvent(index));
        }
        selectedTab = index;
        // Resets so a child page is used by one showTab call only.
        childIndex = -1;
    }

    /**
     * Same as showTabWithChild with an empty sub-id.
     */
    public void showTabWithChildDefault(int index, int childIndex) {
        showTabWithChild(index, childIndex, "");
    }
    /**
     * The child index and sub-id must be stored before showTab, which reads them and then resets
     * childIndex.
     */
    public void showTabWithChild(int index, int childIndex, String subCondId) {
        this.childIndex = childIndex;
        this.subCondId = subCondId;
        showTab(index);
    }

    private void registerReceivers() {
        registerLoginReceiver();
        registerEditReceiver();
    }

    /**
     * Chooses Chinese or English labels from the setting and, for slot 2, a label and icon by
     * variant: France and Canada get the guide icon, other builds the posts icon. It runs on each
     * onResume, so a changed setting applies on return.
     */
    public void updateTabLabels(){
        if (SettingsUtil.isComNewsChEnabledForContext(this)) {
            tabTextViews[0].setText("首页");
            tabTextViews[1].setText("抢好货");
            if (AppVariant.isFrance(this)) {
                tabTextViews[2].setText("法国攻略");
                tabTextViews[2].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_guide, 0,0);
            } else if (AppVariant.isCanada(this)) {
                tabTextViews[2].setText("徳国攻略");
                tabTextViews[2].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_guide, 0,0);
            } else {
                tabTextViews[2].setText("晒晒圈");
                tabTextViews[2].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_moon_show, 0,0);
            }
            tabTextViews[3].setText("消息");
            tabTextViews[4].setText("我");
        } else {
            tabTextViews[0].setText("Home");
            tabTextViews[1].setText("Goods");
            if (AppVariant.isFrance(this)) {
                tabTextViews[2].setText("Guides");
                tabTextViews[2].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_guide, 0,0);
            } else if (AppVariant.isCanada(this)) {
                tabTextViews[2].setText("Guides");
                tabTextViews[2].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_guide, 0,0);
            } else {
                tabTextViews[2].setText("Posts");
                tabTextViews[2].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_moon_show, 0,0);
            }
            tabTextViews[3].setText("Message");
            tabTextViews[4].setText("Me");
        }
    }

    /**
     * Registers only the five item layouts as click targets; onClick also accepts the tab text
     * ids. Must run before any showTab call, which uses these views.
     */
    protected void bindViews() {
        tabsLayout = findViewById(R.id.tabs_layout);
        tabTextViews[0] = findViewById(R.id.tab_deal1);
        tabTextViews[1] = findViewById(R.id.tab_deal2);
        tabTextViews[2] = findViewById(R.id.tab_deal3);
        tabTextViews[3] = findViewById(R.id.tab_deal4);
        tabTextViews[4] = findViewById(R.id.tab_deal5);

        tabItemLayouts[0]=findViewById(R.id.item_layout1);
        tabItemLayouts[1]=findViewById(R.id.item_layout2);
        tabItemLayouts[2]=findViewById(R.id.item_layout3);
        tabItemLayouts[3]=findViewById(R.id.item_layout4);
        tabItemLayouts[4]=findViewById(R.id.item_layout5);

        for (RelativeLayout tabItem : tabItemLayouts) {
            tabItem.setOnClickListener(this);
        }

        dealsNumView = findViewById(R.id.deals_num);

        subscribNumView = findViewById(R.id.subscrib_num);

        subscribRedDot = findViewById(R.id.subscrib_red_dot);

        moonShowsNumView = findViewById(R.id.moonshows_num);

        newImageView = (ImageView) findViewById(R.id.img_new);

        mainContentLayout= findViewById(R.id.main_content_layout);
    }

    /**
     * Only the slot-2 fragment that matches the current AppConfig.pribeNexEnabled value is hidden,
     * the same choice showTab makes.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (singleProductFragment != null) {
            transaction.hide(singleProductFragment);
        }
        if (AppConfig.pribeNexEnabled) {
            if (pribeNexFragment != null) {
                transaction.hide(pribeNexFragment);
            }
        } else {
            if (guideFragment != null) {
                transaction.hide(guideFragment);
            }
        }
        if (pushFragment != null) {
            transaction.hide(pushFragment);
        }
        if (userFragment != null) {
            transaction.hide(userFragment);
        }
    }

    /**
     * Runs on the UI thread, either from the base class or through onResponse. Branches are tried
     * in order: the city tag, the post-category tag, then the result types, and the single-product
     * tag last, so a result reaches that branch only if it matched none of the earlier ones.
     */
    @Override
    public void handleResponseOnUi(Object requestResult, Object requestTag) {
        super.handleResponseOnUi(requestResult, requestTag);

        if ("check.location.city".equals(requestTag)) {
            if (requestResult instanceof CityLocationResponse) {
                CityLocationResponse result = (CityLocationResponse) requestResult;
                CityLocationResponse.CityLocation data = result.getResponseData();
                // The GPS city is always saved. If its status is "opened", it also becomes the
                // home-list city when none is set (with a local broadcast so the home list can add
                // it) and the selected city when none is set.
                if (result.isSuccess() && (data != null)) {
                    CityInfo city = data.getCurrentCity();
                    if (city != null) {
                        SettingsUtil.saveSysGpsCity(getApplicationContext(), city);
                        if ("opened".equals(city.getStatus())) {
                            if (SettingsUtil.getHomeListCityFromContext(getApplicationContext()) == null) {
                                SettingsUtil.saveHomeListCity(getApplicationContext(), city);
                                Intent localIntent = new Intent();
                                localIntent.setAction("HOME.CATEGORY.CITY.ADD");
                                localIntent.putExtra("city", city);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
                            }
                            if (SettingsUtil.getSelectedCity() == null) {
                                SettingsUtil.saveSelectedCityToLocationStore(city);
                            }
                        }
                    }
                    // The opened-city list is written as JSON text to opened_city_list.txt in the
                    // data directory.
                    List<CityInfo> openedCityInfos = data.getOpenedCities();
                    if (openedCityInfos != null) {
                        String jsonStr = JSON.toJSONString(openedCityInfos);
                        if (!TextUtils.isEmpty(jsonStr)) {
                            LocalFileStore.writeFile(LocalFileStore.dataDir, "opened_city_list.txt", jsonStr.getBytes());
                        }
                    }
                }
            }
        }
        else if("downloadArticlePostCategory".equals(requestTag)){
            // Failures while saving post categories are printed and reported to Crashlytics rather
            // than thrown.
            try {
                if (requestResult instanceof PostCategoryResponse) {
                    PostCategoryResponse postCategoryResponse= (PostCategoryResponse) requestResult;
                    if(postCategoryResponse.isSuccess()
                            && postCategoryResponse.getResponseData() != null
                            && postCategoryResponse.getResponseData().getItems()!=null){
                        String value = JSON.toJSONString(postCategoryResponse.getResponseData().getItems());
                        CategoryManager.saveCategoryList(this,value);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        else if (requestResult instanceof CategoryListResponse) {
            CategoryListResponse categoryListResponse = (CategoryListResponse)requestResult;
            if(categoryListResponse.isSuccess() && categoryListResponse.getResponseData() != null){
                List<CategoryConfig> items = categoryListResponse.getResponseData().getCategories();
                if(items.size() > 0){
                    String data = JSON.toJSONString(items);
                    CacheHelper.saveString(this,data);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.belvonor.action.category.success"));
                }
            }
        }
        else if (requestResult instanceof LoginApiResponse) {
            loginResult = (LoginApiResponse) requestResult;
            uiHandler.sendEmptyMessage(WHAT_LOGIN_SUCCESS);
        }
        else if ("request_single_product_area_categories".equals(requestTag)) {
            if (requestResult instanceof CategoriesResponse) {
                CategoriesResponse categoriesResponse = (CategoriesResponse) requestResult;
                // Saves the welcome flag from the same response, then the categories as JSON for
                // ProductManager.
                if (categoriesResponse.getResponseData() != null && categoriesResponse.getResponseData().getCategories() != null) {
                    SettingsUtil.setShowWelcome(this, categoriesResponse.getResponseData().isShowWelcome());
                    String data = JSON.toJSONString(categoriesResponse.getResponseData().getCategories());
                    ProductManager.saveCategories(this, data);
                }
            }
        }
    }

    /**
     * Failed requests are ignored.
     */
    @Override
    public void onRequestFailed(Object requestTag) {

    }

    /**
     * Moves the result onto the UI thread before handleResponseOnUi touches views.
     */
    @Override
    public void onResponse(Object requestResult, Object requestTag) {
        runOnUiThread(() -> dispatchEvent(requestResult, requestTag));
    }

    @Override
    public void onRequestFinished(Object requestResult, Object requestTag) {
        super.onRequestFinished(requestResult, requestTag);
        // After the mark-as-read request finishes, unread counts are reloaded so the badges
        // update.
        if ("BELVONOR.NEW.markasread".equals(requestTag)) {
            fetchUserNotifications();
        }
    }

    /**
     * Marks only the tab at index as selected and bold; an index outside 0 to 4 clears every tab.
     */
    public void updateTabSelection(int index) {
        for (int j = 0; j < this.tabTextViews.length; j++){
            tabTextViews[j].setSelected(j==index);
            TextPaint textPaint = tabTextViews[j].getPaint();
            textPaint.setFakeBoldText(j==index);
        }
    }

    /**
     * Each of the three special fragments gets every result through its own branch, so the first
     * check skips them to avoid a double delivery. For example, when pushFragment is current it
     * gets the result once, from its own branch. Request code 1 also refreshes the home tabs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            ShareHelper.create(this).onActivityResult(requestCode, resultCode, data);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            refreshMainFragment();
        }
        if (currentFragment != null && currentFragment != singleProductFragment
                && currentFragment != pushFragment && currentFragment != pribeNexFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if(singleProductFragment!=null){
            singleProductFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (pushFragment != null) {
            pushFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (pribeNexFragment != null) {
            pribeNexFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void refreshMainFragment() {
        if (mainFragment != null) {
            mainFragment.refreshTabs();
        }
    }


    /**
     * Two requests with separate tags; handleResponseOnUi matches only
     * "downloadArticlePostCategory" by tag.
     */
    private void fetchPostCategories() {
        PostCategoryClient postCategoryClient = new PostCategoryClient(this);
        postCategoryClient.fetch(this, "downloadArticlePostCategory");
        postCategoryClient.fetchHomeCategories(this, "downloadHomeCategory");
    }

    /**
     * The tag must match the string that handleResponseOnUi checks for single-product categories.
     */
    private void fetchSingleProductCategories() {
        String BC_TAG_REQUEST_CATEGORIES = "request_single_product_area_categories";
        SingleProductAreaClient client = new SingleProductAreaClient(this);
        client.getCategories(this,BC_TAG_REQUEST_CATEGORIES);
    }

    /**
     * Tab clicks go to showTab with the matching index; the other ids belong to the draft dialog
     * and the disclosure popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.item_layout1 == id || R.id.tab_deal1 == id) {
            showTab(0);
        } else if (R.id.item_layout2 == id || R.id.tab_deal2 == id) {
            showTab(1);
        }  else if (R.id.item_layout3 == id || R.id.tab_deal3 == id) {
            showTab(2);
        }else if (R.id.item_layout4 == id || R.id.tab_deal4 == id) {
            showTab(3);
        } else if (R.id.item_layout5 == id || R.id.tab_deal5 == id) {
            showTab(4);
        }
        else if (id == R.id.cancel_btn){
            // 处理关闭弹窗
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
        }else if (id == R.id.ok_btn) {
            // 处理去草稿列表的点击
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            // Opens the draft list only after the cancel-edit path has set draftState to 2.
            if(draftState==2){
                startActivity(new Intent(this,PribeNexDraftListActivity.class));
            }
        }
        else if (id == R.id.edit_disclosure_entrance_button) {
            // 关闭披露弹窗
            disclosurePopup.dismiss();
            // The first close stores false under "isFirstDisclosure", so uiHandler does not create
            // the popup again.
            if (isFirstDisclosure) {
                isFirstDisclosure = false;
                prefs.edit().putBoolean("isFirstDisclosure", false).apply();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is fully handled by handleBackPress and does not reach super.onKeyDown.
            return handleBackPress();
        }
        // 其他按键（如 home、menu）交由系统处理
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first press, or a press more than 2000 ms after the last one, shows the prompt and
     * consumes the key. A press within 2000 ms exits. For example, presses at 10000 ms and 11500
     * ms exit, but presses at 10000 ms and 12500 ms only show the prompt again and restart the
     * window.
     */
    private boolean handleBackPress() {
        // 如果距离上一次点击小于 2 秒，则执行真正的退出逻辑
        if (lastBackPressTime == 0L
                || System.currentTimeMillis() - lastBackPressTime > 2000L) {
            // 记录时间并提示用户
            lastBackPressTime = System.currentTimeMillis();
            if (SettingsUtil.isComNewsChEnabledForContext(this)) {
                ToastUtil.show("再按一次退出");
            } else {
                ToastUtil.show("Press again to exit");
            }
            // 阻止系统默认处理
            return true;
        }
        // 2 秒内再次点击，真正退出
        exitApp();
        // Returns false after exitApp has already called finish.
        return false;
    }

    private void exitApp() {
        // The exit signal is emitted before finish so its subscribers hear of the exit while this
        // activity is still finishing.
        ExitSignal.getInstance().emit(Boolean.TRUE);
        // 结束当前 Activity
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the Rx subscriptions, releases cart and app lists, unregisters both receivers
        // and drops the touch listeners before super.onDestroy.
        System.gc();
        disposables.clear();
        App.getInstance().clearPendingLists();
        CartManager.getInstance().release();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (editArticleReceiver != null) {
            localBroadcastManager.unregisterReceiver(editArticleReceiver);
        }
        if (loginStateReceiver != null) {
            localBroadcastManager.unregisterReceiver(loginStateReceiver);
        }
        isActive=false;
        touchListeners.clear();
        super.onDestroy();
    }

    /**
     * Skipped with no session tag. Otherwise it asks for unread counts since the time string
     * stored under "isFirst.Show.sp.time"; results reach updateCounts through the bus.
     */
    private void fetchUserNotifications() {
        App app = (App) getApplication();
        if (TextUtils.isEmpty(app.getSessionTag())) {
            return;
        }
        String time = PrefsUtil.getString(this, "isFirst.Show.sp.time");
        Disposable subscribeNotification = DeviceApi.getInstance()
                .getUnReadSince(app.getSessionTag(), time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        MainActivity::onBadgeDataLoaded,
                        Throwable::printStackTrace
                );
        disposables.add(subscribeNotification);
    }

    /**
     * Static, so the subscription keeps no reference to the activity. A successful response with
     * data is posted as a ListUpdateMessage, which handleEvent passes to updateCounts on the main
     * thread.
     */
    private static void onBadgeDataLoaded(ApiResponse2 response) throws Throwable {
        UnreadCounts counts = (UnreadCounts) response.getData();
        boolean success = response.isSuccess();
        if (success && counts != null) {
            EventBus.getInstance().post(new ListUpdateMessage(counts));
        }
    }

    /**
     * Updates the home badge, the app icon badge, the message-tab counts and the follow indicator
     * from one response. The message total is alerts plus, unless counts are hidden, new activity.
     * The follow indicator is only turned on here; HidePribeNexEvent turns it off.
     */
    private void updateCounts(UnreadCounts counts) {
        int badgeCount = counts.getCount();
        if (mainFragment != null && mainFragment.indicator != null) {
            mainFragment.indicator.setBadgeCount(badgeCount);
        }
        dealsNumView.setVisibility(badgeCount > 0 ? View.VISIBLE : View.GONE);
        TabBadgeHelper.update(this, badgeCount);
        alertCount = counts.getAlertCount();
        newActivityCount = counts.getNewActivityCount();
        totalBadgeCount = alertCount;
        if(!AppConfig.hideCounts){
            totalBadgeCount += newActivityCount;
        }
        hasNewMessage =counts.getNewMessageCount()>0;
        updateBadge(totalBadgeCount,hasNewMessage);
        if (counts.getNewFollowed() && AppConfig.pribeNexEnabled) {
            moonShowsNumView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by updateCounts, handleEvent, updateBadge and showTab, which passes them to the
     * message fragment.
     */
    int alertCount=0;
    int newActivityCount=0;
    int totalBadgeCount=0;
    boolean hasNewMessage =false;

    /**
     * Resets the number badge first, then picks one indicator. Above 50 only the red dot shows;
     * for 1 to 50 the number shows, placed right of the fourth tab's text and pulled left by dip10
     * so it overlaps the text; at 0 the dot shows only for a new message with counts not hidden.
     * For example, 51 shows the dot and 7 shows "7".
     */
    private void updateBadge(int badgeCount,boolean hasNewMsg) {
        subscribNumView.setText("");
        subscribNumView.setVisibility(View.GONE);
        if (badgeCount > 0) {
            subscribRedDot.setVisibility(View.GONE);
            RelativeLayout.LayoutParams subscribNumViewLayoutParams = (RelativeLayout.LayoutParams) subscribNumView.getLayoutParams();
            // 当badgecount>50时，出现小红点
            if (badgeCount > 50) {
                subscribRedDot.setVisibility(View.VISIBLE);
            } else {
                subscribNumView.setVisibility(View.VISIBLE);
                subscribNumView.setText(String.valueOf(badgeCount));
                subscribNumViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                subscribNumViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tab_deal4);
                subscribNumViewLayoutParams.leftMargin = -getResources().getDimensionPixelSize(R.dimen.dip10);
            }
        } else {
            if(hasNewMsg&&!AppConfig.hideCounts){
                subscribRedDot.setVisibility(View.VISIBLE);
            }else{
                subscribRedDot.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Sets the height from getWatermarkHeight by changing the existing layout params in place.
     */
    private void showWatermark() {
        appWatermark.setVisibility(View.VISIBLE);
        appWatermark.setTextColor(getColor(R.color.white));
        ViewGroup.LayoutParams params = appWatermark.getLayoutParams();
        params.height = getWatermarkHeight();
    }

    @Override
    protected void onPause() {
        // Sends any buffered exposures before leaving and stops the refresh loop; onResume starts
        // it again, so only one chain of posted refreshes runs while resumed.
        flushPendingDeals();
        delayHandler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 21004) {
            // Loops over the shorter of the two arrays so a length mismatch cannot index past
            // either one.
            int count = Math.min(permissions.length, grantResults.length);
            for (int i = 0; i < count; i++) {
                // Only a granted storage permission acts here: it creates the storage directories,
                // clears the cache on the executor and re-shows the current tab so it can load
                // with storage available.
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        LocalFileStore.initDirectories();
                        TaskExecutor.getExecutor().execute(MainActivity::clearCacheOnPermission);
                        try {
                            showTab(selectedTab);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                    int result = grantResults[i];
                } else if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    int result = grantResults[i];
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                    int result = grantResults[i];
                }
            }
        }
    }

    /**
     * Each fix goes first to the inherited onLocationUpdate, then to onLocationResult.
     */
    void requestLocation() {
        LocationHelper.requestUpdates(this, true, new LocationResultCallback() {
            @Override
            public void onLocation(Location location) {
                MainActivity.this.onLocationUpdate(location);
                onLocationResult(location);
            }

            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }

    /**
     * Saves each fix as the GPS location and asks the server for the matching city only while no
     * home-list city is set; the reply comes back under the "check.location.city" tag.
     */
    void onLocationResult(Location location) {
        if (location != null) {
            Coordinates coordinates = new Coordinates();
            coordinates.setLat(location.getLatitude());
            coordinates.setLon(location.getLongitude());
            SettingsUtil.saveSysGpsLocation(MainActivity.this, coordinates, false);
            if (SettingsUtil.getHomeListCityFromContext(MainActivity.this) == null) {
                CartApiRequest locationRequest = new CartApiRequest(MainActivity.this);
                locationRequest.requestCityByLocation(MainActivity.this, coordinates, "check.location.city");
            }
        }
    }

    /**
     * Static because it uses no activity state; each "loginstatechange" broadcast, including the
     * one uiHandler sends after a login, refreshes the cart count.
     */
    private static class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("loginstatechange".equals(action)) {
                CartManager.getInstance().refreshCount(true);
            }
        }
    }

    /**
     * Inner class because it posts to delayHandler. Each action counts only when its result extra
     * is "src.home.tab.create.article"; posting a message defers the work to the handler instead
     * of doing it inside onReceive.
     */
    private class EditArticleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("finish_edit_article".equals(action)) {
                String isFromWhat = intent.getStringExtra("bc.request.result.data");
                if (!TextUtils.isEmpty(isFromWhat) && isFromWhat.equals("src.home.tab.create.article")) {
                    delayHandler.sendEmptyMessage(WHAT_NOTIFY_DATA_ADD);
                }
            }
            if ("cancel_edit_article".equals(action)) {
                String isFromWhat = intent.getStringExtra("bc.request.result.data");
                if (!TextUtils.isEmpty(isFromWhat) && isFromWhat.equals("src.home.tab.create.article")) {
                    delayHandler.sendEmptyMessage(WHAT_NOTIFY_DATA_CANCEL);
                }
            }
        }
    }
    /**
     * Both actions go to one receiver, which tells them apart by action string.
     */
    private void registerEditReceiver() {
        editArticleReceiver = new EditArticleReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_edit_article");
        intentFilter.addAction("cancel_edit_article");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(editArticleReceiver, intentFilter);
    }

    private void registerLoginReceiver() {
        loginStateReceiver = new LoginStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginstatechange");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(loginStateReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted to the decor view so it runs after layout, once the tab widths and bar height
        // that showTips uses have been measured.
        getWindow().getDecorView().post(this::showTipsIfNeeded);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels are reapplied on each resume so a language setting changed elsewhere takes
        // effect.
        updateTabLabels();
        scheduleRefresh();
        TaskExecutor.getExecutor().execute(this::initDeviceTracking);

    }

    /**
     * Kept as one Runnable instance so removeCallbacks in onPause matches the one that was posted.
     */
    private final Runnable refreshTask = this::refreshAndSchedule;

    /**
     * Loads the counts, then posts itself again, giving a refresh every 60 seconds while resumed.
     */
    private void refreshAndSchedule() {
        fetchUserNotifications();
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        delayHandler.postDelayed(refreshTask, 60000);
    }

    /**
     * A skin value above 1 uses the true status-bar style and the dm_main watermark color; 0 or 1
     * uses false and white. It does nothing outside immersive mode.
     */
    private void updateWatermarkColor() {
        int skinState = SettingsUtil.getSelectedSkin(this);
        if (ScreenUtil.isImmersive(this)) {
            updateStatusBarStyle(skinState > 1);
            // 更新水印颜色
            if (appWatermark != null && appWatermark.getVisibility() == View.VISIBLE) {
                // 根据皮肤状态设置不同的文本颜色
                if (skinState > 1) {
                    appWatermark.setTextColor(getColor(R.color.dm_main));
                } else {
                    appWatermark.setTextColor(getColor(R.color.white));
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The update scheme is opened on the first focus change where it applies; urlHandled then
        // stops any repeat, and the opener is closed after use.
        if (!urlHandled && showUpdateMsg && !TextUtils.isEmpty(pendingScheme)) {
            pendingOpener.open(SettingsUtil.getOpenSource(),pendingScheme);
            pendingOpener.close();
            urlHandled = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 必须更新 getIntent()，否则 getIntent() 获取的还是第一次启动的 intent
        setIntent(intent);
        handleSchemeIntent(intent);
    }

    /**
     * Records whether the intent opened a link, so other code can read it under
     * "store_key_main_activity_has_scheme".
     */
    private void handleSchemeIntent(Intent intent) {
        StoreUtils.putBoolean("store_key_main_activity_has_scheme", handleIntent(intent));
    }

    /**
     * The action and, for VIEW, the data are read from getIntent(). In onNewIntent, setIntent runs
     * first, so that is the same intent as the parameter. A handled push link returns true before
     * the tab or scheme logic below runs.
     */
    private boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        trackLandingUri(uri);
        String action = getIntent().getAction();
        if (action != null) {
            if (TextUtils.equals(action, "com.belvonor.action.push.main")) {
                // push 到 MainActivity 额外处理，统计要用到
                String schemeString = intent.getStringExtra("dmNotifyScheme");
                Uri pushUri = null;
                if (!TextUtils.isEmpty(schemeString)) {
                    // Blanks the scheme extra once it is read, so handling the same intent again
                    // does not reopen the push link.
                    intent.putExtra("dmNotifyScheme", "");
                    pushUri = Uri.parse(schemeString);
                }
                if (handlePushUri(pushUri)) {
                    return true;
                }
            } else if (TextUtils.equals(action, "android.intent.action.VIEW")) {
                Uri pushUri = getIntent().getData();
                if (handlePushUri(pushUri)) {
                    return true;
                }
            }
        }
        // Starts from the saved main-screen tab; index, child and sub-id extras override it.
        currentIndex = SettingsUtil.getMainShowTab(MainActivity.this);
        if (intent.hasExtra("index")) {
            currentIndex = intent.getIntExtra("index", 0);
        }
        if (intent.hasExtra("childIndex")) {
            childIndex = intent.getIntExtra("childIndex", -1);
        }
        if (intent.hasExtra("subCondId")) {
            subCondId = intent.getStringExtra("subCondId");
        }
        if (intent.hasExtra("categoryId")) {
            categoryId = intent.getStringExtra("categoryId");
        } else {
            categoryId = "";
        }

        // The tab is shown before any scheme opens, so the main screen behind the opened page is
        // already set.
        showTab(currentIndex);

        Scheme scheme = null;
        if (intent.hasExtra("scheme")) {
            scheme = (Scheme) intent.getSerializableExtra("scheme");
        }
        String schemeUri = intent.getDataString();
        // Without a Scheme extra, the data string becomes the scheme. When the link's host equals
        // the host checked here and it carries a "scheme" parameter, that parameter is used
        // instead.
        if (scheme == null && !TextUtils.isEmpty(schemeUri)) {
            try {
                scheme = new Scheme();
                Uri deepLinkUri = Uri.parse(schemeUri);
                String st= deepLinkUri.getQueryParameter("scheme");
                if ("sso.shopora.example".equals(deepLinkUri.getHost()) && !TextUtils.isEmpty(st)) {
                    scheme.scheme =st;
                } else {
                    scheme.scheme = schemeUri;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (scheme != null) {
            // Passes the intent's extras on, with the three rip fields copied in even when they
            // are null.
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            String ripString = intent.getStringExtra("rip");
            String ripPosition = intent.getStringExtra("rip_position");
            String ripValue = intent.getStringExtra("rip_value");
            bundle.putString("rip", ripString);
            bundle.putString("rip_position", ripPosition);
            bundle.putString("rip_value", ripValue);

            String clipString = "";
            try {
                // Reading the clipboard can throw SecurityException, which is caught, so the
                // routing still goes on.
                clipString = ClipboardReader.getText();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(clipString)) {
                Uri clipUri = Uri.parse(clipString);
                // When the clipboard holds a link with one of these four schemes and host
                // "clipboard", it is replaced with empty text before the scheme is opened.
                if ((TextUtils.equals(clipUri.getScheme(), "belvonor")
                        || TextUtils.equals(clipUri.getScheme(), "dealmooneu")
                        || TextUtils.equals(clipUri.getScheme(), "dealmoonde")
                        || TextUtils.equals(clipUri.getScheme(), "dealmoonfr"))
                        && TextUtils.equals(clipUri.getHost(), "clipboard")) {
                    ClipboardUtil.copyTextWithTip(this , "", "", "");
                }
            }

            Navigator.openScheme(this, scheme, bundle);
            return true;
        }
        return false;
    }

    /**
     * Non-hierarchical URIs skip routing and the hot-push log, but still send the click event,
     * show tab 3 and return true. Hierarchical URIs with a scheme not in this list return false
     * and leave handleIntent to go on.
     */
    private boolean handlePushUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        AppLog.log("uri: " + uri.toString());

        if (uri.isHierarchical()) {
            String host = uri.getHost();
            String path = uri.getPath();
            String type = uri.getQueryParameter("type");
            String contentId = uri.getQueryParameter("contentId");
            String impressionResource = uri.getQueryParameter("impressionResource");
            if (!TextUtils.equals(uri.getScheme(), "belvonor")
                    && !TextUtils.equals(uri.getScheme(), "dealmooncanada")
                    && !TextUtils.equals(uri.getScheme(), "dealmoonuk")
                    && !TextUtils.equals(uri.getScheme(), "dealmooneu")
                    && !TextUtils.equals(uri.getScheme(), "dealmoonde")
                    && !TextUtils.equals(uri.getScheme(), "dealmoonfr")
                    && !TextUtils.equals(uri.getScheme(), "dealmoonaustralia")) {
                // not a push scheme
                return false;
            } else {
                // Every routed push gets rip "push", plus the impression source when it has one.
                Bundle ripBundle = new Bundle();
                ripBundle.putString("rip", "push");
                if (!TextUtils.isEmpty(impressionResource)) {
                    ripBundle.putString("rip_value", impressionResource);
                }

                String uriString = uri.toString();
                // For host "message", the link opened is its "scheme" parameter, or the whole URI
                // when that is missing. The path picks the message child page for the showTab
                // below: "/activity" or "/activity/" gives 1, "/message" or "/message/" gives 2,
                // anything else 0.
                if (TextUtils.equals(host, "message")) {
                    String scheme = uri.getQueryParameter("scheme");
                    if (TextUtils.isEmpty(scheme)) {
                        scheme = uri.toString();
                    }
                    uriString = scheme;

                    if (!TextUtils.isEmpty(path) && Pattern.compile("/activity/?").matcher(path).matches()) {
                        childIndex = 1;
                    } else if (!TextUtils.isEmpty(path) && Pattern.compile("/message/?").matcher(path).matches()) {
                        childIndex = 2;
                    } else {
                        childIndex = 0;
                    }
                }
                Navigator.openUrl(this, uriString, ripBundle);
            }

            AnalyticsLogger analyticsLogger = new AnalyticsLogger(this);
            analyticsLogger.logHotPushReading(type, contentId, "push", impressionResource);
        }

        AnalyticsEvent event = new AnalyticsEvent();
        event.source = "dm";
        event.category = "push";
        event.url = uri.toString();
        AnalyticsTracker.EventSender.send("dm-push-click", "click-dm-push-handler", null, event);

        // Shows the message tab, which saves 3 as the main-screen tab, then resets the saved tab
        // to 0 so the next plain launch opens home.
        showTab(3);
        SettingsUtil.setMainShowTab(0);
        return true;
    }
    DraftSavedDialog saveDialog ;
    /**
     * Created while the activity is being built on the main thread, so it uses the main looper; it
     * also runs refreshTask and the tip auto-dismiss.
     */
    private final Handler delayHandler = new Handler(msg -> {
        switch (msg.what) {
            case WHAT_NOTIFY_DATA_ADD:
            {
                try{
                    // A finished article opened from the home tab moves to tab 2 and shows a
                    // toast; failures are only printed.
                    showTab(2);
                    ToastUtil.show("发布成功");
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
            case WHAT_NOTIFY_DATA_CANCEL:
            {
                try{
                    // Set before the dialog shows, so its OK button leads to the draft list; the
                    // dialog text follows the language setting.
                    draftState =2;
                    if(SettingsUtil.isComNewsChEnabledForContext(this)){
                        if (saveDialog!=null){
                            saveDialog.setTitle("保存成功");
                            saveDialog.setMessage("文章已成功保存到了我的草稿箱");
                            saveDialog.setPositiveButton("查看草稿箱");
                            saveDialog.setNegativeButton("关闭");
                            saveDialog.build();
                            saveDialog.show();
                        }
                    }
                    else{
                        saveDialog.setTitle("Saved SuccessFully");
                        saveDialog.setMessage("The article has been successfully saved to the draft of my box");
                        saveDialog.setPositiveButton("See Draft");
                        saveDialog.setNegativeButton("Close");
                        saveDialog.show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            }
            default:
                break;
        }
        return false;
    });

    /**
     * Handles login results handed over by handleResponseOnUi, and the one-time disclosure popup.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_LOGIN_SUCCESS:
                    if (loginResult != null) {
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(MainActivity.this);
                        // On success it stores the login flag, token and user info, then
                        // broadcasts "loginstatechange" (which LoginStateReceiver also hears) and
                        // "loginok". On failure it broadcasts "logincancel".
                        if (loginResult.isSuccess()) {
                            SettingsUtil.setLoginFirst(MainActivity.this, true);
                            loginResult.saveTokenIfValid(MainActivity.this);
                            UserSession.saveUserInfo(loginResult.getResponseData().getUserInfo(), MainActivity.this);
                            localBroadcastManager.sendBroadcast(new Intent("loginstatechange"));
                            localBroadcastManager.sendBroadcast(new Intent("loginok"));
                            setResult(Activity.RESULT_OK);
                            overridePendingTransition(0,R.anim.slide_out_to_bottom);
                        } else {
                            localBroadcastManager.sendBroadcast(new Intent("logincancel"));
                        }
                    }
                    break;
                case WHAT_SHOW_TIPS:
                    // The popup shows only once per instance, only when the saved tab is 0, only
                    // in the package named here and only while the stored disclosure flag is true.
                    // It is offset below the status bar.
                    currentIndex = SettingsUtil.getMainShowTab(MainActivity.this);
                    if (mainContentLayout != null && currentIndex == 0 && !tipsShown
                            && "com.belvonor.android".equals(getPackageName())) {
                        int statusHeight = DensityUtil.getStatusBarHeight(MainActivity.this);
                        isFirstDisclosure = prefs.getBoolean("isFirstDisclosure", true);
                        if (isFirstDisclosure) {
                            disclosurePopup = new DisclosurePopup(MainActivity.this, MainActivity.this);
                            disclosurePopup.showAt(mainContentLayout, statusHeight);
                        }
                        tipsShown = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps registration order and ignores a listener added twice.
     */
    private final LinkedHashSet<TouchListener> touchListeners=new LinkedHashSet<>(10);


    @Override
    public void registerMyOnTouchListener(TouchListener touchListener) {
        touchListeners.add(touchListener);
    }

    @Override
    public void unregisterMyOnTouchListener(TouchListener touchListener) {
        touchListeners.remove(touchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Each registered listener sees the event before the views, and its result is ignored. An
        // exception from normal dispatch is swallowed and reported as unhandled.
        for (TouchListener  listener:touchListeners){
            listener.dispatchTouchEvent(ev);
        }
        try {
            return super.dispatchTouchEvent(ev);
        }catch (Exception e){
            return false;
        }

    }

    /**
     * Runs on the UI thread through onResponse.
     */
    private void dispatchEvent(Object requestResult, Object requestTag) {
        handleResponseOnUi(requestResult, requestTag);
    }

    @Override
    protected void onResumeFragments() {
        // Only delegates to super.
        super.onResumeFragments();
    }
    /**
     * Called from onResume on the executor thread, so ToastHelper.init runs off the main thread.
     */
    private void initDeviceTracking() {
        ToastHelper.init(this);
    }




}
