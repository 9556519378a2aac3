/*
 * Describes a sub-topic inside a topic: its text, images, display settings, timing values, and the
 * posts and products it contains. Most fields are public and also wrapped by getters and setters,
 * so the same state can be reached either way. spNum, customTitle, subjectId and customImages are
 * private and reachable only through their accessors. The long time fields are declared at the end
 * of the class and read by getters defined earlier.
 */
package app.product;

import java.io.Serializable;
import java.util.ArrayList;

import app.feed.Scheme;

/**
 * 小专题类
 */

public class SubjectInfo implements Serializable {
    public String coverUrl;
    public String description;
    public String type;
    public int id;
    public String title;
    public String image;
    public ArrayList<String> info;
    public String content;
    /** 小专题跳转链接 */
    public String subjectUrl;
    public String showType;
    public String state;
    public String lastEditor;
    /**
     * A private count kept apart from spList; nothing here keeps it equal to the list's size.
     */
    private int spNum;
    /**
     * getIsHome and isHome both read this field, and setHome and setIsHome both write it, so a
     * change through any one shows in the others.
     */
    public boolean isHome;
    public String subTitle;
    public int location;
    public int sort;
    private String customTitle;
    public String stateType;
    private int subjectId;
    /**
     * Independent of createTime and the other long times declared below; each is set on its own.
     */
    public long date;
    public int viewNum = 0;
    public ArrayList<Post> posts;
    public ArrayList<ProductDetail2> spList;
    private ArrayList<String> customImages;
    public Scheme scheme;

    public String getContent() {
        return content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ArrayList<String> getCustomImages() {
        return customImages;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public long getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<String> getInfo() {
        return info;
    }

    public boolean getIsHome() {
        return isHome;
    }

    /**
     * Returns a long here, unlike the string isHomeTime in SubjectDetail.
     */
    public long getIsHomeTime() {
        return isHomeTime;
    }

    public String getLastEditor() {
        return lastEditor;
    }

    public int getLocation() {
        return location;
    }

    public ArrayList<Post> getPosts() {
        return posts;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public String getShowType() {
        return showType;
    }

    public int getSort() {
        return sort;
    }

    public ArrayList<ProductDetail2> getSpList() {
        return spList;
    }

    public int getSpNum() {
        return spNum;
    }

    public String getState() {
        return state;
    }

    public String getStateType() {
        return stateType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectUrl() {
        return subjectUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public long getUpStateTime() {
        return upStateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getViewNum() {
        return viewNum;
    }

    public boolean isHome() {
        return isHome;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCustomImages(ArrayList<String> customImages) {
        this.customImages = customImages;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHome(boolean home) {
        isHome = home;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInfo(ArrayList<String> info) {
        this.info = info;
    }

    public void setIsHome(boolean home) {
        isHome = home;
    }

    public void setIsHomeTime(long isHomeTime) {
        this.isHomeTime = isHomeTime;
    }

    public void setLastEditor(String lastEditor) {
        this.lastEditor = lastEditor;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSpList(ArrayList<ProductDetail2> spList) {
        this.spList = spList;
    }

    public void setSpNum(int spNum) {
        this.spNum = spNum;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateType(String stateType) {
        this.stateType = stateType;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectUrl(String subjectUrl) {
        this.subjectUrl = subjectUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpStateTime(long upStateTime) {
        this.upStateTime = upStateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    /**
     * Each of these long times stays 0 until a setter or the parser fills it; the getters and
     * setters earlier in the class read and write these fields.
     */
    public long createTime;
    public long updateTime;
    public long upStateTime;
    public long endTime;
    public long isHomeTime;


    @Override
    public String toString() {
        // Prints id, title, spNum and spList. spList expands through ProductDetail2.toString, so
        // each product shows only its storeName, publishedTime and viewNum, and a null spList
        // prints as "spList=null".
        return "SubjectInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", spNum=" + spNum +
                ", spList=" + spList +
                '}';
    }
}
