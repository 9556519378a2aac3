package com.belvonor.push;

import android.location.Location;

import com.mb.library.ui.activity.BaseActivity;

import callback.ResponseCallback;

/**
 * Base of the screens that push notifications open and that send API requests with themselves as
 * the callback: an answer reaches handleResponseOnUi on the main thread, a failure onRequestFailed,
 * and onRequestFinished follows either.
 */
public class PushBaseActivity extends BaseActivity implements ResponseCallback {

    /** The device's last known location, as the screen last received it. */
    protected Location lastLocation;

    /** Runs the watermark set-up once the window is laid out (the status bar has its size then). */
    protected void displayWatermark(Runnable show) {
        getWindow().getDecorView().post(show);
    }

    /** The watermark covers the status bar: its height. */
    protected int getWatermarkHeight() {
        return getStatusBarHeight();
    }

    /** Dark status-bar text on light pages, light text on dark ones. */
    protected void updateStatusBarStyle(boolean darkText) {
        setStatusBarDarkText(darkText);
    }

    protected void onLocationUpdate(Location location) {
        lastLocation = location;
    }

    @Override
    public void onSuccessOnUi(Object result, Object tag) {
        onResponse(result, tag);
        onRequestFinished(result, tag);
    }

    @Override
    public void onResponse(Object result, Object tag) {
        handleResponseOnUi(result, tag);
    }

    @Override
    public void onRequestFailure(Object error, Object tag) {
        onRequestFailed(tag);
        onRequestFinished(null, tag);
    }

    /** An answer to one of this screen's requests, on the main thread. */
    public void handleResponseOnUi(Object requestResult, Object requestTag) {
    }

    /** The request of this tag failed. */
    public void onRequestFailed(Object requestTag) {
    }

    /** The request of this tag is over, answered (requestResult) or failed (null). */
    public void onRequestFinished(Object requestResult, Object requestTag) {
    }
}
