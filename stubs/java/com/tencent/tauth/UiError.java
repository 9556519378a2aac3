/*
 * Stand-in for the QQ (Tencent) open SDK, com.tencent.tauth / com.tencent.connect (not served by the registry).
 * No QQ app is ever reached: sign-in and share requests answer their listener as cancelled.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    public void printStackTrace() {
        System.err.println("UiError " + errorCode + ": " + errorMessage + " " + errorDetail);
    }
}
