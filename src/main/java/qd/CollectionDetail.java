/*
 * Read-only holder of a collection header, with getters and no setters. tabs starts as an empty
 * list rather than null.
 */
package qd;

import java.io.Serializable;
import java.util.ArrayList;

import a0.CollectionTab;

/** Header of a public-test / fan-share collection: name, store, banner, counts and its tabs. */
public class CollectionDetail implements Serializable {
    private String collectionName;
    private String storeName;
    private String imageUrl;
    /**
     * The counts are plain ints and read 0 when never set.
     */
    private int contentNum;
    private int viewNum;
    private int likeNum;
    private ArrayList<CollectionTab> tabs = new ArrayList<>();

    public String getCollectionName() {
        return collectionName;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getContentNum() {
        return contentNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public ArrayList<CollectionTab> getTabs() {
        return tabs;
    }
}
