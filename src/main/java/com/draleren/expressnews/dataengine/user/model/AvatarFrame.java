package com.draleren.expressnews.dataengine.user.model;

import java.io.Serializable;

/** The user's avatar frame: its image, whether it is worn ("worn") and whether the user owns one. */
public class AvatarFrame implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String imgUrl;
    private String wearStatus;
    private boolean hasAvatar;

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getWearStatus() {
        return wearStatus;
    }

    public void setWearStatus(String wearStatus) {
        this.wearStatus = wearStatus;
    }

    public boolean isHasAvatar() {
        return hasAvatar;
    }

    public void setHasAvatar(boolean hasAvatar) {
        this.hasAvatar = hasAvatar;
    }
}
