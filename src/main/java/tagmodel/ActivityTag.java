package tagmodel;

import java.io.Serializable;
import java.util.ArrayList;

import tag.BrotherTag;

/**
 * An activity (a topic users post to) as its tag page shows it: titles, the kind and id of the
 * source (store or brand) it belongs to, whether the user follows it and how many do, its posts
 * count and its sibling tags.
 */
public class ActivityTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String titleEn;
    private String titleCn;
    private String type;
    private long sourceId;
    private boolean isLike;
    private int likeNum;
    private int spNum;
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

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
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

    public ArrayList<BrotherTag> getBrotherTag() {
        return brotherTag;
    }

    public void setBrotherTag(ArrayList<BrotherTag> brotherTag) {
        this.brotherTag = brotherTag;
    }
}
