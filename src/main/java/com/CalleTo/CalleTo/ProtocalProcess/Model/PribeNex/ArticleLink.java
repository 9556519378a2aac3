package com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex;

import java.io.Serializable;

/**
 * A link inside an article's text, as the page's script reports a tap on it and as the article
 * lists them: its kind ("coupon", "link" or another), id, address, app scheme and name.
 */
public class ArticleLink implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String linkId;
    private String link;
    private String scheme;
    private String name;

    public String getType() {
        return type;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getLink() {
        return link;
    }

    public String getScheme() {
        return scheme;
    }

    public String getName() {
        return name;
    }
}
