package com.draleren.expressnews.pribenex;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.LoadingHelper;
import app.util.PermissionUtil;

/**
 * Base of the community pages (post composer, tags, tips, store search). Beside the common page
 * it looks up the device's last known location once the page is created and hands it to
 * onLocationUpdated, or calls onLocationUnavailable when there is no permission or no fix. It
 * also adds the hooks these pages override: findViews while the views are bound, afterMessage
 * after a failed request's message, onDataLoaded and onSearchResult with each request result, and
 * startSearch, which a page calls itself.
 */
public class PribeNexBaseActivity extends SlideBackAppCompatActivity {

    /** The page's UI handler (handler) under the name these pages send their messages to, so they reach handleMessage. */
    protected final Handler mHandler = handler;
    /** The location last handed to onLocationUpdated, or null. */
    protected Location lastLocation;
    /** True until the page's first content has loaded. */
    protected boolean mFirstLoad = true;
    /** The page's loading state (its loading bar, or one laid over the content). */
    protected LoadingHelper mLoadingView;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mLoadingView == null) {
            mLoadingView = loadingView != null ? loadingView : new LoadingHelper(this, findViewById(android.R.id.content));
        }
        requestLastLocation();
    }

    private String titleChinese;
    private String titleEnglish;

    /** The page title in both languages; the title bar shows the one the language setting says. */
    protected void setTitleText(String chinese, String english) {
        titleChinese = chinese;
        titleEnglish = english;
        refreshTitle();
    }

    @Override
    protected void refreshTitle() {
        super.refreshTitle();
        if (titleBar != null && titleChinese != null) {
            titleBar.setCenterText(isChineseEnabled() ? titleChinese : titleEnglish);
        }
    }

    /** The Chinese or the English string, as the language setting says. */
    protected String getLocalizedString(int chineseResId, int englishResId) {
        return getString(isChineseEnabled() ? chineseResId : englishResId);
    }

    protected String getConfirmText() {
        return isChineseEnabled() ? "确定" : "OK";
    }

    protected String getCancelText() {
        return isChineseEnabled() ? "取消" : "Cancel";
    }

    protected void setProgressDialogCancelable(boolean cancelable) {
        setProgressCancelable(cancelable);
    }

    /** Ends a load on the loading bar; the same as updateEmptyView. */
    protected void showLoadResult(int count, boolean success) {
        updateEmptyView(count, success);
    }

    /** Takes the newest last-known fix of the GPS and network providers. */
    protected void requestLastLocation() {
        if (!PermissionUtil.hasLocationPermission(this)) {
            onLocationUnavailable();
            return;
        }
        Location best = PermissionUtil.lastKnownLocation(this);
        if (best != null) {
            onLocationUpdated(best);
        } else {
            onLocationUnavailable();
        }
    }

    public void onLocationUpdated(Location location) {
        lastLocation = location;
    }

    protected void onLocationUnavailable() {
        lastLocation = null;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        findViews();
    }

    protected void findViews() {
    }

    @Override
    protected void onErrorMessage(Message msg) {
        super.onErrorMessage(msg);
        afterMessage(msg);
    }

    protected void afterMessage(Message msg) {
    }

    @Override
    public void onRequestSuccess(Object result, Object tag) {
        super.onRequestSuccess(result, tag);
        onDataLoaded(result, tag);
        onSearchResult(result, tag);
    }

    public void onDataLoaded(Object data, Object tag) {
    }

    public void onSearchResult(Object result, Object tag) {
    }

    protected void startSearch(int op) {
    }
}
