/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served by the registry).
 * No ad is ever loaded: AdLoader.loadAd tells the AdListener that the load failed.
 */
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return domain + " " + code + ": " + message;
    }
}
