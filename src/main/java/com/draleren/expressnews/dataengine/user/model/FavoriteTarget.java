package com.draleren.expressnews.dataengine.user.model;

import java.io.Serializable;

/** The content a new favourite folder is created with: its id and its data type. */
public class FavoriteTarget implements Serializable {
    private static final long serialVersionUID = 1L;

    public String contentId;
    public String contentType;
}
