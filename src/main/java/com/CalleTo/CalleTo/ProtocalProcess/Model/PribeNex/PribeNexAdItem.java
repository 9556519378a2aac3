package com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex;

import android.text.TextUtils;

import app.feed.TopicType;

/**
 * An ad slot placed into a PribeNex content feed: a feed item whose contentType is
 * "google_advertisement" (a Google native ad) or "local_advertisement" (a local business), with
 * the ad it shows. Items without an advertisement are plain posts.
 */
public class PribeNexAdItem extends PribeNex {
    private static final long serialVersionUID = 1L;

    public static final String CONTENT_TYPE_GOOGLE_AD = "google_advertisement";
    public static final String CONTENT_TYPE_LOCAL_AD = "local_advertisement";

    private TopicType advertisement;

    public TopicType getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(TopicType advertisement) {
        this.advertisement = advertisement;
    }

    public boolean isGoogleAd() {
        return TextUtils.equals(getContentType(), CONTENT_TYPE_GOOGLE_AD);
    }

    public boolean isLocalAd() {
        return TextUtils.equals(getContentType(), CONTENT_TYPE_LOCAL_AD);
    }
}
