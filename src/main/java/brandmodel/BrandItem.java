/*
 * Plain fields behind getters and setters, with StoreInfo met by the logo URL and the post, guide
 * and like counts. Those four have getters but no setters in this class, so they keep null or 0
 * unless something fills the fields another way, such as deserialization.
 */
package brandmodel;

import java.io.Serializable;

import store.StoreInfo;
import java.util.ArrayList;

import tag.BrotherTag;

/**
 * A brand as its tag page shows it: English and Chinese titles, the keyword its deals are searched
 * by, whether the user follows it, its posts count and its sibling tags.
 */
public class BrandItem implements Serializable, StoreInfo {
    /**
     * The version is fixed at 1, so serialized items still read back while the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;
    private String logoUrl;
    private int postNum;
    private int guideNum;
    private int likeNum;

    private String id;
    private String titleEn;
    private String titleCn;
    private String type;
    private String dealKeyword;
    /**
     * Read through getIsLike, not an is-prefixed getter, so any tool that matches getter names
     * sees it under that name.
     */
    private boolean isLike;
    private int spNum;
    /**
     * The setter stores the list it is given and the getter returns that same list, so a caller's
     * changes reach the item; it is null when never set.
     */
    private ArrayList<BrotherTag> brotherTag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getTitleCn() {
        return titleCn;
    }

    public void setTitleCn(String titleCn) {
        this.titleCn = titleCn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDealKeyword() {
        return dealKeyword;
    }

    public void setDealKeyword(String dealKeyword) {
        this.dealKeyword = dealKeyword;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public int getSpNum() {
        return spNum;
    }

    public void setSpNum(int spNum) {
        this.spNum = spNum;
    }

    public ArrayList<BrotherTag> getBrotherTag() {
        return brotherTag;
    }

    public void setBrotherTag(ArrayList<BrotherTag> brotherTag) {
        this.brotherTag = brotherTag;
    }

    /**
     * The four StoreInfo getters return their fields as they stand: null for the logo and 0 for
     * each count until filled.
     */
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

    @Override
    public int getLikeNum() {
        return likeNum;
    }
}
