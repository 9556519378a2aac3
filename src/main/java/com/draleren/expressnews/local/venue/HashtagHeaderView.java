/*
 * Turns a venue's comma-separated feature tag string into one line of hashtags, showing the
 * section only when the string is non-empty.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import common.BaseVenueView;
import de.com.belvonor.android.R;

/** The feature tags of a business as hashtags ("#tag"). Hidden when it has none. */
public class HashtagHeaderView extends BaseVenueView {
    private final TextView tagText;

    HashtagHeaderView(Context context) {
        super(context);
        ((TextView) rootView.findViewById(R.id.text_tips)).setText("特色");
        tagText = rootView.findViewById(R.id.text_content);
    }

    @Override
    public void setVenue(DealVenue venue) {
        super.setVenue(venue);
        String tags = venue == null ? null : venue.getFeatureTags();
        setContentVisible(!TextUtils.isEmpty(tags));
        // An empty or absent string leaves the old text in place behind the hidden section.
        if (TextUtils.isEmpty(tags)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Blank entries are dropped and each tag is trimmed: "spicy, ,quiet " gives "#spicy
        // #quiet", the final trim removing the trailing double space.
        for (String tag : tags.split(",")) {
            if (!TextUtils.isEmpty(tag.trim())) {
                builder.append('#').append(tag.trim()).append("  ");
            }
        }
        tagText.setText(builder.toString().trim());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.local_venue_section;
    }
}
