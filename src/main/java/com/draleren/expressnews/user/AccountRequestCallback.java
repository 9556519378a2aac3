/*
 * Passes a UserApi reply to LoginHelper.handleUserInfoResponse and ignores the data argument; the
 * activity and retry flag go to ApiCallbackAdapter.
 */
package com.draleren.expressnews.user;

import android.app.Activity;

import callback.ApiCallbackAdapter;

class AccountRequestCallback extends ApiCallbackAdapter {
    final LoginHelper loginHelper;

    AccountRequestCallback(LoginHelper loginHelper, Activity ctx, boolean needRetry) {
        super(ctx, needRetry);
        this.loginHelper = loginHelper;
    }

    @Override
    public void onApiResult(Object result, Object data) {
        loginHelper.handleUserInfoResponse(result);
    }
}
