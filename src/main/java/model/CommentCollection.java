package model;

import java.io.Serializable;
import java.util.ArrayList;

/** A store's collection of review measures shown under a deal: its name, total and measure tabs. */
public class CommentCollection implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public int totalNum;
    public String storeId;
    public String storeName;
    public String collectionType;
    public ArrayList<Tab> tabs;

    public String getName() {
        return name;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public ArrayList<Tab> getTabs() {
        return tabs;
    }

    /** One measure of the collection, e.g. "Quality 4.5 (12)". */
    public static class Tab implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
        public String score;
        public int num;
    }
}
