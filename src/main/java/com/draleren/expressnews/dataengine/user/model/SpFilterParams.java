package com.draleren.expressnews.dataengine.user.model;

import app.model.share.UserInfo;

import java.util.ArrayList;

/** One page of a user list (followers, followings, fans, blocked users) with the list's total. */
public class SpFilterParams {

    private boolean success;
    private boolean hasMore;
    private int total;
    private ArrayList<UserInfo> data;

    public boolean isSuccess() {
        return success;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<UserInfo> getData() {
        return data;
    }
}
