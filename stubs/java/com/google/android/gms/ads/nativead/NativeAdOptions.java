/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served by the registry).
 * No ad is ever loaded: AdLoader.loadAd tells the AdListener that the load failed.
 */
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {

    private final int mediaAspectRatio;

    private NativeAdOptions(int mediaAspectRatio) {
        this.mediaAspectRatio = mediaAspectRatio;
    }

    public int getMediaAspectRatio() {
        return mediaAspectRatio;
    }

    public static class Builder {
        private int mediaAspectRatio;

        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(mediaAspectRatio);
        }
    }
}
