/*
 * Holds one business venue as deserialized data. Most scalar details sit in private fields behind
 * plain getters and setters, while status counts, lists and nested objects are public fields read
 * and written directly. Three methods compute an answer instead of returning a field:
 * isRestaurantType and isLawyerType compare type with the two constants, and isHasWebSite checks
 * that website holds non-blank text. shareNum is always stored as a string, and an int setter
 * converts to it. The nested static classes are small serializable holders for a venue's coupon,
 * discount, raffle, introduction and notice.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FormatHours;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.RecommendInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.HeadImage;

import java.io.Serializable;
import java.util.ArrayList;

import app.model.share.ShareContent2;

/**
 * A local business (venue): its name, place, opening hours, pictures and what it offers
 * (fastjson). Counts such as favNums and shareNum come as strings.
 */
public class DealVenue implements Serializable {
    /**
     * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** Business type of a restaurant and of a law office; they get their own page layouts. */
    public static final String TYPE_RESTAURANT = "restaurant";
    /**
     * Like TYPE_RESTAURANT, it is compared with equals, so any other spelling or letter case of
     * type makes isLawyerType false.
     */
    public static final String TYPE_LAWYER = "lawyer";

    /** Ad slot type when the venue is shown as an ad. */
    public String adSlotType;
    /**
     * The fields from here to coupon are private and reached only through the getters and setters
     * below; the public fields after them have no accessors.
     */
    private String id;
    private String name;
    private String nameEn;
    private String type;
    private String address;
    private String cityName;
    private String regionName;
    private String distance;
    private String phone;
    private String website;
    private String logo;
    private String hours;
    private String featureTags;
    /**
     * Kept as text even when set from a number; see the int overload of setShareNum.
     */
    private String shareNum;
    /**
     * Primitives default to 0 or false when never set, so an absent count reads as 0 and an absent
     * flag as false.
     */
    private int imageNum;
    private boolean hasIntroduction;
    private boolean hasFeatureTag;
    private boolean hasService;
    /**
     * Object and list fields default to null, so coordinates, headImages and coupon need a null
     * check before use.
     */
    private Coordinates coordinates;
    private ArrayList<HeadImage> headImages;
    private Coupon coupon;
    public int status;
    public int videoNum;
    public int groupNum;
    public boolean isChains;
    public boolean isCollected;
    public boolean showComment;
    public String email;
    public String favNums;
    public String eventDistance;
    public String originFeatureTags;
    public FormatHours formatHours;
    public RecommendInfo recommendations;
    public Discount discount;
    public DiscountView discountView;
    public Raffle raffle;
    public ShareContent2 shareInfo;
    public BizIntroduction bizIntroduction;
    public BizNotice bizNotice;
    public ArrayList<DealLicense> licenseList;
    public ArrayList<VoucherInfo> voucherList;
    public ArrayList<VoucherInfo> packageList;
    public ArrayList<WechatInfo> wechatInfos;
    /** The business's own WeChat account, taken out of wechatInfos by the detail screen. */
    public WechatInfo mBizWechatInfo;
    /** The activities a business page links to. */
    public ArrayList<com.CalleTo.CalleTo.ProtocalProcess.Model.local.ActivityEntry> activities;
    /**
     * The lists of other businesses on a business page, by position: 0 its other offices, 1 the
     * nearby recommendations, 2 what others viewed too.
     */
    public ArrayList<ArrayList<com.CalleTo.CalleTo.ProtocalProcess.Model.local.CategoryResponse>> bizLists;

    /**
     * Calling equals on the constant means a null type yields false instead of a
     * NullPointerException; "Restaurant" with a capital letter also yields false.
     */
    public boolean isRestaurantType() {
        return TYPE_RESTAURANT.equals(type);
    }

    public boolean isLawyerType() {
        return TYPE_LAWYER.equals(type);
    }

    /** A website is shown only when there is one. */
    public boolean isHasWebSite() {
        // The null test short-circuits before trim, so null gives false; trim makes "   " give
        // false, while " a.com " gives true.
        return website != null && website.trim().length() > 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getFeatureTags() {
        return featureTags;
    }

    public void setFeatureTags(String featureTags) {
        this.featureTags = featureTags;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    /**
     * Converts with String.valueOf, so 12 is stored as "12" and -3 as "-3"; getShareNum returns a
     * string either way.
     */
    public void setShareNum(int shareNum) {
        this.shareNum = String.valueOf(shareNum);
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public boolean isHasIntroduction() {
        return hasIntroduction;
    }

    public void setHasIntroduction(boolean hasIntroduction) {
        this.hasIntroduction = hasIntroduction;
    }

    public boolean isHasFeatureTag() {
        return hasFeatureTag;
    }

    public void setHasFeatureTag(boolean hasFeatureTag) {
        this.hasFeatureTag = hasFeatureTag;
    }

    public boolean isHasService() {
        return hasService;
    }

    public void setHasService(boolean hasService) {
        this.hasService = hasService;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this venue's
     * images.
     */
    public ArrayList<HeadImage> getHeadImages() {
        return headImages;
    }

    /**
     * Keeps the caller's list as given, so later changes to that list show up here.
     */
    public void setHeadImages(ArrayList<HeadImage> headImages) {
        this.headImages = headImages;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    /** The coupon line of a business in a list. */
    public static class Coupon implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /** The discount badge of a business. */
    public static class Discount implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * showIcon defaults to false and title to null when the data leaves them out.
         */
        public boolean showIcon;
        public String title;
    }

    /** The discount card on the business page and how often it was used. */
    public static class DiscountView implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id;
        public String title;
        /**
         * Defaults to 0 when absent, so a discount that was never used and a missing count read
         * the same.
         */
        public int usageAmount;
    }

    /** A raffle the business holds: the prizes and the entry icon. */
    public static class Raffle implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Null when the data has no prize list, which is not the same as an empty list.
         */
        public ArrayList<String> raffleGoods;
        public String raffleIconUrl;
    }

    public static class BizIntroduction implements Serializable {
        private static final long serialVersionUID = 1L;
        public String description;
    }

    public static class BizNotice implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
    }
}
