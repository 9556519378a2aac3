package com.draleren.expressnews.dataengine.user.model;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.List;

import tag.TagItem;

/** Reply of the user's followed tags request: one page of tags and how many the user follows in all. */
public class UserListResponse extends ApiResponse2<List<TagItem>> {
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
