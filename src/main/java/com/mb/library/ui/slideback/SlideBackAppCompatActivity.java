package com.mb.library.ui.slideback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.mb.library.ui.activity.BaseActivity;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.LoadingHelper;
import com.mb.library.ui.widget.TopTitleView;

import de.com.belvonor.android.R;

import callback.ResponseCallback;
import dialog.LoadingDialog;

/**
 * Base page that closes when the user swipes it to the right, and carries what the app's pages
 * share: the title bar and loading bar found in the content, the page set-up sequence
 * (initPage: title, views, loading bar, listeners, then the first load), a UI handler that hands
 * messages to the page, a progress dialog with the request-in-flight flag, the request callbacks
 * and the Chinese/English text switch.
 * Several hooks stand under more than one name (initView/initViews/bindViews, loadData/requestData/
 * requestPage...): every name of a hook is called at its point, so a page overrides the one it knows.
 */
public class SlideBackAppCompatActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, TopTitleView.OnTitleClickListener,
        ResponseCallback {

    /** Message sent to the UI handler when a request fails; it goes to the error-message hooks. */
    public static final int MSG_REQUEST_FAILED = -1;
    private static final int LAUNCHER_REQUEST_CODE = 0xFFFF;

    // ---------------------------------------------------------------- shared page state
    protected CustomLoadingBar loadingBar;
    protected TopTitleView titleBar;
    protected TopTitleView topTitleView;
    protected TopTitleView titleView;
    protected TopTitleView topBar;
    /** The page's progress dialog; progressDialog is the same dialog under its other name. */
    protected LoadingDialog loadingDialog;
    protected LoadingDialog progressDialog;
    /** Loading state laid over the page content, made by initLoadingLayout / initLoadingView. */
    protected LoadingHelper loadingHelper;
    protected LoadingHelper loadingView;

    protected final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        dispatchUiMessage(msg);
        return true;
    });
    protected final Handler uiHandler = handler;

    /** Launcher for pages opened for a result (share and sign-in flows); results reach onActivityResult. */
    protected final ActivityResultLauncher<Intent> pageTag = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onActivityResult(LAUNCHER_REQUEST_CODE, result.getResultCode(), result.getData()));
    protected final ActivityResultLauncher<Intent> listConfig = pageTag;
    protected final ActivityResultLauncher<Intent> activityScope = pageTag;
    protected final ActivityResultLauncher<Intent> eventView = pageTag;
    protected final ActivityResultLauncher<Intent> trackingSource = pageTag;
    protected final ActivityResultLauncher<Intent> shareSource = pageTag;
    protected final ActivityResultLauncher<Intent> shareListener = pageTag;
    protected final ActivityResultLauncher<Intent> shareCallback = pageTag;
    protected final ActivityResultLauncher<Intent> rewardCallback = pageTag;
    /** The page's content view (android.R.id.content), set once the page is created. */
    protected View rootView;
    protected Toolbar toolbar;

    private boolean requesting;

    // ---------------------------------------------------------------- slide back
    private boolean slideEnabled = true;
    private boolean edgeOnly;
    private boolean popupShowing;
    private boolean childDragging;
    private boolean tracking;
    private boolean sliding;
    private float downX;
    private float downY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        rootView = findViewById(android.R.id.content);
        findCommonViews();
        applyLanguage();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /** Finds the first title bar and loading bar in the content view, where the page set none. */
    private void findCommonViews() {
        View content = findViewById(android.R.id.content);
        if (titleBar == null) {
            TopTitleView title = findView(content, TopTitleView.class);
            if (title != null) {
                titleBar = title;
                if (topTitleView == null) topTitleView = title;
                if (titleView == null) titleView = title;
                if (topBar == null) topBar = title;
                title.setOnTitleClickListener(this);
            }
        }
        if (loadingBar == null) {
            // A bar the page found itself keeps the retry action the page gave it.
            loadingBar = findView(content, CustomLoadingBar.class);
            if (loadingBar != null) {
                loadingBar.setRetryButtonListener(this::onReload);
            }
        }
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        if (view == null) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- swipe to close
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = findViewById(android.R.id.content);
        int width = content != null ? content.getWidth() : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                sliding = false;
                tracking = slideEnabled && !popupShowing && !childDragging && width > 0
                        && (!edgeOnly || downX < width / 10f);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    break;
                }
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (!sliding && dx > ViewConfiguration.get(this).getScaledTouchSlop() && dx > 2 * Math.abs(dy)) {
                    sliding = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (sliding) {
                    float offset = Math.max(0, dx);
                    content.setTranslationX(offset);
                    onSlide(1f - offset / width);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    tracking = false;
                    float offset = ev.getRawX() - downX;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && isSlideBackDistance(offset, width)) {
                        onSlideBack();
                        onSlideBackFinish();
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        content.animate().translationX(0).setDuration(150).start();
                        onSlide(1f);
                    }
                    return true;
                }
                tracking = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A swipe closes the page once it has moved a third of the page width. */
    static boolean isSlideBackDistance(float offset, int width) {
        return width > 0 && offset >= width / 3f;
    }

    /** Called while the page is swiped, with 1 at rest falling towards 0 as it leaves. */
    public void onSlide(float alpha) {
    }

    /** Called when a swipe closes the page, before it finishes. */
    public void onSlideBack() {
    }

    public void onSlideBackFinish() {
    }

    public void setSlideBackEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    public void setSlideBackEnable(boolean enabled) {
        setSlideBackEnabled(enabled);
    }

    public void setSlideEnabled(boolean enabled) {
        setSlideBackEnabled(enabled);
    }

    public void setSwipeBackEnable(boolean enabled) {
        setSlideBackEnabled(enabled);
    }

    public void setSwipeBackEnabled(boolean enabled) {
        setSlideBackEnabled(enabled);
    }

    /** Only the first page of a pager may be swiped away; the others scroll the pager instead. */
    public void setFirstPage(boolean firstPage) {
        setSlideBackEnabled(firstPage);
    }

    /** A page of the page's pager was selected: only the first may be swiped away. */
    public void onTabSelected(boolean firstPage) {
        setFirstPage(firstPage);
    }

    /** While a popup shows, a swipe must not close the page under it. */
    public void setPopupShowing(boolean showing) {
        popupShowing = showing;
    }

    /** While a child view is being dragged, a swipe must not close the page. */
    public void setChildDragging(boolean dragging) {
        childDragging = dragging;
    }

    /** True: a swipe may start only at the left edge of the page. */
    public void setEdgeSlideEnabled(boolean edge) {
        edgeOnly = edge;
    }

    /** The page set-up under one more name: its pages call it from onCreate once their extras are read. */
    public void setSlideBackMode(int type) {
        initPage(type);
    }

    // ---------------------------------------------------------------- status bar
    /** The page's status-bar style; the same as setupStatusBar. */
    protected void initStatusBar() {
        setupStatusBar();
    }

    /** Runs onShown once the page is laid out, for the page to show its watermark then. */
    protected void displayWatermark(Runnable onShown) {
        getWindow().getDecorView().post(onShown);
    }

    public int statusBarHeight() {
        return getStatusBarHeight();
    }

    protected void setImmersiveStatusBar(boolean immersive) {
        setStatusBarTranslucent(immersive);
    }

    protected void setImmersiveMode(boolean immersive) {
        setStatusBarTranslucent(immersive);
    }

    protected void setTranslucentStatus(boolean translucent) {
        setStatusBarTranslucent(translucent);
    }

    protected void setTranslucentStatusBar(boolean translucent) {
        setStatusBarTranslucent(translucent);
    }

    protected void setStatusBarImmersive(boolean immersive) {
        setStatusBarTranslucent(immersive);
    }

    protected void setStatusBarTransparent(boolean transparent) {
        setStatusBarTranslucent(transparent);
    }

    protected void setTranslucentTitleBar(boolean translucent) {
        setStatusBarTranslucent(translucent);
    }

    protected void setSubStatusBarMode(boolean translucent) {
        setStatusBarTranslucent(translucent);
    }

    protected void setLightStatusBar(boolean light) {
        setStatusBarDarkText(light);
    }

    protected void setStatusBarLightMode(boolean light) {
        setStatusBarDarkText(light);
    }

    protected void setStatusBarDarkFont(boolean dark) {
        setStatusBarDarkText(dark);
    }

    protected void setStatusBarDarkMode(boolean dark) {
        setStatusBarDarkText(dark);
    }

    protected void applyStatusBarStyle(boolean dark) {
        setStatusBarDarkText(dark);
    }

    protected void hideSoftInput() {
        hideKeyboard();
    }

    protected void hideSoftKeyboard() {
        hideKeyboard();
    }

    /** Item taps of the lists the page registered with setOnItemClickListener(this). */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    // ---------------------------------------------------------------- title bar
    @Override
    public void onClick(View view) {
        if (titleBar != null && view == titleBar.getRightView()) {
            onRightTitleClick(view);
        }
    }

    /** The title's back image closes the page. */
    @Override
    public void onLeftTitleClick(View view) {
        finish();
    }

    @Override
    public void onRightTitleClick(View view) {
    }

    /** Called when a share from this page went through. */
    public void onShareSuccess() {
    }

    public void setTitleVisible(boolean visible) {
        if (titleBar != null) {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setToolbarVisible(boolean visible) {
        setTitleVisible(visible);
    }

    // ---------------------------------------------------------------- language
    /** Chinese texts unless the user switched the app to English (the same setting SettingsUtil reads). */
    protected boolean isChineseEnabled() {
        SharedPreferences prefs = getSharedPreferences("COM.USA.NEWS.SET", MODE_PRIVATE);
        return prefs.getBoolean("COM.USA.NEWS.CH", true);
    }

    /** Sets the page's texts in the language chosen in the settings. */
    public void applyLanguage() {
        if (isChineseEnabled()) {
            applyChineseTexts();
            applyChineseTitle();
            setChineseTexts();
            setChineseText();
            setCnText();
        } else {
            applyEnglishTexts();
            applyEnglishTitle();
            setEnglishTexts();
            setEnglishText();
            setEnText();
        }
        refreshTitle();
        updateTitle();
    }

    protected void refreshTitle() {
    }

    protected void updateTitle() {
    }

    public void refreshLanguage() {
        applyLanguage();
    }

    public void applyChineseStyle() {
        applyChineseTexts();
    }

    public void applyEnglishStyle() {
        applyEnglishTexts();
    }

    protected void applyChineseTexts() {
    }

    protected void applyEnglishTexts() {
    }

    protected void applyChineseTitle() {
    }

    protected void applyEnglishTitle() {
    }

    protected void setChineseTexts() {
    }

    protected void setEnglishTexts() {
    }

    protected void setChineseText() {
    }

    protected void setEnglishText() {
    }

    protected void setCnText() {
    }

    protected void setEnText() {
    }

    // ---------------------------------------------------------------- page set-up
    /**
     * Sets the page up: title bar, views, loading bar and listeners, then the first load with
     * the given type (0 the first page).
     */
    protected void initPage(int type) {
        // Pages set themselves up from onCreate, before onPostCreate: the title bar is looked up here.
        findCommonViews();
        initTitleBar();
        initTitleBarStyle();
        setTitleBarStyle();
        setupTitleBar();
        initTopBar();
        initTopTitle();
        initToolbar();
        initTitleBarListener();
        initViews();
        initView();
        bindViews();
        setupViews();
        initContentView();
        setupHeader();
        setupFooter();
        initLoadingBar();
        initEmptyView();
        setupLoadingBar();
        initializeLoadingBar(type);
        initListeners();
        setupListeners();
        loadData(type);
    }

    protected void initPage() {
        initPage(0);
    }

    protected void init(int type) {
        initPage(type);
    }

    protected void setupPage(int type) {
        initPage(type);
    }

    protected void initUi(int type) {
        initPage(type);
    }

    protected void initLayout(int type) {
        initPage(type);
    }

    protected void setupViews(int type) {
        initPage(type);
    }

    protected void initViews(int type) {
        initPage(type);
    }

    protected void setupView(int type) {
        initPage(type);
    }

    protected void setupTitleView(int type) {
        initPage(type);
    }

    protected void setCurrentTab(int type) {
        initPage(type);
    }

    protected void setPageMode(int type) {
        initPage(type);
    }

    protected void initContent(int type) {
        initPage(type);
    }

    protected void initAndRequest(int type) {
        initPage(type);
    }

    protected void initAndLoad(int type) {
        initPage(type);
    }

    protected void setupStatusBar(int type) {
        initPage(type);
    }

    /** Finds the page's title bar and loading bar; pages that bind more views override it. */
    protected void initViews() {
        findCommonViews();
    }

    protected void initView() {
        findCommonViews();
    }

    protected void initBaseViews() {
        findCommonViews();
    }

    protected void initTitle() {
        findCommonViews();
    }

    protected void initLoadingLayout() {
        findCommonViews();
        loadingHelper = new LoadingHelper(this, findViewById(android.R.id.content));
    }

    protected void initLoadingView() {
        findCommonViews();
        loadingView = new LoadingHelper(this, findViewById(android.R.id.content));
    }

    protected void bindViews() {
    }

    protected void setupViews() {
    }

    protected void initContentView() {
    }

    protected void setupHeader() {
    }

    protected void setupFooter() {
    }

    protected void initTitleBar() {
    }

    protected void initTitleBarStyle() {
    }

    protected void setTitleBarStyle() {
    }

    protected void setupTitleBar() {
    }

    protected void initTopBar() {
    }

    protected void initTopTitle() {
    }

    protected void initToolbar() {
    }

    protected void initTitleBarListener() {
    }

    protected void initLoadingBar() {
    }

    protected void initEmptyView() {
    }

    protected void setupLoadingBar() {
    }

    protected void initializeLoadingBar(int type) {
    }

    protected void initListeners() {
    }

    protected void setupListeners() {
    }

    protected void initData() {
    }

    // ---------------------------------------------------------------- loading
    /** Loads the page's data; type 0 is the first load (or a reload), others load more. */
    protected void loadData(int type) {
        requestData(type);
        requestPage(type);
        fetchData(type);
        onLoadData(type);
        loadVenueData(type);
        requestDishList(type);
        requestGoodsList(type);
        loadHint(type);
        dispatchSave(type);
        onPrivacyStateRequested(type);
        loadContent();
    }

    protected void requestData(int type) {
    }

    protected void requestPage(int type) {
    }

    protected void fetchData(int type) {
    }

    protected void onLoadData(int type) {
    }

    protected void loadVenueData(int type) {
    }

    protected void requestDishList(int type) {
    }

    protected void requestGoodsList(int type) {
    }

    protected void loadHint(int type) {
    }

    protected void dispatchSave(int type) {
    }

    protected void onPrivacyStateRequested(int type) {
    }

    protected void loadContent() {
    }

    protected void requestLoad(int type) {
        loadData(type);
    }

    protected void startLoad(int type) {
        loadData(type);
    }

    protected void startBackgroundTask(int type) {
        loadData(type);
    }

    /** Loads again from the first page. */
    public void reload() {
        loadData(0);
    }

    /** The loading bar's retry button. */
    public void onReload() {
        reload();
    }

    public void onRetry() {
        onRetry(0);
    }

    protected void onRetry(int type) {
        loadData(type);
    }

    public void onRefresh() {
        loadData(0);
    }

    /** True while a request started through the progress methods has not finished. */
    protected boolean isLoading() {
        return requesting;
    }

    protected boolean isRequesting() {
        return requesting;
    }

    protected boolean isRequestBlocked() {
        return requesting;
    }

    protected void beginRequest() {
        requesting = true;
    }

    protected void onRequestStart() {
        requesting = true;
    }

    protected void endRequest() {
        requesting = false;
    }

    protected void finishRequest() {
        requesting = false;
    }

    protected void onLoadComplete() {
        requesting = false;
    }

    protected void loadCategoriesDone() {
        requesting = false;
    }

    protected void cancelRequests() {
        dismissProgress();
    }

    /**
     * Ends a load on the loading bar: hidden with items, the empty hint after a successful
     * empty load, the failure and its retry button otherwise.
     */
    protected void updateEmptyView(int count, boolean success) {
        requesting = false;
        if (loadingBar != null) {
            loadingBar.showResult(count, success);
        }
    }

    protected void showEmptyView(int count, boolean success) {
        updateEmptyView(count, success);
    }

    protected void showErrorView(int count, boolean success) {
        updateEmptyView(count, success);
    }

    protected void updateLoadState(int count, boolean success) {
        updateEmptyView(count, success);
    }

    protected void onError2(int count, boolean success) {
        updateEmptyView(count, success);
    }

    protected void showLoadError(int count, boolean success) {
        updateEmptyView(count, success);
    }

    protected void setLoadingState(int state) {
        if (loadingBar != null) {
            loadingBar.setLoadingState(state);
        }
    }

    // ---------------------------------------------------------------- progress dialog
    protected void createProgressDialog() {
        createProgressDialog(0);
    }

    /** Creates the page's progress dialog (kept for the page's life); resId, when not 0, is its text. */
    protected void createProgressDialog(int resId) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.setMessage(getString(resId != 0 ? resId : R.string.core_ui_b_loading));
            loadingDialog.setOnCancelListener(dialog -> requesting = false);
        }
        progressDialog = loadingDialog;
    }

    protected void createLoadingDialog() {
        createProgressDialog(0);
    }

    protected void setProgressMessage(String message) {
        createProgressDialog(0);
        loadingDialog.setMessage(message);
    }

    protected void setLoadingMessage(String message) {
        setProgressMessage(message);
    }

    protected void setLoadingText(String message) {
        setProgressMessage(message);
    }

    protected void updateLoadingText(String message) {
        setProgressMessage(message);
    }

    protected void setProgressCancelable(boolean cancelable) {
        createProgressDialog(0);
        loadingDialog.setCancelable(cancelable);
    }

    protected void setLoadingCancelable(boolean cancelable) {
        setProgressCancelable(cancelable);
    }

    protected void setProgressCanceledOnTouchOutside(boolean cancel) {
        createProgressDialog(0);
        loadingDialog.setCanceledOnTouchOutside(cancel);
    }

    /** Marks a request in flight and shows the progress dialog. */
    protected void showProgress() {
        requesting = true;
        createProgressDialog(0);
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** Ends the request in flight and hides the progress dialog. */
    protected void dismissProgress() {
        requesting = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showProgressDialog() {
        showProgress();
    }

    protected void showLoadingDialog() {
        showProgress();
    }

    protected void showLoading() {
        showProgress();
    }

    protected void showLoadingView() {
        showProgress();
    }

    protected void showDialog() {
        showProgress();
    }

    protected void startLoading() {
        showProgress();
    }

    protected void dismissProgressDialog() {
        dismissProgress();
    }

    protected void dismissLoadingDialog() {
        dismissProgress();
    }

    protected void dismissLoading() {
        dismissProgress();
    }

    protected void dismissLoadingView() {
        dismissProgress();
    }

    protected void dismissDialog() {
        dismissProgress();
    }

    protected void hideLoading() {
        dismissProgress();
    }

    protected void hideLoadingDialog() {
        dismissProgress();
    }

    protected void hideProgress() {
        dismissProgress();
    }

    protected void stopLoading() {
        dismissProgress();
    }

    // ---------------------------------------------------------------- UI messages
    public void sendUiMessage(Message msg) {
        handler.sendMessage(msg);
    }

    private void dispatchUiMessage(Message msg) {
        if (msg.what == MSG_REQUEST_FAILED) {
            dismissProgress();
            onErrorMessage(msg);
            handleErrorMessage(msg);
            handleFailure(msg);
            handleFailureMessage(msg);
            return;
        }
        handleMessage(msg);
        handleUiMessage(msg);
        onHandleMessage(msg);
        onHandlerMessage(msg);
        onMessage(msg);
        handleUiMessageId(msg.what);
    }

    protected void handleMessage(Message msg) {
    }

    protected void handleUiMessage(Message msg) {
    }

    protected void onHandleMessage(Message msg) {
    }

    protected void onHandlerMessage(Message msg) {
    }

    protected void onMessage(Message msg) {
    }

    protected void handleUiMessageId(int what) {
    }

    protected void onErrorMessage(Message msg) {
    }

    protected void handleErrorMessage(Message msg) {
    }

    protected void handleFailure(Message msg) {
    }

    protected void handleFailureMessage(Message msg) {
    }

    // ---------------------------------------------------------------- request callbacks
    /** A request answered: the request in flight ends. Pages override to use the result. */
    public void onRequestSuccess(Object result, Object tag) {
        dismissProgress();
    }

    // Subclasses override these hooks under several names: each hands on to the next, so the one overridden hears it.
    public void onSuccess(Object result, Object tag) {
        onRequestComplete(result, tag);
    }

    public void onRequestComplete(Object result, Object tag) {
        onRequestResult(result, tag);
    }

    public void onRequestResult(Object result, Object tag) {
        onResponse(result, tag);
    }

    public void onResponse(Object result, Object tag) {
        onResult(result, tag);
    }

    public void onResult(Object result, Object tag) {
        onApiResult(result, tag);
    }

    public void onApiResult(Object result, Object tag) {
        onDataResult(result, tag);
    }

    public void onDataResult(Object result, Object tag) {
        onProtocolSuccess(result, tag);
    }

    public void onProtocolSuccess(Object result, Object tag) {
        onRequestSuccess(result, tag);
    }

    public void onApiStatus(Object status, Object tag) {
    }

    /** A request failed: the failure goes through the UI handler to the error-message hooks. */
    public void onRequestFailure(Object error, Object tag) {
        handler.sendMessage(handler.obtainMessage(MSG_REQUEST_FAILED, error));
    }

    // Likewise for failures.
    public void onFailure(Object error, Object tag) {
        onRequestError(error, tag);
    }

    public void onRequestError(Object error, Object tag) {
        onRequestFailed(error, tag);
    }

    public void onRequestFailed(Object error, Object tag) {
        onError(error, tag);
    }

    public void onError(Object error, Object tag) {
        onLoadError(error, tag);
    }

    public void onLoadError(Object error, Object tag) {
        onProtocolFailure(error, tag);
    }

    public void onProtocolFailure(Object error, Object tag) {
        onDialogCallback(error, tag);
    }

    public void onDialogCallback(Object error, Object tag) {
        onRequestFailure(error, tag);
    }
}
