package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;
import java.util.ArrayList;

import category.CategoryInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;

/** A deal of the feed and of the lists (fastjson, public fields as the server names them). */
public class Deal implements Serializable {
    private static final long serialVersionUID = 1L;

    public String dealId;
    public String type;
    public String title;
    public String titleEx;
    public String titlePrefix;
    public String fullTitle;
    public String subTitle;
    public String price;
    public String listPrice;
    public String imgUrl;
    public String store;
    public String favNums;
    public String nComment;
    /** Seconds since the epoch, as a string. */
    public String time;
    public long firstPublishedTime;
    public long expirationTime;
    public String isExpired;
    public String hot;
    /** In a rank list, how many places the deal rose. */
    public int positionUpValue;
    public CityInfo city;
    public ArrayList<CategoryInfo> categories;
    public AppOnly appOnly;
    public com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalInfo local;
    public RecInfo recInfo;
    /** "true" when comments are closed on the deal. */
    public String commentDisabled;
    public String isExclusive;
    /** "true" when the deal is pinned to the top of the list. */
    public String isTop;
    public String voteType;
    public SpVote spVote;
    /** The deal's price holds only under its terms (shown in the terms layout). */
    public boolean termsApply;

    public boolean isTermsApply() {
        return termsApply;
    }

    public long getFirstPublishedTime() {
        return firstPublishedTime;
    }

    /** The list form of a deal detail, for screens that take a Deal. */
    public static Deal fromDetail(DealModel detail) {
        Deal deal = new Deal();
        if (detail == null) {
            return deal;
        }
        deal.dealId = detail.dealId;
        deal.title = detail.title;
        deal.titleEx = detail.titleEx;
        deal.fullTitle = detail.fullTitle;
        deal.subTitle = detail.subTitle;
        deal.price = detail.price;
        deal.listPrice = detail.listPrice;
        deal.imgUrl = detail.imgUrl;
        deal.time = detail.time;
        deal.isExpired = detail.isExpired;
        deal.hot = detail.hot;
        deal.favNums = String.valueOf(detail.favNums);
        deal.categories = detail.categories;
        return deal;
    }

    /** A deal only the app may show. */
    public static class AppOnly implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean isEnabled;
    }

    /** Why the deal was recommended; the tags a user can say "not interested" with. */
    public static class RecInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<DislikeTag> tags;
    }
}
