/*
 * Exposes seven views of the layout, an AvatarWidget, an ImageView and five TextViews, as public
 * final fields that the Impl subclass fills once through the protected constructor. Nothing else
 * sets them, so a reference read from a field stays the same for the binding's lifetime.
 */
package com.belvonor.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.mb.library.ui.widget.user.view.AvatarWidget;

/**
 * Binding of item_view_topic_v2_post_and_guide_layout: the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ItemViewTopicV2PostAndGuideLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AvatarWidget ivAvatar;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final TextView tvCommentCount;

  @NonNull
  public final TextView tvDateStr;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvViewCount;

  /**
   * Parameters follow the slot order of the Impl, 1 for ivAvatar up to 7 for tvViewCount;
   * reordering one side alone misassigns views.
   */
  protected ItemViewTopicV2PostAndGuideLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, AvatarWidget ivAvatar, ImageView ivPic, TextView tvCommentCount, TextView tvDateStr, TextView tvName, TextView tvTitle, TextView tvViewCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.ivPic = ivPic;
    this.tvCommentCount = tvCommentCount;
    this.tvDateStr = tvDateStr;
    this.tvName = tvName;
    this.tvTitle = tvTitle;
    this.tvViewCount = tvViewCount;
  }
}
