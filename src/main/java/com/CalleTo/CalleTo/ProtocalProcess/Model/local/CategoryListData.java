package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;
import java.util.ArrayList;

import category.TopicMessage;

/** The categories (or scenes) of a city's local pages, one tab each. */
public class CategoryListData implements Serializable {
    private ArrayList<TopicMessage> headerList;

    public ArrayList<TopicMessage> getHeaderList() {
        return headerList;
    }
}
