package com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex;

import java.io.Serializable;
import java.util.ArrayList;

/** An image of a post: where it is, its size, its place in the post and the product tips on it. */
public class PribeNexImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String url;
    private int width;
    private int height;
    /** Null for a photo not yet on the server (the composer clears it for a new one). */
    private Integer viewOrder;
    private double lat;
    private double lon;
    private ArrayList<ProductTipInfo> tips;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Integer getViewOrder() {
        return viewOrder;
    }

    public void setViewOrder(Integer viewOrder) {
        this.viewOrder = viewOrder;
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

    public ArrayList<ProductTipInfo> getTips() {
        return tips;
    }

    public void setTips(ArrayList<ProductTipInfo> tips) {
        this.tips = tips;
    }
}
