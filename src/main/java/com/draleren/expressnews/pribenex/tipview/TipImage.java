package com.draleren.expressnews.pribenex.tipview;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.ProductTipInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One photo of a post being written, with the tips placed on it. imagePath is a file on disk, or
 * the server URL of a photo already posted (neturl), whose id and view order the server gave;
 * cacheUrl is the local copy of such a photo once it has been downloaded for editing. The list is
 * passed between the composer and the photo editor as JSON.
 */
public class TipImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer viewOrder;
    private boolean neturl;
    private String imagePath;
    private String cacheUrl;
    private ArrayList<ProductTipInfo> tipInfoList;
    private int width;
    private int height;
    private double lat;
    private double lon;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getViewOrder() {
        return viewOrder;
    }

    public void setViewOrder(Integer viewOrder) {
        this.viewOrder = viewOrder;
    }

    public boolean isNeturl() {
        return neturl;
    }

    public void setNeturl(boolean neturl) {
        this.neturl = neturl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getCacheUrl() {
        return cacheUrl;
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    public ArrayList<ProductTipInfo> getTipInfoList() {
        return tipInfoList;
    }

    public void setTipInfoList(ArrayList<ProductTipInfo> tipInfoList) {
        this.tipInfoList = tipInfoList;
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
}
