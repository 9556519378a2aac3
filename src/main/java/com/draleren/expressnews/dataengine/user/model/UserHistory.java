package com.draleren.expressnews.dataengine.user.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One record of the user's browsing history: the kind of item opened ("deal", "sp", "guide"), its
 * id and title, when it was opened (ms) and the item itself as JSON.
 */
public class UserHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String id;
    private String title;
    private long time;
    private JSONObject data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
