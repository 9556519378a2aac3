/*
 * Holds one place as plain data: coordinates, what the place relates to, its names in several
 * forms, address, city, distance text, images and highlight lines. Nearly every field has a getter
 * and setter. getDisplayName is the only method that computes a value, choosing among the three
 * name fields. realRelationType is an Integer, unlike relationType, so its absence can be told
 * apart from 0. cityName and distance have getters but no setters here.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A place a post is tied to: a point, and what it is (relationType: a business, a city ...,
 * relationId). realRelationType/realRelationId name the place the feed of nearby posts is asked
 * for.
 */
public class GeoAddress implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive doubles default to 0.0, so an unset point reads as latitude 0, longitude 0 rather
     * than as missing.
     */
    private double lat;
    private double lon;
    /**
     * Defaults to 0 when not given, whereas realRelationType stays null.
     */
    private int relationType;
    private String relationId;
    /**
     * Unboxing a null value from getRealRelationType into an int throws NullPointerException, so
     * callers test for null first.
     */
    private Integer realRelationType;
    private String realRelationId;
    private String relationName;
    private String relationNameCn;
    private String relationNameEn;
    private String relationAddress;
    private String relationFullAddress;
    private String language;
    private String cityId;
    /**
     * No setter for this field is defined in this class; within it, the field is read only through
     * getCityName.
     */
    private String cityName;
    /** The county (area within the city) of the address. */
    private String countyName;
    /**
     * Like cityName, it has a getter but no setter here.
     */
    private String distance;
    /**
     * The setters for images and highlights store the caller's list itself, so later changes to
     * that list show here.
     */
    private List<String> images;
    private List<Highlight> highlights;

    /** The name to show: relationName, else the Chinese name, else the English one. */
    public String getDisplayName() {
        // TextUtils.isEmpty is true only for null and "", so a name made of spaces is still
        // returned as is.
        if (!TextUtils.isEmpty(relationName)) {
            return relationName;
        }
        // The names are tried in order: relationName "", relationNameCn null and relationNameEn
        // "Park" give "Park". When all three are empty, it returns relationNameEn, which may be
        // null or "".
        return !TextUtils.isEmpty(relationNameCn) ? relationNameCn : relationNameEn;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public Integer getRealRelationType() {
        return realRelationType;
    }

    public void setRealRelationType(Integer realRelationType) {
        this.realRelationType = realRelationType;
    }

    public String getRealRelationId() {
        return realRelationId;
    }

    public void setRealRelationId(String realRelationId) {
        this.realRelationId = realRelationId;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getRelationNameCn() {
        return relationNameCn;
    }

    public void setRelationNameCn(String relationNameCn) {
        this.relationNameCn = relationNameCn;
    }

    public String getRelationNameEn() {
        return relationNameEn;
    }

    public void setRelationNameEn(String relationNameEn) {
        this.relationNameEn = relationNameEn;
    }

    public String getRelationAddress() {
        return relationAddress;
    }

    public void setRelationAddress(String relationAddress) {
        this.relationAddress = relationAddress;
    }

    public String getRelationFullAddress() {
        return relationFullAddress;
    }

    public void setRelationFullAddress(String relationFullAddress) {
        this.relationFullAddress = relationFullAddress;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    /** How far the place is from the user, as text ("1.2km"). */
    public String getDistance() {
        return distance;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<Highlight> getHighlights() {
        return highlights;
    }

    public void setHighlights(List<Highlight> highlights) {
        this.highlights = highlights;
    }

    /** A line under the place name: a prefix ("人均", ...) and its text. */
    public static class Highlight implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Both stay null unless set, and neither getter substitutes a default.
         */
        private String prefix;
        private String titleEx;

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getTitleEx() {
            return titleEx;
        }

        public void setTitleEx(String titleEx) {
            this.titleEx = titleEx;
        }
    }
}
