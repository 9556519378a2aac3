package com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation;

import java.io.Serializable;

/**
 * A picture at the top of a business page: a photo or a video (mediaType "video"), of a type
 * such as "logo". isBizDefault marks the placeholder logo of a business without one.
 */
public class HeadImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String type;
    private String mediaType;
    private String imageUrl;
    private String videoUrl;
    private boolean isBizDefault;
    private boolean original;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean getIsBizDefault() {
        return isBizDefault;
    }

    /** Whether the video is played at its original size. */
    public boolean isOriginal() {
        return original;
    }
}
