package com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex;

import java.io.Serializable;

import app.feed.Scheme;

/**
 * A community event (hot activity) users post to: its keyword (the name shown and tracked), its
 * cover image, whether it gives prizes, and the scheme its page opens with.
 */
public class HotEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String keyword;
    private String image;
    private boolean hasPrize;
    private Scheme scheme;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isHasPrize() {
        return hasPrize;
    }

    public void setHasPrize(boolean hasPrize) {
        this.hasPrize = hasPrize;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }
}
