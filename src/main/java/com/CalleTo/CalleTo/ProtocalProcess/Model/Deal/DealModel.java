/*
 * Holds a deal's detail as parsed from the server. Most fields are public and read directly, and a
 * few private ones sit behind getters and setters. The static getGaDimensionCategoryId picks the
 * category id reported to analytics. It falls back from the analytics info's path, to the first
 * category's first sub-category, and finally to an empty string.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import android.text.TextUtils;

import com.draleren.expressnews.analytics.GoogleAnalyticsInfo;

import java.io.Serializable;
import java.util.ArrayList;

import app.model.share.ShareContent2;
import category.CategoryInfo;

/**
 * The detail of a deal (fastjson, public fields as the server names them). Flags such as isFav,
 * isExpired or hot come as the strings "true"/"false".
 */
public class DealModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String dealId;
    public String title;
    public String titleEx;
    public String fullTitle;
    public String subTitle;
    public String desc;
    public String price;
    public String listPrice;
    public String percDropped;
    public String imgUrl;
    public String time;
    public String storeId;
    public String buyUrl;
    public String referUrl;
    public String coupon;
    public String hot;
    public String isExclusive;
    public String isExpired;
    public String isFav;
    public String isLike;
    public String isSpDetail;
    public String deal_haitao;
    public String likeNums;
    /**
     * Unlike the string flags, the favourite and share counts are ints. Deal.fromDetail turns
     * favNums into a string, so 12 becomes "12".
     */
    public int favNums;
    public int shareUserCount;
    public String commentDisabled;
    public String forbidComment;
    public boolean openInExternal;
    public String openInExternalAppUrl;
    public String openInExternalAppScheme;
    public String spDealSpDiscountId;
    public String cateIds;
    public int attribute;
    public long collectionId;
    public DealCollectionModel collection;
    public ArrayList<CategoryInfo> categories;
    public ArrayList<String> category;
    public ArrayList<String> productTags;
    public ArrayList<String> brandTags;
    public ArrayList<SpFilterParams> spGroups;
    public String voteType;
    public SpVote spVote;
    public Vote vote;
    public ShareContent2 share;
    /** The buy button reads "Learn More" (the deal page tells more) instead of "Buy". */
    public boolean showMore;
    private String editorId;
    private String channelId;
    private int clickRankPosition;
    private boolean hasImageComment;
    private WechatInfo wechatInfo;
    private GoogleAnalyticsInfo googleAnalyticsInfo;

    /**
     * The category id sent with analytics: the category path of the analytics info, else the first
     * sub-category of the first category, else "".
     */
    public static String getGaDimensionCategoryId(DealModel deal) {
        // A null deal yields the empty id rather than an exception, so callers need no null check
        // of their own.
        if (deal == null) {
            return "";
        }
        // The analytics path wins only when the info is present and the path is non-empty.
        // TextUtils.isEmpty treats both null and "" as empty, so an empty path falls through to
        // the categories.
        if (deal.googleAnalyticsInfo != null && !TextUtils.isEmpty(deal.googleAnalyticsInfo.getCategoryPath())) {
            return deal.googleAnalyticsInfo.getCategoryPath();
        }
        // Only the first category is consulted, and only when the list is non-empty and its first
        // element is non-null. For example, categories [null, X] yield "" even though X exists.
        if (deal.categories != null && deal.categories.size() > 0 && deal.categories.get(0) != null) {
            // The sub-category id is passed on unchanged, without the emptiness check applied to
            // the path above.
            return deal.categories.get(0).getFirstSubCategoryId4Ga();
        }
        // Reached when there is no usable path and no usable first category.
        return "";
    }

    public boolean isShowMore() {
        return showMore;
    }

    public ArrayList<CategoryInfo> getCategories() {
        return categories;
    }

    public String getEditorId() {
        return editorId;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getClickRankPosition() {
        return clickRankPosition;
    }

    public void setClickRankPosition(int clickRankPosition) {
        this.clickRankPosition = clickRankPosition;
    }

    public boolean isHasImageComment() {
        return hasImageComment;
    }

    public void setHasImageComment(boolean hasImageComment) {
        this.hasImageComment = hasImageComment;
    }

    public WechatInfo getWechatInfo() {
        return wechatInfo;
    }

    public void setWechatInfo(WechatInfo wechatInfo) {
        this.wechatInfo = wechatInfo;
    }

    public GoogleAnalyticsInfo getGoogleAnalyticsInfo() {
        return googleAnalyticsInfo;
    }

    public void setGoogleAnalyticsInfo(GoogleAnalyticsInfo googleAnalyticsInfo) {
        this.googleAnalyticsInfo = googleAnalyticsInfo;
    }

    /** The vote page shown under a deal. */
    public static class Vote implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
