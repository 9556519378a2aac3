package tagmodel;

import java.io.Serializable;

import store.StoreInfo;
import java.util.ArrayList;

import tag.BrotherTag;

/**
 * A hashtag as its tag page shows it: title and kind, whether the user follows it and how many do,
 * its posts count, the keyword its deals are searched with (as a category when isCategory), the
 * source (store or brand) it stands for and its sibling tags.
 */
public class TagItem2 implements Serializable, StoreInfo {
    private static final long serialVersionUID = 1L;
    private String logoUrl;
    private int postNum;
    private int guideNum;

    private String id;
    private String title;
    private String type;
    private boolean isLike;
    private int likeNum;
    private int spNum;
    private String dealKeyword;
    private Boolean isCategory;
    private long sourceId;
    private ArrayList<BrotherTag> brotherTag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setSpNum(int spNum) {
        this.spNum = spNum;
    }

    public String getDealKeyword() {
        return dealKeyword;
    }

    public void setDealKeyword(String dealKeyword) {
        this.dealKeyword = dealKeyword;
    }

    /** Null when the server does not say. */
    public Boolean getIsCategory() {
        return isCategory;
    }

    public void setIsCategory(Boolean isCategory) {
        this.isCategory = isCategory;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public ArrayList<BrotherTag> getBrotherTag() {
        return brotherTag;
    }

    public void setBrotherTag(ArrayList<BrotherTag> brotherTag) {
        this.brotherTag = brotherTag;
    }

    @Override
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public int getPostNum() {
        return postNum;
    }

    @Override
    public int getGuideNum() {
        return guideNum;
    }
}
