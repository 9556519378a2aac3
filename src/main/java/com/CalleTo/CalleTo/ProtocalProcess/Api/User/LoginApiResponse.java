package com.CalleTo.CalleTo.ProtocalProcess.Api.User;

import android.content.Context;
import android.text.TextUtils;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

import account.UserSession;
import app.model.share.UserInfo;

/** The answer to a log-in, registration or binding: the user and the session token. */
public class LoginApiResponse extends ApiResponse<Object> {
    private static final long serialVersionUID = 1L;

    /** Preference key (in UserSession's preferences) of the session token. */
    public static final String KEY_TOKEN = "token";

    private LoginData responseData;

    @Override
    public LoginData getResponseData() {
        return responseData;
    }

    public void setResponseData(LoginData responseData) {
        this.responseData = responseData;
    }

    /** Keeps the session token of a successful log-in; an answer without a token changes nothing. */
    public void saveTokenIfValid(Context context) {
        if (isSuccess() && responseData != null && !TextUtils.isEmpty(responseData.getToken())) {
            UserSession.getPreferences(context).edit().putString(KEY_TOKEN, responseData.getToken()).apply();
        }
    }

    public static class LoginData implements Serializable {
        private static final long serialVersionUID = 1L;

        private UserInfo userInfo;
        private String token;
        /** Given when a verified SMS code may stand in for a log-in (mobile binding and registration). */
        private String smsAccessToken;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getSmsAccessToken() {
            return smsAccessToken;
        }
    }
}
