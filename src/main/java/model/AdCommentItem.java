package model;

import com.google.android.gms.ads.nativead.NativeAd;

import commentmodel.CommentItem;

/** A row of a comment list that shows a native ad (row type 8). */
public class AdCommentItem extends CommentItem {
    private NativeAd nativeAd;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
