package storemodel;

import java.io.Serializable;
import java.util.ArrayList;

import store.StoreInfo;
import tag.BrotherTag;

/**
 * A store as the store pages and filters show it: its site, whether the user follows it and how
 * many follow it, its products count, the keyword its deals are searched with and its sibling
 * tags.
 */
public class EvaluationStoreItem implements Serializable, StoreInfo {
    private String id;
    private String name;
    private String domain;
    private String url;
    private boolean isLike;
    private int likeNum;
    private int spNum;
    private String dealKeyword;
    private ArrayList<BrotherTag> brotherTag;
    /** What the store's tag page header shows: its logo and its post and guide counts. */
    private String logoUrl;
    private int postNum;
    private int guideNum;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public String getUrl() {
        return url;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getSpNum() {
        return spNum;
    }

    public String getDealKeyword() {
        return dealKeyword;
    }

    public ArrayList<BrotherTag> getBrotherTag() {
        return brotherTag;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public int getGuideNum() {
        return guideNum;
    }

    public void setGuideNum(int guideNum) {
        this.guideNum = guideNum;
    }
}
