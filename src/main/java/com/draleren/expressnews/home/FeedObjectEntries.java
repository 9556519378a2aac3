package com.draleren.expressnews.home;

import android.content.Context;

import app.feed.FeedObject;
import de.com.belvonor.android.R;
import image.ImageLoader;

/** Shows a feed object (guide, post, deal, ...) in an entry: its title and its first picture. */
public final class FeedObjectEntries {
    private FeedObjectEntries() {
    }

    public static void bind(Context context, EntryHolder holder, FeedObject item) {
        holder.title.setText(item.title != null ? item.title : item.deal != null ? item.deal.title : "");
        String image = item.images != null && !item.images.isEmpty() ? item.images.get(0)
                : item.deal != null ? item.deal.imgUrl : null;
        if (holder.icon != null) {
            ImageLoader.load(context, R.drawable.deal_placeholder, holder.icon, image);
        }
    }
}
