/*
 * Settings screen that binds its rows in initViews, sends taps through onClick to toggles,
 * sub-screens and cache clearing, and keeps several labels current. The image cache size is
 * computed off the UI thread by computeCacheSizeText and delivered as a what=100 message to
 * onHandleMessage; the cacheLoading flag gates that work and onDestroy clears it. The blocked-user
 * count starts from the launching intent, is replaced by the fetched total in loadData, and is
 * adjusted by event-bus events. Both subscriptions live in one CompositeDisposable that is cleared
 * in onDestroy. Hidden gestures on the version label open a device info dialog after five quick
 * taps and, on one distribution, set a debug flag after a five-second press.
 */
package com.draleren.expressnews.more.set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import device.DeviceInfo;
import appinfo.PackageUtil;

import bus.EventBus;

import cleanup.CacheCleaner;

import com.bumptech.glide.Glide;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.dataengine.user.model.SpFilterParams;
import com.draleren.expressnews.pribenex.tagdetail.FansListActivity;
import com.draleren.expressnews.user.LoginActivity;

import config.AppConfig;

import de.com.belvonor.android.R;

import events.TopicMessage;
import userevents.UserBlackStateEvent;
import event.UserInfoEvent;

import executor.TaskExecutor;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.text.DecimalFormat;

import locale.LocaleStrings;

import app.util.AppVariant;
import app.util.ScreenUtil;

import repository.FavoritesRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import account.UserSession;

import searchkit.AppStartupHelper;
import storage.FileUtils;

import toast.ToastUtil;

/**
 * Lint's CutPasteId check is silenced because initViews looks up the same id more than once, as
 * with change_skin.
 */
@SuppressLint("CutPasteId")
public class SetActivity extends SlideBackAppCompatActivity {

    private ImageView openExternalArrow;
    private ImageView inlineBrowserArrow;
    private TextView versionText;
    private TextView languageText;
    private TextView languageManageText;
    private TextView pushManageText;
    private TextView clearManageText;
    private TextView imgCacheManageText;
    private TextView webManageText;
    private ProgressBar cacheProgressBar;
    private TextView skinNameText;
    /**
     * Set when a size computation is requested and cleared in onDestroy, so a queued
     * computeCacheSizeText that runs after destruction returns without posting a message.
     */
    private boolean cacheLoading = false;

    /**
     * Tap counter and timestamp for the five-tap gesture in onVersionTextClick; lastClickTime
     * starts at 0, so the first tap always resets the count to 1.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;

    /**
     * These dialog and toast strings are filled by applyChineseTexts or applyEnglishTexts, and the
     * clear dialogs and clearAllCaches read them.
     */
    private String clearSuccessMsg;
    private String clearConfirmMsg;
    private String positiveText;
    private String negativeText;
    /**
     * Holds the event-bus and blocked-list subscriptions so that onDestroy can dispose of them
     * together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * On the main thread this hands the work to the executor, whose task posts the memory clear
     * back to the UI thread; from any other thread it calls clearMemory directly. Only Glide's
     * in-memory cache is touched here, while disk files are removed by deleteImageCacheAndNotify.
     */
    private void clearImageCacheAsync() {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                TaskExecutor.getExecutor().execute(this::clearImageCacheOnWorker);
            } else {
                Glide.get(this).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearImageCacheOnWorker() {
        runOnUiThread(() -> Glide.get(this).clearMemory());
    }

    /**
     * The spinner stays visible until onHandleMessage receives the what=100 result and hides it.
     */
    private void refreshCacheSize() {
        cacheLoading = true;
        cacheProgressBar.setVisibility(View.VISIBLE);
        TaskExecutor.runInBackground(this::computeCacheSizeText);
    }

    private void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(clearConfirmMsg);
        builder.setPositiveButton(positiveText, this::onClearConfirmed);
        builder.setNegativeButton(negativeText, SetActivity::onClearCancelled);
        builder.create().show();
    }

    private static void onClearCancelled(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * When the image cache directory is missing or has no entries, a toast is shown and no dialog
     * opens; otherwise confirming the dialog starts the disk deletion. The wording of both
     * messages follows the Chinese-language setting.
     */
    private void checkCacheBeforeClear() {
        File imageCacheDir = new File(FileUtils.imageCachePath);
        if (!imageCacheDir.exists() || imageCacheDir.listFiles().length == 0) {
            ToastUtil.show(
                    SettingsUtil.isComNewsChEnabledForContext(this)
                            ? "不需要清理"
                            : "Don't need to clear");

            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(SettingsUtil.isComNewsChEnabledForContext(this)
                ? "清理后可增加可使用存储空间"
                : "Clearing frees up storage space");
        builder.setPositiveButton(positiveText, this::onImageCacheClearConfirmed);
        builder.setNegativeButton(negativeText, SetActivity::onImageCacheClearCancelled);
        builder.create().show();
    }

    private static void onImageCacheClearCancelled(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Each deletion failure is caught and printed, so the startup reset, success toast and
     * CacheCleaner.clearAll still run even if a path could not be removed. The user directory is
     * deleted only for the main or Canadian variant, and the article and disclosure files for
     * every variant.
     */
    private void clearAllCaches() {
        try {
            if (AppVariant.isMainPackage(getApplicationContext())) {
                FileUtils.deletePath(FileUtils.mainAppPath + "user");
            } else if (AppVariant.isCanada(getApplicationContext())) {
                FileUtils.deletePath(FileUtils.caAppPath + "user");
            }
            FileUtils.deletePath(FileUtils.articlePath + "dl_edie_article_goods_file");
            FileUtils.deletePath(FileUtils.articleBackupPath + "dl_edie_article_goods_file");
            FileUtils.deletePath(FileUtils.disclosurePath + "dl_edie_disclosure_goods_file");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppStartupHelper.reset(SetActivity.this, 2);
        ToastUtil.show(clearSuccessMsg);
        CacheCleaner.clearAll(SetActivity.this);
    }

    /**
     * This runs on the executor. It deletes the directory and recreates it empty so later cache
     * writes have a target, then goes back to the UI thread for the toast and the size refresh.
     */
    private void deleteImageCacheAndNotify() {
        try {
            File imageCacheDir = new File(FileUtils.imageCachePath);
            if (imageCacheDir.exists() && imageCacheDir.isDirectory()) {
                FileUtils.deleteDir(imageCacheDir);
                new File(FileUtils.imageCachePath).mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        runOnUiThread(this::onImageCacheCleared);
    }

    /**
     * Units step up only when the byte count is strictly above the threshold. For example, 1536
     * gives "1.50 KB", 1048576 (exactly 2^20) gives "1024.00 KB", and 1024 stays "1024 B".
     */
    private String formatFileSize(long length) {
        DecimalFormat df = new DecimalFormat("#.00");
        String size = "";
        double bytes = (double) length;
        if (bytes > Math.pow(2, 30)) {
            size = df.format(bytes / Math.pow(2, 30)) + " GB";
        } else if (bytes > Math.pow(2, 20)) {
            size = df.format(bytes / Math.pow(2, 20)) + " MB";
        } else if (bytes > Math.pow(2, 10)) {
            size = df.format(bytes / Math.pow(2, 10)) + " KB";
        } else {
            size = length + " B";
        }
        return size;
    }


    /**
     * Opens the list screen for the logged-in user's id and name, with a type extra of 3.
     */
    private void openFansList() {
        Intent intent = new Intent(this, FansListActivity.class);
        intent.putExtra("id", UserSession.getUserId());
        intent.putExtra("username", UserSession.getUserName());
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    /**
     * Runs on a background thread from refreshCacheSize. The label comes from a Chinese or English
     * resource chosen by the language setting, and the formatted size is appended in parentheses
     * only when the directory exists and its size is above zero. For 2048 bytes the suffix is
     * "(2.00 KB)".
     */
    private void computeCacheSizeText() {
        if (!cacheLoading) return;

        File imageCacheDir = new File(FileUtils.imageCachePath);

        String text = "";
        if (imageCacheDir.exists()) {
            long cacheSize = FileUtils.getDirSize(imageCacheDir);
            if (cacheSize > 0) {
                text =
                        getResources().getString(
                                !SettingsUtil.isComNewsChEnabledForContext(getApplicationContext())
                                        ? R.string.en_belvonor_imgloadercache_clear :
                                        R.string.belvonor_imgloadercache_clear) + "(" +
                                formatFileSize(cacheSize) + ")";
            } else {
                text =
                        getResources().getString(
                                !SettingsUtil.isComNewsChEnabledForContext(getApplicationContext())
                                        ? R.string.en_belvonor_imgloadercache_clear :
                                        R.string.belvonor_imgloadercache_clear);
            }
        } else {
            text =
                    getResources().getString(
                            !SettingsUtil.isComNewsChEnabledForContext(getApplicationContext())
                                    ? R.string.en_belvonor_imgloadercache_clear :
                                    R.string.belvonor_imgloadercache_clear);
        }
        // The result goes through the activity's handler as a what=100 message instead of being
        // set here, and onHandleMessage applies it to imgCacheManageText.
        Message message = handler.obtainMessage();
        message.what = 100;
        message.obj = text;
        handler.sendMessage(message);
    }

    /**
     * Besides the file caches, confirming also clears the stored splash screens.
     */
    private void onClearConfirmed(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        clearAllCaches();
        SettingsUtil.clearSplashScreens(getApplicationContext());
    }

    /**
     * Disk deletion is moved off the UI thread, and deleteImageCacheAndNotify reports back when it
     * finishes.
     */
    private void onImageCacheClearConfirmed(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        TaskExecutor.getExecutor().execute(this::deleteImageCacheAndNotify);
    }

    /**
     * Recomputing the size afterwards updates the label to show the emptied cache.
     */
    private void onImageCacheCleared() {
        ToastUtil.show("图片缓存清理成功");
        refreshCacheSize();
    }

    /**
     * Called on the main thread. A block or unblock event moves the count up or down by one
     * without a refetch. A user-info event opens the list screen and also refetches the total
     * through loadData.
     */
    private void onBusEvent(Object event) throws Throwable {
        if (event instanceof UserBlackStateEvent) {
            if (((UserBlackStateEvent) event).isBlack()) {
                blackListNum++;
            } else {
                blackListNum--;
            }
            updateBlackListText();
        } else if (event instanceof UserInfoEvent) {
            openFansList();
            loadData(0);
        }
    }

    /**
     * Error consumer for loadData that drops failures, so the count keeps its previous value.
     */
    private static void ignoreError(Throwable t) throws Throwable {
    }

    /**
     * Only a successful response replaces the count with its total; otherwise the intent-supplied
     * or event-adjusted value stays.
     */
    private void handleUserInfo(SpFilterParams userInfo) throws Throwable {
        if (userInfo.isSuccess()) {
            blackListNum = userInfo.getTotal();
            updateBlackListText();
        }
    }

    /**
     * The dialog opens on the fifth tap when each tap comes within 500 ms of the one before. For
     * example, taps at 0, 300, 600, 900 and 1200 ms count 1 to 5 and open it, while any gap over
     * 500 ms starts the count again at 1. The count resets to 0 after the dialog is shown.
     */
    private void onVersionTextClick(View v) {
        if (System.currentTimeMillis() - lastClickTime > 500) {
            clickCount = 1;
        } else {
            clickCount++;
        }

        if (clickCount >= 5) {
            clickCount = 0;

            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog);
            builder.setMessage(DeviceInfo.getDeviceInfo(this));
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }

        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Users who are not logged in are sent to the login screen instead of the list.
     */
    private void onBlackListClick(View v) {
        if (UserSession.isLoggedIn()) {
            openFansList();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Events are delivered on the main thread because onBusEvent updates views; errors are only
     * printed.
     */
    private void subscribeEvents() {
        Disposable disposable = EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBusEvent, Throwable::printStackTrace);

        disposables.add(disposable);
    }

    /**
     * The row icon mirrors the stored flag, and onClick toggles the flag and calls this again.
     */
    private void updateOpenExternalCheck() {
        if (SettingsUtil.isCloseInExternal(this)) {
            openExternalArrow.setImageResource(R.drawable.belvonor_check_box_bg);
        } else {
            openExternalArrow.setImageResource(R.drawable.belvonor_check_select_bg);
        }
    }

    /**
     * Builds the version name and adds " (Build N)" only when the build number is non-empty, so
     * version 2.3 with build 45 reads "2.3 (Build 45)". A failure reading the build number leaves
     * just the version name.
     */
    private void updateVersionText() {
        StringBuilder builder = new StringBuilder();
        builder.append(PackageUtil.getVersionName(this));
        try {
            String buildCode = PackageUtil.getBuildNumber(this);
            if (!TextUtils.isEmpty(buildCode)) {
                builder.append(" ").append("(Build ").append(buildCode).append(")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One exact package name gets a fixed label; every other package uses the app_name_CN
        // resource.
        String name = "com.belvonor.android".equals(PackageUtil.getPackageName(getApplicationContext()))
                ? "Bargainly" : getResources().getString((R.string.app_name_CN));
        name += " " + builder.toString();

        versionText.setText(name);
    }

    /**
     * Same pattern as updateOpenExternalCheck, based on the system-web flag that the
     * more_web_layout row toggles.
     */
    private void updateInlineBrowserCheck() {
        if (SettingsUtil.isUserSystemWeb(this)) {
            inlineBrowserArrow.setImageResource(R.drawable.belvonor_check_box_bg);
        } else {
            inlineBrowserArrow.setImageResource(R.drawable.belvonor_check_select_bg);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        // Most rows route taps to onClick by view id; the version label and the blocked-list row
        // have their own handlers.
        RelativeLayout moreMoreLanguageLayout = (RelativeLayout) findViewById(R.id.more_language_layout);
        moreMoreLanguageLayout.setOnClickListener(this);

        LinearLayout openExternalLayout = (LinearLayout) findViewById(R.id.open_external_layout);
        openExternalLayout.setOnClickListener(this);
        openExternalArrow = findViewById(R.id.open_external_arrow);

        findViewById(R.id.more_clear_layout).setOnClickListener(this);

        findViewById(R.id.imgloadercache_clear_layout).setOnClickListener(this);
        imgCacheManageText = (TextView) findViewById(R.id.imgloadercache_clear_manage);
        cacheProgressBar = (ProgressBar) findViewById(R.id.progress_bar_imageloadercache_clear);

        versionText = (TextView) findViewById(R.id.more_check_text);
        versionText.setOnClickListener(this::onVersionTextClick);

        // The long-press gesture is attached only for the Google Play distribution.
        if (AppVariant.isGooglePlay(this)) {
            versionText.setOnTouchListener(new View.OnTouchListener() {
                // Pending task posted on ACTION_DOWN; it runs only if the press lasts 5 seconds
                // without being cancelled.
                private Runnable runnable = this::enableInviteGiftFeature;
                private int lastX, lastY; // 记录第一个按下点的坐标
                // A move of more than 50 px on either axis from the press point counts as leaving
                // the press and cancels the task.
                private int touchSlop = 50;

                private void enableInviteGiftFeature() {
                    SettingsUtil.setSupportUserInviteDebug(SetActivity.this, true);
                    EventBus.getInstance().post(new TopicMessage());
                    ToastUtil.show("邀请有礼功能已打开");
                }

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int eventX = (int) event.getX();
                    int eventY = (int) event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Earlier pending runs are removed before posting, so a new press
                            // always restarts the 5-second wait.
                            handler.removeCallbacks(runnable);
                            lastX = eventX;
                            lastY = eventY;
                            handler.postDelayed(runnable, 5000);// 按住5秒后打开邀请有礼功能
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int tempX = lastX - eventX;
                            int tempY = lastY - eventY;
                            if (Math.abs(tempX) > touchSlop || Math.abs(tempY) > touchSlop) {
                                handler.removeCallbacks(runnable);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            handler.removeCallbacks(runnable);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // receives taps for the five-tap gesture.
                    return false;
                }
            });

        }

        LinearLayout moreMorePushLayout = (LinearLayout) findViewById(R.id.more_push_layout);
        moreMorePushLayout.setOnClickListener(this);

        languageText = (TextView) findViewById(R.id.more_language_text);

        languageManageText = (TextView) findViewById(R.id.more_language_manage);
        pushManageText = (TextView) findViewById(R.id.more_push_manage);
        clearManageText = (TextView) findViewById(R.id.more_clear_manage);
        inlineBrowserArrow = findViewById(R.id.more_web_arrow);

        LinearLayout webLayout = (LinearLayout) findViewById(R.id.more_web_layout);
        webLayout.setOnClickListener(this);
        webManageText = (TextView) findViewById(R.id.more_web_manage);

        updateInlineBrowserCheck();
        updateOpenExternalCheck();

        // Every branch hides the language row; the inline-browser row is shown only when none of
        // the listed country variants match.
        try {
            if (AppVariant.isCanada(this)) {
                moreMoreLanguageLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.GONE);
            } else if (AppVariant.isAustralia(this)) {
                moreMoreLanguageLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.GONE);
            } else if (AppVariant.isUk(this)) {
                moreMoreLanguageLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.GONE);
            } else if (AppVariant.isFrance(this)) {
                moreMoreLanguageLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.GONE);
            } else if (AppVariant.isGermany(this)) {
                moreMoreLanguageLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.GONE);
            } else {
                moreMoreLanguageLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.black_list).setOnClickListener(this::onBlackListClick);
        blackListNumText = findViewById(R.id.black_list_num);
        // The count starts from the launching intent, or 0 if the extra is absent, until loadData
        // or bus events change it.
        blackListNum = getIntent().getIntExtra("black_list_num", 0);
        updateBlackListText();

        if (AppConfig.disableSkinChange) {
            findViewById(R.id.change_skin).setVisibility(View.GONE);
        } else {
            findViewById(R.id.change_skin).setVisibility(View.VISIBLE);
            findViewById(R.id.change_skin).setOnClickListener(this);
        }
        // The new-skin indicator disappears for good once the skin row has been tapped, as onClick
        // records.
        findViewById(R.id.skin_new_indicator).setVisibility(
                SettingsUtil.isSkinChangeClicked(this) ? View.GONE : View.VISIBLE);
        skinNameText = findViewById(R.id.current_skin_name);
    }

    private TextView blackListNumText;
    private int blackListNum;

    @Override
    protected void applyChineseTexts() {
        // Also fills the dialog strings, so the dialogs are written in the same language as the
        // screen.
        topTitleView.setCenterText("通用设置");
        languageManageText.setText(R.string.belvonor_set_lang);
        pushManageText.setText(R.string.belvonor_set_push);
        clearManageText.setText(R.string.belvonor_set_clear_cache);
        webManageText.setText("开启内嵌浏览器");

        clearSuccessMsg = "缓存清理成功";
        clearConfirmMsg = "确认清除缓存？";
        positiveText = "确定";
        negativeText = "取消";
    }

    @Override
    protected void applyEnglishTexts() {
        topTitleView.setCenterText(R.string.en_belvonor_title_set);
        languageManageText.setText(R.string.en_belvonor_set_lang);
        pushManageText.setText(R.string.en_belvonor_set_push);
        clearManageText.setText(R.string.en_belvonor_set_clear_cache);
        webManageText.setText("Use in-line browser");

        clearSuccessMsg = "Clear successfully";
        clearConfirmMsg = "Confirmation clearance buffer";
        positiveText = "Yes";
        negativeText = "No";
    }

    @Override
    protected void initTitleBar() {
        topTitleView.setLeftImageRes(R.drawable.title_icon_back_pink);
    }

    @Override
    public void onLeftTitleClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_clear_layout) {
            showClearCacheDialog();
        } else if (id == R.id.imgloadercache_clear_layout) {
            // checkCacheBeforeClear only shows a toast or a dialog, so the in-memory clear below
            // runs right away whatever the dialog outcome; disk deletion waits for confirmation.
            checkCacheBeforeClear();
            clearImageCacheAsync();
        } else if (id == R.id.more_language_layout) {
            startActivity(new Intent(this, SetLanguageActivity.class));
        } else if (id == R.id.more_push_layout) {
            Intent intent = new Intent(SetActivity.this, PushSetActivity.class);
            startActivity(intent);
        } else if (id == R.id.more_web_layout) {
            // Toggles the stored flag and redraws the icon so the row matches the new value.
            SettingsUtil.setSystemWeb(this, !SettingsUtil.isUserSystemWeb(this));
            updateInlineBrowserCheck();
        } else if (id == R.id.open_external_layout) {
            SettingsUtil.setCloseInExternal(this, !SettingsUtil.isCloseInExternal(this));
            updateOpenExternalCheck();
        } else if (id == R.id.change_skin) {
            SettingsUtil.setSkinChangeClicked(this, true);
            findViewById(R.id.skin_new_indicator).setVisibility(View.GONE);
            Intent intent = new Intent(this, ChangeSkinActivity.class);
            startActivity(intent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_set_layout);

        // With an immersive status bar, the title bar is made taller by the status bar height and
        // padded by the same amount, so its content sits below the status bar.
        if (ScreenUtil.isImmersiveStatusBar(this)) {
            View topView = findViewById(R.id.top_title_layout);
            topView.getLayoutParams().height =
                    getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            topView.setPadding(0, getStatusBarHeight(), 0, 0);
            setStatusBarDarkText(true);
        }

        initUi(0);

        // Starts the first cache size computation and the event subscription once the UI is set
        // up, because both write to views.
        refreshCacheSize();
        subscribeEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops any queued size computation from posting, and clearing the
        // disposables ends the bus and network subscriptions.
        cacheLoading = false;
        disposables.clear();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Any loading indicator is dismissed for every message; only what=100 carries the cache
        // label text.
        dismissLoading();
        if (msg.what == 100) {
            try {
                cacheProgressBar.setVisibility(View.GONE);
                String text = (String) msg.obj;
                imgCacheManageText.setText(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so changes made on the language and skin screens show up on
        // return.
        languageText.setText(LocaleStrings.getLanguageName(this));
        refreshLanguage();
        updateVersionText();

        int selectedSkin = SettingsUtil.getSelectedSkin(this);
        String[] skinNames = getResources().getStringArray(R.array.skin_all_name);
        // An index past the end falls back to the last name; for example, a stored 7 with 5 names
        // shows index 4.
        selectedSkin = Math.min(selectedSkin, skinNames.length - 1);
        skinNameText.setText(skinNames[selectedSkin]);
    }

    private void updateBlackListText() {
        blackListNumText.setText(blackListNum + " 个");
    }

    @Override
    protected void loadData(int type) {
        // Nothing is requested when logged out. The call runs on the io scheduler and delivers on
        // the main thread, and only the total of the response is used.
        if (UserSession.isLoggedIn()) {
            Disposable disposable = FavoritesRepository.getInstance(null)
                    .getBlackList(UserSession.getUserId(), 1, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::handleUserInfo, SetActivity::ignoreError);

            disposables.add(disposable);
        }
    }
}
