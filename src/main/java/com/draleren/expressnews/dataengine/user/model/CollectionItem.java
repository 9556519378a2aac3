package com.draleren.expressnews.dataengine.user.model;

import app.product.ProductDetail2;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

/**
 * One entry of a user's collection. dataType names what was collected ("post", "guide", "sp",
 * "deal", "disclosure"), and only the matching one of post, guide, sp, deal and disclosures is
 * set. time is when it was collected; pageLastTime is the paging cursor of the page it came in.
 */
public class CollectionItem {

    private String id;
    private String dataType;
    private long time;
    public long pageLastTime;
    private PribeNex post;
    private GaldaTixItem guide;
    private ProductDetail2 sp;
    private Deal deal;
    private GaldaTixItem disclosures;

    public String getId() {
        return id;
    }

    public String getDataType() {
        return dataType;
    }

    public long getTime() {
        return time;
    }

    public long getPageLastTime() {
        return pageLastTime;
    }

    public PribeNex getPost() {
        return post;
    }

    public GaldaTixItem getGuide() {
        return guide;
    }

    public ProductDetail2 getSp() {
        return sp;
    }

    public Deal getDeal() {
        return deal;
    }

    public GaldaTixItem getDisclosures() {
        return disclosures;
    }
}
