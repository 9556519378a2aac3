/*
 * Stand-in for the QQ (Tencent) open SDK, com.tencent.tauth / com.tencent.connect (not served by the registry).
 * No QQ app is ever reached: sign-in and share requests answer their listener as cancelled.
 */
package com.tencent.connect.auth;

/** The sign-in session: access token and the user's open id. */
public class QQToken {

    private String accessToken;
    private String openId;

    /** Keeps the token; the stand-in never checks its expiry. */
    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
