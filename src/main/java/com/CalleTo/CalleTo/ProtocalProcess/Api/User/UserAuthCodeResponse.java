/*
 * Carries the answer of SMS code verification. The base response wraps an AuthCodeData, and the
 * getter override narrows the payload type so callers read the verified phone number and its
 * access token directly.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.User;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

/** The answer of user/verifysmsauthcode: the verified number and the token that proves it. */
public class UserAuthCodeResponse extends ApiResponse<Object> {
    private static final long serialVersionUID = 1L;

    /**
     * Null until the response parser or a caller sets it.
     */
    private AuthCodeData responseData;

    @Override
    public AuthCodeData getResponseData() {
        return responseData;
    }

    public void setResponseData(AuthCodeData responseData) {
        this.responseData = responseData;
    }

    /**
     * Serializable like its enclosing response, so the payload is written out together with it.
     */
    public static class AuthCodeData implements Serializable {
        private static final long serialVersionUID = 1L;

        private String phoneNumber;
        private String smsAccessToken;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getSmsAccessToken() {
            return smsAccessToken;
        }

        public void setSmsAccessToken(String smsAccessToken) {
            this.smsAccessToken = smsAccessToken;
        }
    }
}
