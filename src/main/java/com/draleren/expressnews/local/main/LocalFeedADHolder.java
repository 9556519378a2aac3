package com.draleren.expressnews.local.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.feed.TopicType;
import app.route.Navigator;
import de.com.belvonor.android.R;
import image.ImageLoader;

/** An ad in a local feed: its picture and text; a tap opens what the ad points to. */
public class LocalFeedADHolder extends RecyclerView.ViewHolder {
    private final ImageView image;
    private final TextView titleText;

    public LocalFeedADHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.local_feed_ad_image);
        titleText = itemView.findViewById(R.id.local_feed_ad_title);
    }

    /** The id an ad is counted under in exposure records. */
    public static String getAdId(TopicType ad) {
        return ad == null ? "" : ad.getId();
    }

    public void bind(Context context, TopicType ad) {
        if (ad == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        List<String> images = ad.getImages();
        ImageLoader.display(context, R.drawable.deal_placeholder, image, images != null && !images.isEmpty() ? images.get(0) : null);
        titleText.setText(ad.getDescription());
        itemView.setOnClickListener(v -> Navigator.openScheme(context, ad.getScheme()));
    }
}
