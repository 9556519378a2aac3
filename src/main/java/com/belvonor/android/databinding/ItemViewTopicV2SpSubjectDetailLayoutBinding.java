/*
 * Offers the four views of the layout, an image and three text views, as typed final fields. The
 * Impl subclass resolves them from its slot array and passes them in through the protected
 * constructor, and they never change after that.
 */
package com.belvonor.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of item_view_topic_v2_sp_subject_detail_layout: the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ItemViewTopicV2SpSubjectDetailLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final TextView spNum;

  @NonNull
  public final TextView spSubjectTitle;

  @NonNull
  public final TextView tvDateStr;

  /**
   * Argument order must match the slot order used by the Impl.
   */
  protected ItemViewTopicV2SpSubjectDetailLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivPic, TextView spNum, TextView spSubjectTitle, TextView tvDateStr) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPic = ivPic;
    this.spNum = spNum;
    this.spSubjectTitle = spSubjectTitle;
    this.tvDateStr = tvDateStr;
  }
}
