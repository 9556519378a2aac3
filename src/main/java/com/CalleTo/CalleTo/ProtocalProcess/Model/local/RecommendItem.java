package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;

/** A dish or product recommended at a business: its name, first picture, likes and the page it opens. */
public class RecommendItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String firstImgUrl;
    public int likeNum;
    public String url;
}
