/*
 * Holds the views of one feed row so that binding code can set them without searching the view
 * tree on every bind. Each field is looked up by id once, when the holder is built. The holder can
 * be built from a context and parent, which inflates the row layout, or from a row that is already
 * inflated. PribeNexSubAdapter creates these holders, fills the text, image and action views, and
 * hides the optional ones (follow button, medals, level, match tag) on every bind. Any field whose
 * id is missing from the layout is null.
 */
package com.draleren.expressnews.pribenex.main.explore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.pribenex.main.PribeNexLocationLayout;
import com.mb.library.ui.widget.user.view.AvatarWidget;
import com.mb.library.ui.widget.user.view.UserFollowWidget;

import de.com.belvonor.android.R;

/**
 * One row of the feed (list) mode of the posts list: author line, title and text, up to three
 * images, the products count, the place and the share / comment / like actions. The like
 * check box stands under two names, likeView and likeText.
 */
public class NormalItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Separator above the row; the adapter hides it for the row at position 0 only.
     */
    public final View divider;
    public final View contentView;
    public final AvatarWidget avatarView;
    public final TextView nameText;
    public final TextView timeText;
    public final UserFollowWidget followButton;
    public final TextView medalText;
    public final LinearLayout activityMedalLayout;
    public final View levelLayout;
    public final TextView levelText;
    public final TextView titleText;
    public final TextView descriptionText;
    public final TextView matchTagText;
    public final View matchTagExtraView;
    /**
     * Frame of the three image views; the adapter fills only firstImage and hides the other two.
     */
    public final View imageContainer;
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final ImageView thirdImage;
    public final View guideLabel;
    public final View imageCountLayout;
    public final TextView imageCountText;
    public final View productLayout;
    public final TextView productCountText;
    public final PribeNexLocationLayout geoAddressView;
    public final TextView shareText;
    public final TextView commentText;
    public final CheckBox likeView;
    public final CheckBox likeText;

    /**
     * Inflates with attachToRoot false, so the row gets layout params from the parent but is not
     * added to it; RecyclerView attaches the row itself when it places it.
     */
    public NormalItemViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.pribenex_feed_item, parent, false));
    }

    /**
     * Every field is final and set only here, so one holder keeps the same views for its whole
     * life while RecyclerView rebinds it to other items.
     */
    public NormalItemViewHolder(@NonNull View itemView) {
        super(itemView);
        divider = itemView.findViewById(R.id.divider);
        contentView = itemView.findViewById(R.id.content_layout);
        avatarView = itemView.findViewById(R.id.author_avatar);
        nameText = itemView.findViewById(R.id.author_name);
        timeText = itemView.findViewById(R.id.time_text);
        followButton = itemView.findViewById(R.id.follow_button);
        medalText = itemView.findViewById(R.id.medal_text);
        activityMedalLayout = itemView.findViewById(R.id.activity_medal_layout);
        levelLayout = itemView.findViewById(R.id.level_layout);
        levelText = itemView.findViewById(R.id.level_text);
        titleText = itemView.findViewById(R.id.post_title);
        descriptionText = itemView.findViewById(R.id.description_text);
        matchTagText = itemView.findViewById(R.id.match_tag_text);
        matchTagExtraView = itemView.findViewById(R.id.match_tag_extra);
        imageContainer = itemView.findViewById(R.id.image_container);
        firstImage = itemView.findViewById(R.id.first_image);
        secondImage = itemView.findViewById(R.id.second_image);
        thirdImage = itemView.findViewById(R.id.third_image);
        guideLabel = itemView.findViewById(R.id.guide_label);
        imageCountLayout = itemView.findViewById(R.id.image_count_layout);
        imageCountText = itemView.findViewById(R.id.image_count_text);
        // The products block and its count are found under the ids sp_layout and sp_count.
        productLayout = itemView.findViewById(R.id.sp_layout);
        productCountText = itemView.findViewById(R.id.sp_count);
        geoAddressView = itemView.findViewById(R.id.geo_address_view);
        shareText = itemView.findViewById(R.id.share_text);
        commentText = itemView.findViewById(R.id.comment_text);
        // A single lookup fills both fields, so setChecked or setText through either name changes
        // the same check box.
        likeView = likeText = itemView.findViewById(R.id.like_view);
    }
}
