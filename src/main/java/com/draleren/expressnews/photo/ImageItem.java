package com.draleren.expressnews.photo;

import android.widget.ImageView;

/** One image of a share card to load before the card is captured: its URL and its view. */
public class ImageItem {

    public final String url;
    public final ImageView imageView;

    public ImageItem(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }
}
