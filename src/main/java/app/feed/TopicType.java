/*
 * Describes one ad slot from the feed. It carries a type string, one payload field per kind of
 * content (deal, guide, post, activity, local city, deal or business, banner, Google native ad,
 * the group objList, clickRankAdVoList, ugcTagList) and display settings. parseArray builds a list
 * of these from a JSON array with fastjson, and isValid accepts only slots whose type is among the
 * known TYPE_ values. The string constants name the expected values of type, showImgType,
 * adStyleType, slotShowType and adSlotType.
 */
package app.feed;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import android.text.TextUtils;

import activity.ActivityItem;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.PublicTest;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicType implements Serializable {

   /**
    * These five fields are public and have no accessors, so they are read and written directly;
    * startTime and endTime stay 0 when never set.
    */
   public String country;//国家标识
   public String subPageArea;//投放的位置标识
   public String impressionExtra;
   public long startTime;
   public long endTime;

    /**
     * Never returns null for empty input. A null or empty json, or one that fastjson fails to
     * parse, yields the initial empty ArrayList, because the assignment only completes when
     * parseArray returns normally. Exceptions are printed and swallowed, so a malformed payload
     * looks the same as having no slots.
     */
    public static List<TopicType> parseArray(String json) {
        List<TopicType> topicList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                topicList = JSON.parseArray(json, TopicType.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return topicList;
    }

    /**
     * 通用广告位 ----> 点击事件
     */
    public static final String TYPE_DEAL = "deal";// 单品信息位
    public static final String TYPE_POST = "post";// 用户分享内容信息位
    public static final String TYPE_SUBJECT = "subject";// 促销活动信息位
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_LOCAL = "local";// 同城信息位
    public static final String TYPE_PROMOTION = "promotion";// 导购信息位
    public static final String TYPE_TAG = "tag";
    public static final String TYPE_GUIDE = "guide";//买前购特殊广告位

    public static final String TYPE_GUIDE_GROUP = "guide_group";//买前购特殊广告位 - 特殊类型
    public static final String TYPE_PUBLIC_TEST = "public_test";// 公开课
    public static final String TYPE_PUBLIC_TEST_GROUP = "public_test_group";// 公开课
    public static final String TYPE_PUBLIC_TEST_REPORT = "public_test_report";// 消费者报告
    public static final String TYPE_DISCLOSURE_GROUP = "disclosure_group"; //返点的 group
    public static final String TYPE_GROUP_BUY_GROUP = "group_buy_group";// 群买的 group
    public static final String TYPE_SP_SUBJECT = "sp_subject";// sp 列表 广告位
    public static final String TYPE_BASK_STRATEGY = "bask_strategy";//买买 --> 晒单攻略
    public static final String TYPE_UGC_HOT_TOPIC = "hot_topic";//UGC 热门话题
    public static final String TYPE_LOCAL_BUSINESS = "local_business";//买买同城 一件代购 关联商家
    public static final String TYPE_GOOGLE_AD = "google_ad_android";//买买同城 google 广告 点击事件
    public static final String TYPE_CLICK_RANK = "click_rank";//买买点击热门榜点击事件
    public static final String TYPE_CREDIT_CARD_GROUP = "credit_card_group";

    public static final String TYPE_HIGH_QUALITY_RECOMMEND = "high_quality_recommend";//首页本地搜索 广告位

    public static final String TYPE_GEO_NEARBY = "geo_nearby";//首页同城附近团购 广告位
    public static final String TYPE_MAY_YOU_LIKE = "may_you_like";//首页猜你喜欢 买买身份 广告位
    /**
     * Not among the types isValid accepts, so a slot whose type held this value would be rejected.
     */
    public static final String TAG_RECOMMEND_REPLACE = "recommend_replace";

    /** 图片类型 */
    public static final String SHOW_IMAGE_TYPE_BIG = "big"; // 大图片
    public static final String SHOW_IMAGE_TYPE_SQUARE = "square"; // 方形图片

    /** 显示类型 */
    public static final String STYLE_TYPE_ONE_LINE = "one_line"; // 一行文字（可与真实图片搭配）
    public static final String STYLE_TYPE_TWO_LINE = "two_line"; // 两行文字

    /** 广告显示策略 */
    public static final String SLOT_SHOW_TYPE_RANDOM = "random"; //随机显示
    public static final String SLOT_SHOW_TYPE_TIMING = "timing"; //定时显示


    /**
     * Two slot-type values coincide with slot types: "sp_subject" equals TYPE_SP_SUBJECT and
     * "local" equals TYPE_LOCAL, so a string comparison cannot tell which constant produced them.
     */
    public static final String AD_SLOT_TYPE_SP_SUBJECT = "sp_subject"; //商品列表底
    public static final String AD_SLOT_TYPE_LOCAL = "local";//同城列表推荐
    public static final String AD_SLOT_TYPE_PERSONAL = "personal";//个人中心

    public static final String AD_SLOT_TYPE_ALL = "all"; //返回广告位给的参数 all 算是一个默认值


    public static final String AD_SLOT_TYPE_GOOGLE = "google_ad"; //返回 google 原生广告， 后台配置广告位的时候填写的

    private Deal deal; // 商品
    private PribeNex guide;// 买前购
    private PublicTest publicTest;// 公开课
    private PribeNex post;// 社区
    private ActivityItem activity;// 活动
    private CityInfo localCity; // 同城 ---> 一个地点点位
    private DealDetail localDeal; //同城 ---> 一个 deal 信息
    private DealVenue localBusiness; // 同城 ---> 一个商家信息
    private Scheme scheme;
    private com.google.android.gms.ads.nativead.NativeAd nativeAd;//google 原生广告
    private Banner banner;
    private String tag; // 标签
    private String type;
    /** Whether a banner slot is shown ("open"). */
    public String status;
    private int position = 0; // 广告位在列表中的属性 （设置默认值）
    /**
     * adSlotNum and position stay 0 unless a setter or the parser supplies a value; nothing here
     * checks their range.
     */
    private int adSlotNum = 0;
    /**
     * isValid checks this with TextUtils.isEmpty, so both null and "" reject a google_ad_android
     * slot.
     */
    private String unitId;


    /**
     * 买买身份区分 和 配置图片显示类型
     */
    private boolean isAdvertiser;
    private String showImgType;// 图片类型  square:方形 big:大图

    /**
     * id, title, description, storeName and priceDes start as "", and images as an empty list, so
     * their getters return non-null until a setter passes null. showImgType and the slot style
     * fields have no default and start null.
     */
    private String id = "";
    private String title = "";
    private List<String> images = new ArrayList<>();//买买 活动（促销活动）位 传多张图  第一张为缩略图 后面几张轮播
    private String description = "";//买买 活动（促销活动）位 传描述
    private String storeName = "";//买买 同城 买买档口名称
    private String priceDes = "";//买买 信息点 价格描述

    private String slotShowType;//广告展示类型
    private String adSlotType;

    /** 广告位风格类型 */
    private String adStyleType;


    /**
     * group 族 群属性广告
     */

    private ArrayList<FeedObject> objList;

    /**
     * resType and resData are stored as received; no method here interprets them.
     */
    private String resType;
    private String resData;


    /**
     * 点击热门榜整合到 广告位
     */

   private ArrayList<ClickRankAd> clickRankAdVoList;


    /**
     * UGC 话题 + 产品库
     */
    private ArrayList<UgcTag> ugcTagList;


    /**
     * 判断广告位类型是否可识别
     * @param bottomHomePage 判断该广告位是否需要严格校验
     * @return true 广告位信息正常
     */
    public boolean isValid(boolean bottomHomePage) {
        // Because && binds tighter than ||, bottomHomePage only gates the Google clause. With
        // bottomHomePage false, a google_ad_android slot is rejected whatever unitId holds; with
        // true and unitId "x", it passes. Every other listed type passes regardless of the flag. A
        // null or unlisted type matches nothing, since TextUtils.equals handles null, and the
        // result is false.
        return TextUtils.equals(getType(), TYPE_DEAL) || TextUtils.equals(getType(), TYPE_POST) || TextUtils.equals(getType(),TYPE_SUBJECT) || TextUtils.equals(getType(), TYPE_ACTIVITY)
                || TextUtils.equals(getType(), TYPE_LOCAL) || TextUtils.equals(getType(), TYPE_PROMOTION)
                || TextUtils.equals(getType(), TYPE_TAG) || TextUtils.equals(getType(), TYPE_GUIDE)
                || TextUtils.equals(getType(), TYPE_GUIDE_GROUP)
                || TextUtils.equals(getType(), TYPE_PUBLIC_TEST)
                || TextUtils.equals(getType(), TYPE_PUBLIC_TEST_GROUP)
                || TextUtils.equals(getType(), TYPE_DISCLOSURE_GROUP)
                || TextUtils.equals(getType(), TYPE_SP_SUBJECT)//sp 列表 广告位
                || TextUtils.equals(getType(), TYPE_BASK_STRATEGY)
                || TextUtils.equals(getType(),TYPE_UGC_HOT_TOPIC)
                || TextUtils.equals(getType(), TYPE_GROUP_BUY_GROUP)
                || TextUtils.equals(getType(), TYPE_PUBLIC_TEST_REPORT)
                || TextUtils.equals(getType(), TYPE_LOCAL_BUSINESS)
                || bottomHomePage && TextUtils.equals(getType(), TYPE_GOOGLE_AD) && !TextUtils.isEmpty(unitId)//google 原生广告需要 unitId
                || TextUtils.equals(getType(),TYPE_CLICK_RANK)//点击热门榜
                || TextUtils.equals(getType(),TYPE_CREDIT_CARD_GROUP)
                || TextUtils.equals(getType(),TYPE_HIGH_QUALITY_RECOMMEND)//本地搜索 信息位
                || TextUtils.equals(getType(),TYPE_GEO_NEARBY)//首页 同城附近团购 信息位
                || TextUtils.equals(getType(),TYPE_MAY_YOU_LIKE)//首页 猜你喜欢 信息位
                ;
    }

    public ActivityItem getActivity() {
        return activity;
    }

    public int getAdSlotNum() {
        return adSlotNum;
    }

    public String getAdSlotType() {
        return adSlotType;
    }

    public String getAdStyleType() {
        return adStyleType;
    }

    public Banner getBanner() {
        return banner;
    }

    public ArrayList<ClickRankAd> getClickRankAdVoList() {
        return clickRankAdVoList;
    }

    public Deal getDeal() {
        return deal;
    }

    public String getDescription() {
        return description;
    }

    public PribeNex getGuide() {
        return guide;
    }

    public String getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public DealVenue getLocalBusiness() {
        return localBusiness;
    }

    public CityInfo getLocalCity() {
        return localCity;
    }

    public DealDetail getLocalDeal() {
        return localDeal;
    }

    public com.google.android.gms.ads.nativead.NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Returns the stored list itself, not a copy, and may be null because objList has no default;
     * getClickRankAdVoList and getUgcTagList behave the same way.
     */
    public ArrayList<FeedObject> getObjList() {
        return objList;
    }

    public int getPosition() {
        return position;
    }

    public PribeNex getPost() {
        return post;
    }

    public String getPriceDes() {
        return priceDes;
    }

    public PublicTest getPublicTest() {
        return publicTest;
    }

    public String getResData() {
        return resData;
    }

    public String getResType() {
        return resType;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public String getShowImgType() {
        return showImgType;
    }

    public String getSlotShowType() {
        return slotShowType;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public ArrayList<UgcTag> getUgcTagList() {
        return ugcTagList;
    }

    public String getUnitId() {
        return unitId;
    }

    public boolean isAdvertiser() {
        return isAdvertiser;
    }


    public void setActivity(ActivityItem activity) {
        this.activity = activity;
    }

    public void setAdSlotNum(int adSlotNum) {
        this.adSlotNum = adSlotNum;
    }

    public void setAdSlotType(String adSlotType) {
        this.adSlotType = adSlotType;
    }

    public void setAdStyleType(String adStyleType) {
        this.adStyleType = adStyleType;
    }

    public void setAdvertiser(boolean advertiser) {
        isAdvertiser = advertiser;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }


    public void setClickRankAdVoList(ArrayList<ClickRankAd> clickRankAdVoList) {
        this.clickRankAdVoList = clickRankAdVoList;
    }

    public void setDeal(Deal deal) {
        this.deal = deal;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGuide(PribeNex guide) {
        this.guide = guide;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the caller's list in place of the default empty one; passing null makes getImages
     * return null.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }


    public void setLocalBusiness(DealVenue localBusiness) {
        this.localBusiness = localBusiness;
    }

    public void setLocalCity(CityInfo localCity) {
        this.localCity = localCity;
    }

    public void setLocalDeal(DealDetail localDeal) {
        this.localDeal = localDeal;
    }

    public void setNativeAd(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setObjList(ArrayList<FeedObject> objList) {
        this.objList = objList;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public void setPost(PribeNex post) {
        this.post = post;
    }

    public void setPriceDes(String priceDes) {
        this.priceDes = priceDes;
    }

    public void setPublicTest(PublicTest publicTest) {
        this.publicTest = publicTest;
    }

    public void setResData(String resData) {
        this.resData = resData;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    public void setShowImgType(String showImgType) {
        this.showImgType = showImgType;
    }

    public void setSlotShowType(String slotShowType) {
        this.slotShowType = slotShowType;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUgcTagList(ArrayList<UgcTag> ugcTagList) {
        this.ugcTagList = ugcTagList;
    }

    /**
     * A non-empty value here is what lets a google_ad_android slot pass isValid when
     * bottomHomePage is true.
     */
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }


}
