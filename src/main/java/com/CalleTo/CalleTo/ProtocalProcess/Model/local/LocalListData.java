/*
 * A bean with a getter and setter for each field and no logic. Each list stays null until it is
 * set, so callers must check for null before iterating.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;
import java.util.ArrayList;

import category.TopicMessage;

/** One page of a local list: its entries, whether more pages follow, and the counts per category and per county. */
public class LocalListData implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<FeedItem> objects;
    /**
     * Defaults to false, so a page that never sets the flag reads as the last one.
     */
    private boolean hasNext;
    /**
     * Both count lists use TopicMessage from the category package, not the TopicMessage of the
     * recommendation package.
     */
    private ArrayList<TopicMessage> cateCount;
    private ArrayList<TopicMessage> countyCount;

    public ArrayList<FeedItem> getObjects() {
        return objects;
    }

    public void setObjects(ArrayList<FeedItem> objects) {
        this.objects = objects;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public ArrayList<TopicMessage> getCateCount() {
        return cateCount;
    }

    public void setCateCount(ArrayList<TopicMessage> cateCount) {
        this.cateCount = cateCount;
    }

    public ArrayList<TopicMessage> getCountyCount() {
        return countyCount;
    }

    public void setCountyCount(ArrayList<TopicMessage> countyCount) {
        this.countyCount = countyCount;
    }
}
