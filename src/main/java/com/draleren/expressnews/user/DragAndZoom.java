/*
 * Shows one image, loaded through ImageLoader from the URL passed in the launching intent's "url"
 * extra, with R.drawable.icon_tag_brand passed as the resource argument.
 */
package com.draleren.expressnews.user;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import de.com.belvonor.android.R;

import image.ImageLoader;

public class DragAndZoom extends AppCompatActivity {

    private ImageView zoomImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dragandzoom);

        zoomImage = findViewById(R.id.dragandaoomimg);

        // The value is null when the launching intent carries no "url" extra, and it is passed on
        // to ImageLoader unchanged.
        String url = getIntent().getStringExtra("url");

        ImageLoader.loadImage(this, R.drawable.icon_tag_brand, zoomImage, url);

    }
}
