/*
 * Holds one feed entry of user content as the feed data delivers it, with its text, media, tags,
 * categories, review state and engagement counts. The two type checks compare contentType against
 * the constants, so any other value, null included, counts as neither post nor guide. Most state
 * sits behind getters and setters, but several fields are also public and can be read or written
 * directly, and both paths reach the same value. The class is Serializable with a fixed
 * serialVersionUID, and the transient click flag is left out of Java serialization, so it comes
 * back false when an item is read back.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.ArticleLink;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.ItemRel;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImageItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PublicTestInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.RejectInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.SimpleProduct;
import com.draleren.expressnews.analytics.GoogleAnalyticsInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model.share.ShareContent2;
import app.model.share.UserInfo;
import brandmodel.Brand;
import category.CategoryInfo;
import tag.BrotherTag;
import tag.TagItem;

/**
 * A piece of user content (UGC) in the feeds: a post ("post"), a guide article ("guide") or
 * another kind named by contentType, with its author, images, linked products and counts
 * (fastjson). stateCode is the review state; published content has 16 or more.
 */
public class GaldaTixItem implements Serializable {
    /**
     * Kept fixed so instances serialized earlier still read back; changing it makes Java
     * deserialization of those instances fail with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Matched case-sensitively by isPost, so a contentType of "Post" or "POST" is not a post.
     */
    public static final String CONTENT_TYPE_POST = "post";
    /**
     * Used only inside isPostOrArticle; there is no check for guides alone, so code that needs
     * just guides has to compare contentType with this constant itself.
     */
    public static final String CONTENT_TYPE_GUIDE = "guide";

    private String id;
    /**
     * Public and also behind a getter and setter, so the type checks see whatever either path
     * wrote last; a null value makes both isPost and isPostOrArticle return false.
     */
    public String contentType;
    public String title;
    private String description;
    /** The description with its links marked, as the composer writes it. */
    private String newDescription;
    private String content;
    private String url;
    private String customTitle;
    /** Handed as they are to the article page's ad script (window.showArticleAds). */
    private Object transmissionParameters;
    private boolean openTableShareButton;
    /** The links in an article's text (a post keeps its composer links in PribeNex.links). */
    private List<ArticleLink> articleLinks;
    private ArrayList<String> customImages;
    /**
     * A single image held apart from the images and imgs lists; nothing in this class keeps the
     * three in step, so writing one leaves the others as they were.
     */
    public PribeNexImage image;
    private ArrayList<PribeNexImage> images;
    private List<PribeNexImageItem> imgs;
    private UserInfo author;
    private ArrayList<UserInfo> likeUsers;
    private ArrayList<SimpleProduct> sp;
    private GeoAddress geoAddressInfo;
    private GoogleAnalyticsInfo googleAnalyticsInfo;
    public ShareContent2 share;
    /** Ad slot type when the item is shown as an ad. */
    public String adSlotType;
    public GuideType guideType;
    private PublicTestInfo publicTestInfo;
    private String publicTestId;
    private ArrayList<TagItem> topicTags;
    private List<TagItem> affiliateTags;
    private List<TagItem> operateTags;
    private List<Brand> brandTags;
    private BrotherTag matchTag;
    private List<GuideCategory> channelCategories;
    private List<GuideCategory> destinationCategories;
    private List<GuideCategory> ugcCategories;
    private List<ItemRel> itemRels;
    public ArrayList<ArticleDirectory> articleDirectories;
    public boolean openArticleDirectory;
    public DealVenue bizInfo;
    public RejectInfo reject;
    public DealModel.Vote vote;
    /**
     * Public with a getter but no setter, so changes to the review state go straight to the field,
     * and getStateCode reads the same value back.
     */
    public int stateCode;
    public int gcType;
    public boolean commentDisabled;
    private boolean editable;
    private boolean openImageShareButton;
    private String coronavirusButtonTitle;
    /** The feed module a pinned item is placed in; reported as the exposure's module. */
    private String fixedPositionType;
    /** The feed position a pinned item is placed at; null for an item that is not pinned. */
    private Integer ugcFixPosition;
    /** The item's category, reported with its clicks. */
    private CategoryInfo category;
    private int contentTextCount;
    private int immediateBuy;
    private PribeNex.ImmediateBuyInfo immediateBuyInfo;
    private long publishedTime;
    private long modifyTime;
    private int likeNum;
    private int commentNum;
    private int favoriteNum;
    private int viewNum;
    private int shareUserCount;
    private boolean isLike;
    private boolean isFavorite;
    /**
     * Starts true, so an item whose data never sets canShare stays shareable; only an explicit
     * false turns sharing off.
     */
    private boolean canShare = true;
    /** Set on the client once the author's follow button was used in a list. */
    private transient boolean userClicked;

    /**
     * Calls equals on the constant rather than on contentType, so a null contentType gives false
     * instead of a NullPointerException.
     */
    public boolean isPost() {
        return CONTENT_TYPE_POST.equals(contentType);
    }

    /** Posts and guide articles; the other kinds (ads, recommended users ...) are neither. */
    public boolean isPostOrArticle() {
        // Tries the post check first, then the guide constant: "post" is true on the first test,
        // "guide" on the second, and "ad" or null is false.
        return isPost() || CONTENT_TYPE_GUIDE.equals(contentType);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNewDescription() {
        return newDescription;
    }

    public void setNewDescription(String newDescription) {
        this.newDescription = newDescription;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public ArrayList<String> getCustomImages() {
        return customImages;
    }

    /**
     * Returns the stored list itself, not a copy, and setImages stores the list it is given;
     * changes a caller makes to that list therefore show up in this item.
     */
    public ArrayList<PribeNexImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<PribeNexImage> images) {
        this.images = images;
    }

    public List<PribeNexImageItem> getImgs() {
        return imgs;
    }

    public void setImgs(List<PribeNexImageItem> imgs) {
        this.imgs = imgs;
    }

    public UserInfo getAuthor() {
        return author;
    }

    public void setAuthor(UserInfo author) {
        this.author = author;
    }

    public ArrayList<UserInfo> getLikeUsers() {
        return likeUsers;
    }

    public ArrayList<SimpleProduct> getSp() {
        return sp;
    }

    public GeoAddress getGeoAddressInfo() {
        return geoAddressInfo;
    }

    public void setGeoAddressInfo(GeoAddress geoAddressInfo) {
        this.geoAddressInfo = geoAddressInfo;
    }

    public GoogleAnalyticsInfo getGoogleAnalyticsInfo() {
        return googleAnalyticsInfo;
    }

    public void setGoogleAnalyticsInfo(GoogleAnalyticsInfo googleAnalyticsInfo) {
        this.googleAnalyticsInfo = googleAnalyticsInfo;
    }

    public ShareContent2 getShare() {
        return share;
    }

    public PublicTestInfo getPublicTestInfo() {
        return publicTestInfo;
    }

    public String getPublicTestId() {
        return publicTestId;
    }

    public void setPublicTestId(String publicTestId) {
        this.publicTestId = publicTestId;
    }

    public ArrayList<TagItem> getTopicTags() {
        return topicTags;
    }

    public void setTopicTags(ArrayList<TagItem> topicTags) {
        this.topicTags = topicTags;
    }

    public List<TagItem> getAffiliateTags() {
        return affiliateTags;
    }

    public List<TagItem> getOperateTags() {
        return operateTags;
    }

    public List<Brand> getBrandTags() {
        return brandTags;
    }

    public BrotherTag getMatchTag() {
        return matchTag;
    }

    public List<GuideCategory> getChannelCategories() {
        return channelCategories;
    }

    public List<GuideCategory> getDestinationCategories() {
        return destinationCategories;
    }

    public List<GuideCategory> getUgcCategories() {
        return ugcCategories;
    }

    public List<ItemRel> getItemRels() {
        return itemRels;
    }

    public int getStateCode() {
        return stateCode;
    }

    public boolean isCommentDisabled() {
        return commentDisabled;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isOpenImageShareButton() {
        return openImageShareButton;
    }

    public String getCoronavirusButtonTitle() {
        return coronavirusButtonTitle;
    }

    public String getFixedPositionType() {
        return fixedPositionType;
    }

    public Integer getUgcFixPosition() {
        return ugcFixPosition;
    }

    public void setUgcFixPosition(Integer ugcFixPosition) {
        this.ugcFixPosition = ugcFixPosition;
    }

    public CategoryInfo getCategory() {
        return category;
    }

    public void setCategory(CategoryInfo category) {
        this.category = category;
    }

    public int getContentTextCount() {
        return contentTextCount;
    }

    /** 1 when the guide offers to buy its product right away. */
    public int getImmediateBuy() {
        return immediateBuy;
    }

    public PribeNex.ImmediateBuyInfo getImmediateBuyInfo() {
        return immediateBuyInfo;
    }

    public long getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(long publishedTime) {
        this.publishedTime = publishedTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    /**
     * Accepts any value, negative ones included; neither this nor the other count setters keep a
     * count at zero or above.
     */
    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public int getShareUserCount() {
        return shareUserCount;
    }

    public void setShareUserCount(int shareUserCount) {
        this.shareUserCount = shareUserCount;
    }

    public boolean getIsLike() {
        return isLike;
    }

    /**
     * isLike and likeNum are separate fields, and setting one does not touch the other, so a like
     * toggle has to update both, for example isLike false to true together with likeNum 10 to 11.
     */
    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean getCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    /**
     * userClicked is transient, so a copy made through Java serialization reads it back as false
     * even if it was set before.
     */
    public boolean isUserClicked() {
        return userClicked;
    }

    public void setUserClicked(boolean userClicked) {
        this.userClicked = userClicked;
    }

    /**
     * Typed as Object, so callers must know its runtime shape before casting it.
     */
    public Object getTransmissionParameters() {
        return transmissionParameters;
    }

    public boolean isOpenTableShareButton() {
        return openTableShareButton;
    }

    public List<ArticleLink> getArticleLinks() {
        return articleLinks;
    }
}
