/*
 * A static helper hides the ImageView when there is no first award and otherwise shows it and
 * loads the award with Glide; showAwards just forwards to it.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows a product's award badge: the image of its first award, or nothing when it has none.
 */
public final class AwardHelper {

    private AwardHelper() {
    }

    public static void bindAwards(ImageView imageView, List<String> awards, Context context) {
        if (imageView == null) {
            return;
        }
        // Only the first entry counts; for example, ["", "x"] hides the badge.
        String award = awards == null || awards.isEmpty() ? null : awards.get(0);
        if (TextUtils.isEmpty(award)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(award).into(imageView);
    }

    public static void showAwards(ImageView imageView, List<String> awards, Context context) {
        bindAwards(imageView, awards, context);
    }
}
