/*
 * Wraps one feed entry whose payload, object, stays untyped until a caller asks for it as a
 * specific class. The typed getters write the payload to JSON with fastjson and parse that text
 * back, so each call builds a new, independent object, and changes to it never reach the payload.
 * type, customTitle, customImages and scheme travel alongside, and isTop starts as an empty
 * string.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.fastjson.JSON;

import app.feed.Scheme;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String LOCAL_BUSINESS = "local_business";
    public static final String LOCAL_GUIDE = "local_guide";
    public static final String LOCAL_TOP = "top";
    public static final String LOCAL_AD = "ad";
    public static final String LOCAL_ACTIVITY = "local_activity";
    public static final String LOCAL_EVENT = "local_event";
    public static final String DEAL = "deal";
    public static final String GUIDE = "guide";
    public static final String LOCAL = "local";
    public static final String POST = "post";
    public static final String PUBLIC_TEST = "public_test";
    public String isTop = "";
    private String type;
    /**
     * Accepted by getObj either as JSON text or as any object that fastjson can serialize.
     */
    private Object object;
    private ArrayList<String> customImages;
    private String customTitle;
    private Scheme scheme;

    /**
     * A String payload is parsed as JSON text directly, and any other non-null payload is first
     * written to JSON and then parsed. For example, a map {"id":5} with a class holding an int id
     * yields an instance with id 5. An exception is printed and gives null, as does a null
     * payload.
     */
    public <T> T getObj(Class<T> tClass) {
        try {
            if (getObject() instanceof String) {
                return JSON.parseObject(getObject().toString(), tClass);
            } else if (getObject() != null) {
                return JSON.parseObject(JSON.toJSONString(getObject()), tClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public ArrayList<String> getCustomImages() {
        return customImages;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Unlike getObj, this has no String branch and no try/catch, so a parse exception reaches the
     * caller. A null payload gives null.
     */
    public GaldaTixItem getArticle() {
        if (getObject() != null) {
            return JSON.parseObject(JSON.toJSONString(getObject()), GaldaTixItem.class);
        }
        return null;
    }

    public Scheme getScheme() {
        return scheme;
    }


    /**
     * Same conversion as getArticle, targeting DealDetail.
     */
    public DealDetail getLocalDeal() {
        if (getObject() != null) {
            return JSON.parseObject(JSON.toJSONString(getObject()), DealDetail.class);
        }
        return null;
    }

    public DealVenue getBusiness() {
        if (getObject() != null) {
            return JSON.parseObject(JSON.toJSONString(getObject()), DealVenue.class);
        }
        return null;
    }

    public String getType() {
        return type;
    }

    public void setCustomImages(ArrayList<String> customImages) {
        this.customImages = customImages;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    public void setType(String type) {
        this.type = type;
    }
}
