/*
 * Holds one product as received, mostly in public fields that Gson fills, plus a few derived
 * values. getBrandName and getDisplayTitle build display text from the brand names and the Chinese
 * title, and isWareHouseSp decides a yes/no value from isDmSp or else subType. Instances can nest:
 * dealList holds further ProductDetail2 objects and categories holds Category objects. clone
 * copies only the top level, so a clone shares those lists with its original.
 */
package app.product;

import android.text.TextUtils;

import com.mb.library.common.IntStringTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.feed.Scheme;
import app.model.share.ShareContent2;
import com.draleren.expressnews.analytics.GoogleAnalyticsInfo;

/**
 * 单品详情类
 **/

public class ProductDetail2 implements Serializable, Cloneable {
    public static final long serialVersionUID = 1L;
    /**
     * Gson reads id through IntStringTypeAdapter instead of its default string handling; spId,
     * discountId and dealId use the same adapter.
     */
    @com.google.gson.annotations.JsonAdapter(IntStringTypeAdapter.class)
    public String id = "";
    @com.google.gson.annotations.JsonAdapter(IntStringTypeAdapter.class)
    public String spId = "";
    /** 单品飙升榜：排名上升值 */
    public int positionUpValue;
    @com.google.gson.annotations.JsonAdapter(IntStringTypeAdapter.class)
    public String discountId = "";
    @com.google.gson.annotations.JsonAdapter(IntStringTypeAdapter.class)
    public String dealId = "";
    public String convertedProductUrl = "";
    public String imgUrl = "";
    public int storeId = 0;
    public String storeName = "";
    public String brandNameCn = "";
    public String brandNameEn = "";
    public String discountDescCn = "";
    public String discountDescEn = "";
    public String nComment = "";
    public boolean favorite = false;
    public String referUrl = "";
    public String titleCn = "";
    public String titleEn = "";
    public String originalCurrencyType = "";
    public String originalPrice = "";
    public String discountCurrencyType = "";
    public String discountPrice = "";
    public String showLang = "";
    public String status = "";
    public int sortNum = 0;
    public String description = "";
    public int favoriteNum = 0;
    public int commentNum = 0;
    public int shareNum = 0;
    public int brandId;
    public boolean commentDisabled = false;
    public int viewNum = 0;
    /**
     * From here on several fields have no initializer, so they stay null, 0 or false when the JSON
     * omits them, unlike the "" defaults above.
     */
    public List<String> imgUrls;
    public String voteId;
    public int voteNum;
    public String dealPrefix;
    public String dealSummary;
    public long publishedTime;
    public boolean isSpDeal = false;
    public boolean dealExpire;
    public boolean openInExternal = false;
    public String openInExternalAppScheme = "";
    public String openInExternalAppUrl;
    public String openInExternalUrl = "";
    public ShareContent2 share;
    public int subType;

    /**
     * Boxed so that null can mean "not given"; isWareHouseSp uses that difference to choose
     * between this flag and subType.
     */
    public Boolean isDmSp;
    public String depositRate;
    public FansInfo fans;
    public String editorRecommend;
    public ArrayList<Category> categories;
    public ArrayList<ProductDetail2> dealList;
    public ArrayList<Post> postAndGuideList;

    /**
     * isDmSp 有值时以其为准，否则按 subType 为 0、1、4、5 判断
     */
    public boolean isWareHouseSp() {
        if (isDmSp != null) {
            return isDmSp.booleanValue();
        } else {
            // Example: with isDmSp null, subType 4 gives true and subType 2 gives false.
            return subType == 0 || subType == 1 || subType == 4 || subType == 5;
        }
    }

    public static final String AGG_TYPE_DISCOUNT = "discount";
    public static final String AGG_TYPE_AWARD = "award";
    public static final String AGG_TYPE_COUNTDOWN = "countdown";
    public static final String AGG_TYPE_POST = "post";
    public static final String AGG_TYPE_USER = "user";
    public double firePercent = 1;
    public long countDown;
    public String isGroupCountSingle = "";

    /**
     * Starts empty, not null, so iteration needs no null check unless a JSON value replaces the
     * list.
     */
    public ArrayList<String> awards = new ArrayList<>();

    /**
     * The English brand name wins whenever it is non-empty. Otherwise the Chinese name is
     * returned, even if it is empty or null.
     */
    public String getBrandName() {
        return TextUtils.isEmpty(brandNameEn) ? brandNameCn :brandNameEn;
    }

    private String displayTitle;

    /**
     * A non-null displayTitle is returned as is, even when it is an empty string.
     */
    public String getDisplayTitle() {
        if (displayTitle != null) {
            return displayTitle;
        }
        // Uses the same brand choice as getBrandName. Example: brandNameEn "", brandNameCn "A" and
        // titleCn "B" give "A B". With both brand names empty, only titleCn is returned, with no
        // leading space.
        String brandName = TextUtils.isEmpty(brandNameEn) ? brandNameCn :brandNameEn;
        return (TextUtils.isEmpty(brandName) ? "" : (brandName + " "))  + titleCn;
    }

    public void setDisplayTitle(String title) {
        this.displayTitle = title;
    }

    @Override
    public ProductDetail2 clone() {
        ProductDetail2 copy = null;
        try {
            // super.clone copies each field by value, so imgUrls, dealList, awards, share and the
            // other object fields are shared with the original, not duplicated. Because the class
            // implements Cloneable, the catch branch that leaves copy null does not run.
            copy = (ProductDetail2) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    @Override
    public String toString() {
        // Only storeName, publishedTime and viewNum appear, each in quotes, under the label
        // SingleProductDetail.
        return "SingleProductDetail{" +
                "storeName='" + storeName + '\'' +
                ", publishedTime='" + publishedTime + '\'' +
                ", viewNum='" + viewNum + '\'' +
                '}';
    }

    /**
     * These private fields have no defaults, so each getter returns null until its setter or the
     * parser fills the field.
     */
    private String channelId;
    private FansRecommendInfo fansRecommendInfo;
    private String editorId;
    private String finalPriceCode;
    private String finalPriceNum;
    private GoogleAnalyticsInfo googleAnalyticsInfo;
    private Scheme scheme;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    public String getChannelId() {
        return channelId;
    }
    public void setFansRecommendInfo(FansRecommendInfo fansRecommendInfo) {
        this.fansRecommendInfo = fansRecommendInfo;
    }
    public FansRecommendInfo getFansRecommendInfo() {
        return fansRecommendInfo;
    }
    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }
    public String getEditorId() {
        return editorId;
    }
    public void setFinalPriceCode(String finalPriceCode) {
        this.finalPriceCode = finalPriceCode;
    }
    public String getFinalPriceCode() {
        return finalPriceCode;
    }
    public void setFinalPriceNum(String finalPriceNum) {
        this.finalPriceNum = finalPriceNum;
    }
    public String getFinalPriceNum() {
        return finalPriceNum;
    }
    public void setGoogleAnalyticsInfo(GoogleAnalyticsInfo googleAnalyticsInfo) {
        this.googleAnalyticsInfo = googleAnalyticsInfo;
    }
    public GoogleAnalyticsInfo getGoogleAnalyticsInfo() {
        return googleAnalyticsInfo;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    public Scheme getScheme() {
        return scheme;
    }
}
