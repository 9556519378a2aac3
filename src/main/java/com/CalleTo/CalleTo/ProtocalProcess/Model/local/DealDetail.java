package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.WechatInfo;

import app.feed.Scheme;

import java.util.ArrayList;
import java.util.List;

/**
 * The list fields start empty rather than null, so they can be iterated directly. activity,
 * scheme and wechatInfos start null; local is Deal's.
 */
public class DealDetail extends Deal {

    private static final long serialVersionUID = 1L;

    public List<String> images = new ArrayList<>();
    public String desc = "";
    public String shortDesc = "";
    public String hotCommentNum = "";
    public String viewNums = "";
    /**
     * Elements are untyped Objects, so their shape comes from whatever the parser produced.
     */
    public List<Object> hotComments = new ArrayList<>();
    public List<Object> comments = new ArrayList<>();
    public ArrayList<String> storeTags = new ArrayList<>();
    public ArrayList<String> productTags = new ArrayList<>();
    public ArrayList<String> contentImages = new ArrayList<>();
    public DealActivity activity;
    public String adSlotType;
    private Scheme scheme;
    public ArrayList<WechatInfo> wechatInfos;
    /** The web page of the deal, which shares link to. */
    public String referUrl;
    /** How many users shared the deal. */
    public int shareUserCount;
    /** "true" when the user has the deal in favourites. */
    public String isFav;
    public com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel.Vote vote;

    public DealActivity getActivity() {
        return activity;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public void setActivity(DealActivity activity) {
        this.activity = activity;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }
}
