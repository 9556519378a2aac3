package com.draleren.expressnews.dataengine.user.model;

/** Body of the "create a folder with its first content" request: the new folder and that content. */
public class CreateWithContentRequest {
    public FavoriteCollection album;
    public FavoriteTarget content;
}
