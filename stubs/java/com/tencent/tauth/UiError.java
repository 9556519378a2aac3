/*
 * Stand-in for the QQ (Tencent) open SDK, com.tencent.tauth / com.tencent.connect (not served by the registry).
 * No QQ app is ever reached: sign-in and share requests answer their listener as cancelled.
 */
package com.tencent.tauth;

public class UiError {

    public String errorMessage;
}
