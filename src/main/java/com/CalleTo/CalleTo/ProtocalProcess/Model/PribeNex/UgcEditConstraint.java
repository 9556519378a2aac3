package com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex;

import java.io.Serializable;

/**
 * What the composer allows for a post: the most pictures and words, the hint shown in the empty
 * text box, and whether the location may be changed.
 */
public class UgcEditConstraint implements Serializable {
    private static final long serialVersionUID = 1L;

    private int picLimit;
    private int wordLimit;
    private String wordTips;
    private boolean geoCanEdit;

    public int getPicLimit() {
        return picLimit;
    }

    public void setPicLimit(int picLimit) {
        this.picLimit = picLimit;
    }

    public int getWordLimit() {
        return wordLimit;
    }

    public void setWordLimit(int wordLimit) {
        this.wordLimit = wordLimit;
    }

    public String getWordTips() {
        return wordTips;
    }

    public void setWordTips(String wordTips) {
        this.wordTips = wordTips;
    }

    public boolean isGeoCanEdit() {
        return geoCanEdit;
    }

    public void setGeoCanEdit(boolean geoCanEdit) {
        this.geoCanEdit = geoCanEdit;
    }
}
