package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

/** A feed entry of the guess-you-like list under a deal; a regular deal reads as getDealDetail. */
public class LocalItem extends FeedItem {

    public DealDetail getDealDetail() {
        return getObj(DealDetail.class);
    }
}
