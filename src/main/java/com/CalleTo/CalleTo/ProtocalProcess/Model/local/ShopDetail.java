/*
 * Holds a shop's details: address and coordinates, start and end times with a timezone, fee and
 * refund terms, customer-service contacts, sold count, goods, service articles and author. Apart
 * from author, every field is private behind a plain getter and setter that store and return
 * values as given, with no validation or copying. Lists are shared by reference, so changes made
 * to a returned list show up in this object.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.ProductGoods;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideArticleObject;
import app.model.share.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of this object also writes goods, service and author, and it fails unless the
 * objects they hold are serializable.
 */
public class ShopDetail implements Serializable {

    private String address;
    /**
     * Both coordinates default to 0.0, so an unset location has the same value as one at 0,0.
     */
    private double lat;
    private double lon;
    private String timezone;
    /**
     * Raw longs stored as given, with the timezone kept as a separate string. Nothing here
     * converts between them or compares start to end.
     */
    private long endTime;
    private long startTime;
    /**
     * Boxed and explicitly null, giving three states: unset, true and false.
     */
    private Boolean feesInPrice = null;
    private String note;
    private String refundNote;
    /**
     * A primitive, so it reads false when never set.
     */
    private boolean refundable;
    private String wechat;
    private String csEmail;
    private String csPhone;
    private String csTime;
    private String state;
    private int soldCount;
    /**
     * goods and service start null until set.
     */
    private ArrayList<ProductGoods> goods;
    private ArrayList<GuideArticleObject> service;
    /**
     * A public field, the only one reachable without an accessor.
     */
    public UserInfo author;


    public String getAddress() {
        return address;
    }

    public String getCsEmail() {
        return csEmail;
    }

    public String getCsPhone() {
        return csPhone;
    }

    public String getCsTime() {
        return csTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns the boxed value. Unboxing it into a boolean while it is still null throws a
     * NullPointerException.
     */
    public Boolean getFeesInPrice() {
        return feesInPrice;
    }

    public ArrayList<ProductGoods> getGoods() {
        return goods;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getNote() {
        return note;
    }

    public String getRefundNote() {
        return refundNote;
    }

    public boolean getRefundable() {
        return refundable;
    }

    public ArrayList<GuideArticleObject> getService() {
        return service;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getState() {
        return state;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getWechat() {
        return wechat;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCsEmail(String csEmail) {
        this.csEmail = csEmail;
    }

    public void setCsPhone(String csPhone) {
        this.csPhone = csPhone;
    }

    public void setCsTime(String csTime) {
        this.csTime = csTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFeesInPrice(Boolean feesInPrice) {
        this.feesInPrice = feesInPrice;
    }

    public void setGoods(ArrayList<ProductGoods> goods) {
        this.goods = goods;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRefundNote(String refundNote) {
        this.refundNote = refundNote;
    }

    public void setRefundable(boolean refundable) {
        this.refundable = refundable;
    }

    public void setService(ArrayList<GuideArticleObject> service) {
        this.service = service;
    }

    public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
