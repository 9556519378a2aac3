/*
 * Carries a topic page's data: text fields, advertisement and banner lists, grouped sub-topics,
 * tags, the newest sub-topics, share content and a user. It is a plain holder with one getter and
 * one setter per field and no defaults, so every object field reads as null and id as 0 until set.
 * Unlike SubjectInfo and ProductDetail2, it does not implement Serializable. Its time fields are
 * strings, whereas SubjectInfo keeps its times as long values.
 */
package app.product;

import java.util.ArrayList;

import app.feed.Banner;
import app.model.share.UserInfo;
import app.model.share.ShareContent2;

/**
 * 专题详情类
 */

public class SubjectDetail {
    /**
     * An int here, while ProductDetail2 keeps its id as a string.
     */
    private int id;
    private String adTitle;
    /**
     * updateTime, upStateTime, createTime and isHomeTime are plain strings; nothing here parses
     * them or checks their format.
     */
    private String updateTime;
    private String upStateTime;
    private String state;
    private String subTitle;
    private String createTime;
    private String coverUrl;
    private String lastEditor;
    private String referUrl;
    private String title;
    private String description;
    private String isHomeTime;
    private String subjectType;
    private String subjectUrl;
    /**
     * ads and banners are two separate Banner lists. Their getters return these same list objects,
     * so changes a caller makes show up here.
     */
    private ArrayList<Banner> ads;
    private ArrayList<Banner> banners;
    /**
     * group and newestSubjectList both hold SubjectInfo objects, and each of those can carry its
     * own posts and product list.
     */
    private ArrayList<SubjectInfo> group;
    private ArrayList<Tag> tags;
    private ArrayList<SubjectInfo> newestSubjectList;
    private ShareContent2 share;
    private UserInfo userInfo;

    public String getAdTitle() {
        return adTitle;
    }

    public ArrayList<Banner> getAds() {
        return ads;
    }

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<SubjectInfo> getGroup() {
        return group;
    }

    public int getId() {
        return id;
    }

    public String getIsHomeTime() {
        return isHomeTime;
    }

    public String getLastEditor() {
        return lastEditor;
    }

    public ArrayList<SubjectInfo> getNewestSubjectList() {
        return newestSubjectList;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public ShareContent2 getShare() {
        return share;
    }

    public String getState() {
        return state;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public String getSubjectUrl() {
        return subjectUrl;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getUpStateTime() {
        return upStateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAds(ArrayList<Banner> ads) {
        this.ads = ads;
    }

    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroup(ArrayList<SubjectInfo> group) {
        this.group = group;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsHomeTime(String isHomeTime) {
        this.isHomeTime = isHomeTime;
    }

    public void setLastEditor(String lastEditor) {
        this.lastEditor = lastEditor;
    }

    public void setNewestSubjectList(ArrayList<SubjectInfo> newestSubjectList) {
        this.newestSubjectList = newestSubjectList;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }

    public void setShare(ShareContent2 share) {
        this.share = share;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public void setSubjectUrl(String subjectUrl) {
        this.subjectUrl = subjectUrl;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpStateTime(String upStateTime) {
        this.upStateTime = upStateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // Includes group, which prints through each SubjectInfo.toString and from there through
        // each ProductDetail2.toString in spList. A topic with many items therefore yields a long
        // nested string, and a null group prints as "group=null".
        return "SingleProductSubjectInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", group=" + group +
                '}';
    }
}
