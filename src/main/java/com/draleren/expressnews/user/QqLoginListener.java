/*
 * Handles QQ results forwarded by onActivityResultHandler. It stores token and openid on the
 * static Tencent, records the openid in loginInfo and starts the user-info fetch.
 */
package com.draleren.expressnews.user;

import android.os.SystemClock;

import org.json.JSONObject;

import core.Logger;

class QqLoginListener extends LoginHelper.QqBaseListener {
    final LoginHelper loginHelper;

    QqLoginListener(LoginHelper loginHelper) {
        // QqBaseListener is an inner class of LoginHelper, so its constructor needs the enclosing
        // instance supplied here.
        loginHelper.super();
        this.loginHelper = loginHelper;
    }

    @Override
    protected void onJsonResult(JSONObject json) {
        Logger.debug("SDKQQAgentPref", "AuthorSwitch_SDK:"+ SystemClock.elapsedRealtime());
        try {
            LoginHelper.saveQqToken(json);
            loginHelper.loginInfo.mId = json.getString("openid");
            String access_token = json.getString("access_token");
            String expires_in = json.getString("expires_in");
            LoginHelper.tencent.setOpenId(loginHelper.loginInfo.mId);

            LoginHelper.tencent.setAccessToken(access_token, expires_in);
            loginHelper.fetchQqUserInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
