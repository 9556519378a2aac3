/*
 * Binds griditem_sub_pribenex_item, a grid cell whose FrameLayout root holds a fixed-aspect cover
 * image with a type icon, an extra label and badge, a count row, the post title and an extra info
 * line, an author avatar and name, and a like area with check boxes. inflate creates the tree, and
 * bind runs thirteen lookups by id in declaration order, stopping at the first missing one with a
 * NullPointerException. The result keeps the root and every child in final fields, so code filling
 * the cell does not search the tree again.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvonor.base.widget.FixedAspectRatioImageView;
import com.mb.library.ui.widget.user.view.AvatarWidget;

import de.com.belvonor.android.R;

/**
 * Holds the views of R.layout.griditem_sub_pribenex_item, each looked up once in bind(), so callers read
 * fields instead of searching the tree again.
 */
public final class GriditemSubPribenexItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FixedAspectRatioImageView coverImage;

  @NonNull
  public final ImageView articleTypeIcon;

  @NonNull
  public final TextView extraLabel;

  /**
   * Typed as plain View, so any view class may carry extra_badge; only View methods are available
   * without a cast.
   */
  @NonNull
  public final View extraBadge;

  @NonNull
  public final LinearLayout spLayout;

  @NonNull
  public final TextView spCount;

  @NonNull
  public final TextView postTitle;

  @NonNull
  public final TextView extraInfo;

  @NonNull
  public final AvatarWidget authorAvatar;

  @NonNull
  public final TextView authorName;

  /**
   * Filled from the view with id like_layout, so the id and the field name differ; renaming that
   * id in the layout means changing the lookup in bind.
   */
  @NonNull
  public final FrameLayout likeButton;

  @NonNull
  public final CheckBox likeView;

  @NonNull
  public final CheckBox likeCount;

  private GriditemSubPribenexItemBinding(@NonNull FrameLayout rootView, @NonNull FixedAspectRatioImageView coverImage, @NonNull ImageView articleTypeIcon, @NonNull TextView extraLabel, @NonNull View extraBadge, @NonNull LinearLayout spLayout, @NonNull TextView spCount, @NonNull TextView postTitle, @NonNull TextView extraInfo, @NonNull AvatarWidget authorAvatar, @NonNull TextView authorName, @NonNull FrameLayout likeButton, @NonNull CheckBox likeView, @NonNull CheckBox likeCount) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.articleTypeIcon = articleTypeIcon;
    this.extraLabel = extraLabel;
    this.extraBadge = extraBadge;
    this.spLayout = spLayout;
    this.spCount = spCount;
    this.postTitle = postTitle;
    this.extraInfo = extraInfo;
    this.authorAvatar = authorAvatar;
    this.authorName = authorName;
    this.likeButton = likeButton;
    this.likeView = likeView;
    this.likeCount = likeCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GriditemSubPribenexItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout params are not taken from any parent, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GriditemSubPribenexItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater returns the cell root for bind,
    // and addView then attaches it; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.griditem_sub_pribenex_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every id below must exist under rootView; the first one missing throws NullPointerException
   * naming its resource entry.
   */
  @NonNull
  public static GriditemSubPribenexItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the message after a break names the exact id that failed.
    int id;
    missingId: {
      // findChildViewById searches below rootView, not rootView itself.
      id = R.id.cover_image;
      FixedAspectRatioImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.article_type_icon;
      ImageView articleTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (articleTypeIcon == null) {
        break missingId;
      }

      id = R.id.extra_label;
      TextView extraLabel = ViewBindings.findChildViewById(rootView, id);
      if (extraLabel == null) {
        break missingId;
      }

      id = R.id.extra_badge;
      View extraBadge = ViewBindings.findChildViewById(rootView, id);
      if (extraBadge == null) {
        break missingId;
      }

      id = R.id.sp_layout;
      LinearLayout spLayout = ViewBindings.findChildViewById(rootView, id);
      if (spLayout == null) {
        break missingId;
      }

      id = R.id.sp_count;
      TextView spCount = ViewBindings.findChildViewById(rootView, id);
      if (spCount == null) {
        break missingId;
      }

      id = R.id.post_title;
      TextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      id = R.id.extra_info;
      TextView extraInfo = ViewBindings.findChildViewById(rootView, id);
      if (extraInfo == null) {
        break missingId;
      }

      id = R.id.author_avatar;
      AvatarWidget authorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (authorAvatar == null) {
        break missingId;
      }

      id = R.id.author_name;
      TextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      // A like_layout view that is not a FrameLayout fails here with ClassCastException from the
      // typed assignment, not with the NullPointerException at the end.
      id = R.id.like_layout;
      FrameLayout likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.like_view;
      CheckBox likeView = ViewBindings.findChildViewById(rootView, id);
      if (likeView == null) {
        break missingId;
      }

      id = R.id.like_view;
      CheckBox likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      // Requires the cell's root to be a FrameLayout, or the cast throws.
      return new GriditemSubPribenexItemBinding((FrameLayout) rootView, coverImage, articleTypeIcon, extraLabel, extraBadge, spLayout, spCount, postTitle, extraInfo, authorAvatar, authorName, likeButton, likeView, likeCount);
    }
    // Only a break reaches this; getResourceName turns the id of the failed lookup into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
