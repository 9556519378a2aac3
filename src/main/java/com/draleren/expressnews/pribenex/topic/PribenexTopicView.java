/*
 * Shows one, two or three pictures in the three fixed image views of a topic row. The show methods
 * all end in show(), which turns on as many views as there are URLs, loads each URL and gives each
 * view its click listener. The views left over are hidden. The optional header is shown or hidden
 * separately and is skipped when the row has none.
 */
package com.draleren.expressnews.pribenex.topic;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The one-, two- or three-picture grid of a topic row: the row holds the image views
 * topic_image_1..3 (and may hold a header, topic_header); each show method shows as many of them
 * as it has images, loads them and gives each its click action.
 */
public class PribenexTopicView {
    /**
     * Null when the row layout has no topic_header.
     */
    private final View header;
    private final ImageView[] images;

    public PribenexTopicView(View itemView) {
        header = itemView.findViewById(R.id.topic_header);
        images = new ImageView[]{
                itemView.findViewById(R.id.topic_image_1),
                itemView.findViewById(R.id.topic_image_2),
                itemView.findViewById(R.id.topic_image_3)};
    }

    public void setHeaderVisible(boolean visible) {
        // Rows without a header ignore the call instead of failing.
        if (header != null) {
            header.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showOneImage(Context context, String url, View.OnClickListener listener) {
        show(context, new String[]{url}, new View.OnClickListener[]{listener});
    }

    /**
     * Does exactly what showOneImage does.
     */
    public void showSingleImage(Context context, String url, View.OnClickListener listener) {
        showOneImage(context, url, listener);
    }

    public void showTwoImages(Context context, String url1, String url2,
                              View.OnClickListener listener1, View.OnClickListener listener2) {
        show(context, new String[]{url1, url2}, new View.OnClickListener[]{listener1, listener2});
    }

    public void showThreeImages(Context context, String url1, String url2, String url3,
                                View.OnClickListener listener1, View.OnClickListener listener2,
                                View.OnClickListener listener3) {
        show(context, new String[]{url1, url2, url3},
                new View.OnClickListener[]{listener1, listener2, listener3});
    }

    private void show(Context context, String[] urls, View.OnClickListener[] listeners) {
        // Example: two URLs show views 1 and 2 and hide view 3, so a row reused after a
        // three-picture bind keeps no stale third picture.
        for (int i = 0; i < images.length; i++) {
            ImageView view = images[i];
            if (i < urls.length) {
                view.setVisibility(View.VISIBLE);
                ImageLoader.load(context, R.drawable.image_placeholder, view, urls[i]);
                // The listeners array is as long as urls, so index i is in range here; a null
                // listener leaves the view without a click action.
                view.setOnClickListener(listeners[i]);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
