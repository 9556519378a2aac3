package com.mb.library.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.LoadingHelper;
import com.mb.library.ui.widget.TopTitleView;

import de.com.belvonor.android.R;

import account.UserSession;
import callback.ResponseCallback;
import dialog.LoadingDialog;

/**
 * Base of the app's fragments: the loading bar (under its several field names), the set-up
 * sequence (initFragment: views, loading bar, listeners; initPage adds the first load), a UI
 * handler that hands messages to the fragment, a progress dialog with the request-in-flight flag,
 * the request callbacks and the visible-to-user flag.
 * Hooks that stand under several names are all called at their point, so a fragment overrides
 * the one it knows.
 */
public class BaseSimpleFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        ResponseCallback, TopTitleView.OnTitleClickListener {

    /** Message sent to the UI handler when a request fails; it goes to the error-message hooks. */
    public static final int MSG_REQUEST_FAILED = -1;

    protected CustomLoadingBar loadingBar;
    protected CustomLoadingBar loadingView;
    protected CustomLoadingBar stateView;
    protected CustomLoadingBar emptyView;
    protected LoadingHelper loadingHelper;
    /** The fragment's progress dialog (made on first use, or set by initProgressDialog). */
    protected LoadingDialog loadingDialog;
    /** The fragment's title bar: the first TopTitleView in its view, its taps going to the title hooks. */
    protected TopTitleView titleView;
    /** Top padding mode set by setTopPaddingMode (0: none; another value: room for the status bar). */
    protected int topPaddingMode;

    /** Launcher for pages opened for a result (share flows, item pages); results reach onActivityResult. */
    protected final ActivityResultLauncher<Intent> pageInfo = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onActivityResult(0xFFFF, result.getResultCode(), result.getData()));
    protected final ActivityResultLauncher<Intent> shopGuide = pageInfo;

    /** True while the fragment is resumed and not hidden. */
    protected boolean isUserVisible;
    protected boolean isVisibleToUser;
    protected boolean userVisible;
    protected boolean visibleToUser;
    protected boolean pageVisible;

    protected final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        dispatchUiMessage(msg);
        return true;
    });

    private boolean requesting;
    /** The sign-in state last handed to onLoginStatusChanged (null: none yet). */
    private Boolean loggedIn;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findLoadingBar(view);
        findTitleView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fragments whose own onViewCreated does not hand on to this one get their title bar here.
        findTitleView(getView());
        setVisibleToUser(!isHidden());
        boolean now = UserSession.isLoggedIn();
        if (loggedIn == null || loggedIn != now) {
            loggedIn = now;
            onLoginStatusChanged(now ? 1 : 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setVisibleToUser(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setVisibleToUser(!hidden && isResumed());
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    private void setVisibleToUser(boolean visible) {
        isUserVisible = visible;
        isVisibleToUser = visible;
        userVisible = visible;
        visibleToUser = visible;
        pageVisible = visible;
    }

    /** Takes the first CustomLoadingBar in the view as the loading bar, where none is set or it is an earlier view's. */
    private void findLoadingBar(View view) {
        if (loadingBar == null || isOutside(loadingBar, view)) {
            // A bar the fragment found itself keeps the retry action the fragment gave it.
            loadingBar = firstLoadingBar(view);
            if (loadingBar != null) {
                loadingBar.setRetryButtonListener(this::onReload);
            }
        }
    }

    /** Takes the first TopTitleView in the view as the title bar, where none is set or it is an earlier view's, and hears its taps. */
    protected void findTitleView(View view) {
        if ((titleView == null || isOutside(titleView, view)) && view != null) {
            titleView = firstTitleView(view);
            if (titleView != null) {
                titleView.setOnTitleClickListener(this);
                setupTitleBar();
            }
        }
    }

    /** True when the view is given and the child is not in it (a view destroyed on the back stack). */
    private static boolean isOutside(View child, View view) {
        if (view == null) {
            return false;
        }
        for (View v = child; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return false;
            }
        }
        return true;
    }

    private static TopTitleView firstTitleView(View view) {
        if (view instanceof TopTitleView) {
            return (TopTitleView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TopTitleView found = firstTitleView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static CustomLoadingBar firstLoadingBar(View view) {
        if (view instanceof CustomLoadingBar) {
            return (CustomLoadingBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CustomLoadingBar found = firstLoadingBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The loading bar the fragment set, under whichever field name it used. */
    protected CustomLoadingBar currentLoadingBar() {
        if (loadingBar != null) return loadingBar;
        if (loadingView != null) return loadingView;
        if (stateView != null) return stateView;
        return emptyView;
    }

    // ---------------------------------------------------------------- status bar
    public int getStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    /** Draws the host page under a transparent status bar (when the host is one of the app's pages). */
    protected void setStatusBarTranslucent(boolean translucent) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setStatusBarTranslucent(translucent);
        }
    }

    protected void setImmersive(boolean immersive) {
        setStatusBarTranslucent(immersive);
    }

    protected void setImmersiveHeader(boolean immersive) {
        setStatusBarTranslucent(immersive);
    }

    protected void setStatusBarImmersive(boolean immersive) {
        setStatusBarTranslucent(immersive);
    }

    protected void setTranslucentStatusBar(boolean translucent) {
        setStatusBarTranslucent(translucent);
    }

    /**
     * Sets the top padding mode: 0 leaves the view's top alone, another value pads it by the status
     * bar height (the page draws under a translucent status bar).
     */
    protected void setTopPaddingMode(int mode) {
        topPaddingMode = mode;
        if (mode != 0) {
            setTopPadding(getStatusBarHeight());
        }
    }

    /** The kind of header the fragment shows above its content (0 the plain title bar); pages override it. */
    protected int getHeaderType() {
        return topPaddingMode != 0 ? 1 : 0;
    }

    // ---------------------------------------------------------------- title bar
    /** Sets up the title bar's images and texts once it is found; pages override it. */
    protected void setupTitleBar() {
    }

    /** The title's back image closes the host page. */
    @Override
    public void onLeftTitleClick(View view) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onRightTitleClick(View view) {
    }

    /** Sets the top padding of the fragment's view (room under a translucent status bar). */
    protected void setTopPadding(int top) {
        View view = getView();
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    // ---------------------------------------------------------------- set-up
    /** Sets up views, loading bar and listeners. */
    protected void initFragment() {
        initArguments();
        initTopView();
        initTitle();
        initViews();
        initView();
        bindViews();
        setupViews();
        initContent();
        initListView();
        initLoadingBar();
        initLoadingView();
        initEmptyView();
        initStateView();
        initProgressDialog();
        initListener();
    }

    /** Sets the fragment up, then makes the first load with the given type (0 the first page). */
    protected void initPage(int type) {
        initFragment();
        loadData(type);
    }

    protected void initPage() {
        initPage(0);
    }

    protected void initViewsAndLoad(int type) {
        initPage(type);
    }

    protected void setupViews(int type) {
        initPage(type);
    }

    protected void startLoadData(int type) {
        initPage(type);
    }

    protected void afterViewCreated() {
        initFragment();
    }

    protected void onViewsReady() {
        initFragment();
    }

    /** Finds the loading bar in the fragment's view; fragments that bind more views override it. */
    protected void initView() {
        findLoadingBar(getView());
    }

    protected void initViews() {
        findLoadingBar(getView());
    }

    protected void initArguments() {
    }

    protected void initTopView() {
    }

    protected void initTitle() {
    }

    protected void bindViews() {
    }

    protected void setupViews() {
    }

    protected void initContent() {
    }

    /** Builds the fragment's content views; fragments with their own set-up sequence call it there. */
    protected void initContentView() {
    }

    protected void initListView() {
    }

    protected void initLoadingBar() {
    }

    protected void initLoadingView() {
    }

    protected void initEmptyView() {
    }

    protected void initStateView() {
    }

    protected void initProgressDialog() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    /** Clicks of the views the fragment registered with setOnClickListener(this). */
    @Override
    public void onClick(View view) {
    }

    /** Item taps of the lists the fragment registered with setOnItemClickListener(this). */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /** The set-up and first load under one more name (a fragment calls it from onViewCreated). */
    protected void onPageSwitch(int pageIndex) {
        initPage(pageIndex);
    }

    /** The sign-in state the fragment resumes with, on its first resume and whenever it changed since (1: signed in, 0: not). */
    protected void onLoginStatusChanged(int status) {
    }

    // ---------------------------------------------------------------- loading
    /** Loads the fragment's data; type 0 is the first load (or a reload), others load more. */
    protected void loadData(int type) {
        requestData(type);
        loadPage(type);
        loadTagInfo(type);
    }

    protected void requestData(int type) {
    }

    protected void loadPage(int type) {
    }

    protected void loadTagInfo(int type) {
    }

    /** Loads again with the given type (0 from the first page). */
    public void reload(int type) {
        loadData(type);
    }

    protected void reloadData() {
        loadData(0);
    }

    public void refresh() {
        refresh(false);
    }

    /** Loads again from the first page; the flag tells a refresh caused by a login change. */
    protected void refresh(boolean refreshSinceLoginStatusChanged) {
        loadData(0);
    }

    public void onRefresh() {
        loadData(0);
    }

    /** The loading bar's retry button: loads again from the first page. */
    public void onReload() {
        loadData(0);
    }

    protected boolean isLoading() {
        return requesting;
    }

    protected boolean isRequesting() {
        return requesting;
    }

    protected void beginRequest() {
        requesting = true;
    }

    protected void onRequestStart() {
        requesting = true;
    }

    protected void markLoading() {
        requesting = true;
    }

    protected void markRequesting() {
        requesting = true;
    }

    protected void onStartLoading() {
        requesting = true;
    }

    protected void endRequest() {
        requesting = false;
    }

    protected void finishRequest() {
        requesting = false;
    }

    protected void onRequestFinished() {
        requesting = false;
    }

    protected void onLoadComplete() {
        requesting = false;
    }

    protected void completeLoad() {
        requesting = false;
    }

    protected void onDataFinished() {
        requesting = false;
    }

    /** Shows the loading state on the loading bar and marks a request in flight. */
    protected void startLoading() {
        requesting = true;
        CustomLoadingBar bar = currentLoadingBar();
        if (bar != null) {
            bar.showLoading();
        }
    }

    /** The set-up and first load under one more name (fragments call it once their view exists). */
    protected void startLoading(int type) {
        initPage(type);
    }

    /** Shows the loading state on the loading bar only: callers start their request after it (isRequesting). */
    protected void showLoadingState() {
        CustomLoadingBar bar = currentLoadingBar();
        if (bar != null) {
            bar.showLoading();
        }
    }

    /** Ends the request in flight and hides the loading bar. */
    protected void stopLoading() {
        requesting = false;
        CustomLoadingBar bar = currentLoadingBar();
        if (bar != null) {
            bar.hideLoading();
        }
        if (loadingHelper != null) {
            loadingHelper.hide();
        }
    }

    protected void finishLoading() {
        stopLoading();
    }

    protected void showContent() {
        stopLoading();
    }

    /**
     * Ends a load on the loading bar: hidden with items, the empty hint after a successful
     * empty load, the failure and its retry button otherwise.
     */
    protected void showLoadResult(int count, boolean success) {
        requesting = false;
        CustomLoadingBar bar = currentLoadingBar();
        if (bar != null) {
            bar.showResult(count, success);
        }
    }

    protected void finishLoading(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void updateEmptyView(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void showEmptyView(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void updateContentState(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void updateEmptyState(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void applyProductsCount(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void onLoadComplete(int count, boolean success) {
        showLoadResult(count, success);
    }

    protected void loadNextPage(int count, boolean success) {
        showLoadResult(count, success);
    }

    /** Shows the empty hint after a load that found nothing. */
    protected void showEmptyState() {
        showLoadResult(0, true);
    }

    /** Shows the failure state with its retry button, with the failure text when given. */
    protected void showErrorState(int count, boolean success, String message) {
        requesting = false;
        CustomLoadingBar bar = currentLoadingBar();
        if (bar != null) {
            bar.showFailure(count, success, message);
        }
    }

    protected void showLoadError(Object error, Object tag) {
        showLoadResult(0, false);
    }

    protected void finishRefresh() {
        requesting = false;
    }

    // ---------------------------------------------------------------- progress dialog
    /** Marks a request in flight and shows the progress dialog. */
    protected void showProgress() {
        requesting = true;
        if (getContext() == null) {
            return;
        }
        createLoadingDialog();
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** Makes the progress dialog (kept for the fragment's life), where there is none yet. */
    protected void createLoadingDialog() {
        if (loadingDialog == null && getContext() != null) {
            loadingDialog = LoadingDialog.create(getContext());
            loadingDialog.setMessage(getString(R.string.core_ui_b_loading));
            loadingDialog.setOnCancelListener(dialog -> requesting = false);
        }
    }

    /** The progress dialog's text, without showing it. */
    protected void setDialogMessage(String message) {
        createLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.setMessage(message);
        }
    }

    /** Ends the request in flight and hides the progress dialog. */
    protected void dismissProgress() {
        requesting = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void setLoadingMessage(String message) {
        showProgress();
        if (loadingDialog != null) {
            loadingDialog.setMessage(message);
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

    /** The set-up and first load under one more name (a fragment calls it from onViewCreated). */
    protected void showLoading(int type) {
        initPage(type);
    }

    protected void dismissLoading() {
        dismissProgress();
    }

    protected void dismissLoadingDialog() {
        dismissProgress();
    }

    protected void hideLoading() {
        dismissProgress();
    }

    protected void hideProgress() {
        dismissProgress();
    }

    protected void hideProgressDialog() {
        dismissProgress();
    }

    protected void dismissProgressDialog() {
        dismissProgress();
    }

    // ---------------------------------------------------------------- UI messages
    private void dispatchUiMessage(Message msg) {
        if (msg.what == MSG_REQUEST_FAILED) {
            dismissProgress();
            handleErrorMessage(msg);
            onRequestError(msg);
            onRequestFailed(msg);
            showError(msg);
            return;
        }
        onMessageReceived(msg);
        onSubmitResult(msg);
        handleMessage(msg);
        handleUiMessage(msg);
        handleSuccessMessage(msg);
        onHandleMessage(msg);
        onMessageHandled(msg);
        onItemRefresh(msg);
    }

    /** A UI message arrived, before the handling hooks run. */
    protected void onMessageReceived(Message msg) {
    }

    /** A UI message went through the handling hooks. */
    protected void onMessageHandled(Message msg) {
    }

    protected void onSubmitResult(Message msg) {
    }

    protected void onItemRefresh(Message msg) {
    }

    protected void handleMessage(Message msg) {
    }

    protected void handleUiMessage(Message msg) {
    }

    protected void handleSuccessMessage(Message msg) {
    }

    protected void onHandleMessage(Message msg) {
    }

    protected void handleErrorMessage(Message msg) {
    }

    protected void onRequestError(Message msg) {
    }

    protected void onRequestFailed(Message msg) {
    }

    protected void showError(Message msg) {
    }

    // ---------------------------------------------------------------- request callbacks
    /** A request answered: the request in flight ends. Fragments override to use the result. */
    public void onRequestSuccess(Object result, Object tag) {
        dismissProgress();
    }

    // Subclasses override these hooks under several names: each hands on to the next, so the one overridden hears it.
    public void onSuccess(Object result, Object tag) {
        onResponse(result, tag);
    }

    public void onResponse(Object result, Object tag) {
        onResult(result, tag);
    }

    public void onResult(Object result, Object tag) {
        onRequestResult(result, tag);
    }

    public void onRequestResult(Object result, Object tag) {
        onDataResult(result, tag);
    }

    public void onDataResult(Object result, Object tag) {
        onProtocolSuccess(result, tag);
    }

    public void onProtocolSuccess(Object result, Object tag) {
        onResponseSuccess(result, tag);
    }

    public void onResponseSuccess(Object result, Object tag) {
        onApiSuccess(result, tag);
    }

    public void onApiSuccess(Object result, Object tag) {
        onDataChanged(result, tag);
    }

    public void onDataChanged(Object result, Object tag) {
        onApiResult(result, tag);
    }

    public void onApiResult(Object result, Object tag) {
        onRequestSuccess(result, tag);
    }

    /** A request failed: the failure goes through the UI handler to the error-message hooks. */
    public void onRequestFailed(Object error, Object tag) {
        handler.sendMessage(handler.obtainMessage(MSG_REQUEST_FAILED, error));
    }

    // Likewise for failures.
    public void onFailure(Object error, Object tag) {
        onRequestError(error, tag);
    }

    public void onRequestError(Object error, Object tag) {
        onError(error, tag);
    }

    public void onError(Object error, Object tag) {
        onLoadError(error, tag);
    }

    public void onLoadError(Object error, Object tag) {
        onLoadFailed(error, tag);
    }

    public void onLoadFailed(Object error, Object tag) {
        onProtocolFailure(error, tag);
    }

    public void onProtocolFailure(Object error, Object tag) {
        onResponseError(error, tag);
    }

    public void onResponseError(Object error, Object tag) {
        onApiError(error, tag);
    }

    public void onApiError(Object error, Object tag) {
        onDataError(error, tag);
    }

    public void onDataError(Object error, Object tag) {
        onResultError(error, tag);
    }

    public void onResultError(Object error, Object tag) {
        onRetryFailed(error, tag);
    }

    public void onRetryFailed(Object error, Object tag) {
        onRequestFailed(error, tag);
    }
}
