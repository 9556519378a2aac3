/*
 * A data holder for one folder. Title, summary, privacy, the counts, the follow state and inAlbum
 * have setters. Author, image and the three review statuses have getters only.
 */
package com.draleren.expressnews.dataengine.user.model;

import app.model.share.UserInfo;

/**
 * A user's favorites folder. A public folder's title and summary are reviewed: status,
 * titleStatus and summaryStatus carry the review result ("reject" when refused). inAlbum tells
 * whether the content the folder list was opened for is already in it.
 */
public class FavoriteCollection {

    private String id;
    private String title;
    private String summary;
    /**
     * The accessors are getPrivate and setPrivate, so the bean property they form is named
     * "private", not "isPrivate" like the field; it is false unless set.
     */
    private boolean isPrivate;
    /**
     * contentTotal, follow and followTotal are boxed, so null marks a value the reply did not
     * carry. isPrivate and inAlbum are primitives and fall back to false.
     */
    private Integer contentTotal;
    private Boolean follow;
    private Integer followTotal;
    private UserInfo author;
    private String imageUrl;
    private String status;
    private String titleStatus;
    private String summaryStatus;
    private boolean inAlbum;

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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean getPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * May return null; unboxing the result into an int throws NullPointerException.
     */
    public Integer getContentTotal() {
        return contentTotal;
    }

    public void setContentTotal(Integer contentTotal) {
        this.contentTotal = contentTotal;
    }

    /**
     * May return null; a test such as if (getFollow()) then throws NullPointerException on
     * unboxing.
     */
    public Boolean getFollow() {
        return follow;
    }

    public void setFollow(Boolean follow) {
        this.follow = follow;
    }

    public Integer getFollowTotal() {
        return followTotal;
    }

    /**
     * Stores the count as given; it is not checked against any other field.
     */
    public void setFollowTotal(Integer followTotal) {
        this.followTotal = followTotal;
    }

    public UserInfo getAuthor() {
        return author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getTitleStatus() {
        return titleStatus;
    }

    public String getSummaryStatus() {
        return summaryStatus;
    }

    public boolean isInAlbum() {
        return inAlbum;
    }

    public void setInAlbum(boolean inAlbum) {
        this.inAlbum = inAlbum;
    }
}
