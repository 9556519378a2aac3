package com.draleren.expressnews.dataengine.user.model;

/**
 * The content to put into a new favorites folder: its id and type ("guide", "sp", ...), the
 * FavoriteTarget the create-folder dialog takes under the name its detail pages use.
 */
public class FavoriteContent extends FavoriteTarget {
    private static final long serialVersionUID = 1L;
}
