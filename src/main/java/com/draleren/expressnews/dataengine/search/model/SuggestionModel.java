package com.draleren.expressnews.dataengine.search.model;

import java.io.Serializable;

/**
 * One search suggestion: the keyword to search, its type ("history" for the user's own earlier
 * searches) and, for a suggested item, the item's id and content type.
 */
public class SuggestionModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String keyword;
    private String type;
    private String contentType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
