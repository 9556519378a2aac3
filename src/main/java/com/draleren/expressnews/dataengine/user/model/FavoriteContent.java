package com.draleren.expressnews.dataengine.user.model;

/** The content to put into a new favorites folder: its id and type ("guide", "sp", ...). */
public class FavoriteContent {

    public String contentId;
    public String contentType;
}
