package com.draleren.expressnews.viewholder.post;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvonor.base.widget.FixedAspectRatioImageView;
import com.mb.library.ui.widget.user.view.AvatarWidget;

import de.com.belvonor.android.R;

/**
 * Holder of one post or guide tile (griditem_sub_pribenex_item and griditem_sub_pribenex_item_listview).
 * The adapters that bind it reach the same view under different names, so each view is held under
 * every name they use. Views a layout does not have stay null.
 */
public class PostGridViewHolder extends RecyclerView.ViewHolder {

    /** Whole content area; carries the selection mask as its foreground. */
    public final View contentLayout;
    public final FixedAspectRatioImageView coverImage;
    public final FixedAspectRatioImageView imageView;
    public final ImageView typeIcon;
    public final View headerLayout;
    public final TextView labelView;
    public final View extraInfoView;
    public final TextView viewCountText;

    /** Edit-mode select mark (its selected state is the item's). */
    public final View selectView;
    /** Select-mode check mark and the mask over a picked tile. */
    public final ImageView checkIcon;
    public final View selectedMask;

    public final View productLayout;
    public final View spLayout;
    public final TextView productCountText;
    public final TextView productCountView;
    public final TextView spCountView;

    public final TextView titleText;
    public final TextView titleView;
    public final AvatarWidget avatarView;
    public final AvatarWidget authorAvatarView;
    public final TextView authorNameText;
    public final TextView authorNameView;
    public final TextView authorView;

    /** Tap area of the like control; the check box shows liked state and count. */
    public final View likeLayout;
    public final CheckBox likeView;
    public final CheckBox likeCheckBox;
    public final CheckBox likeText;

    public PostGridViewHolder(@NonNull View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.content_layout);
        coverImage = imageView = itemView.findViewById(R.id.cover_image);
        typeIcon = itemView.findViewById(R.id.article_type_icon);
        headerLayout = itemView.findViewById(R.id.header_layout);
        labelView = itemView.findViewById(R.id.extra_label);
        extraInfoView = itemView.findViewById(R.id.extra_info);
        viewCountText = itemView.findViewById(R.id.view_count);
        selectView = itemView.findViewById(R.id.select_view);
        checkIcon = itemView.findViewById(R.id.check_icon);
        selectedMask = itemView.findViewById(R.id.selected_mask);
        productLayout = spLayout = itemView.findViewById(R.id.sp_layout);
        productCountText = productCountView = spCountView = itemView.findViewById(R.id.sp_count);
        titleText = titleView = itemView.findViewById(R.id.post_title);
        avatarView = authorAvatarView = itemView.findViewById(R.id.author_avatar);
        authorNameText = authorNameView = authorView = itemView.findViewById(R.id.author_name);
        likeLayout = itemView.findViewById(R.id.like_layout);
        likeView = likeCheckBox = likeText = itemView.findViewById(R.id.like_view);
    }
}
