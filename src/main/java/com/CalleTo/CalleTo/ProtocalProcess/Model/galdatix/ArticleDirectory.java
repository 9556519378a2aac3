package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;

/** A heading of an article's table of contents: the id of its anchor in the page and its title. */
public class ArticleDirectory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;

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
}
