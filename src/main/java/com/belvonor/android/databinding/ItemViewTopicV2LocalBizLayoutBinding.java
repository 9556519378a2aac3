/*
 * Gives callers typed, final references to the image and four text views of the layout. The Impl
 * subclass resolves them and hands them up through the protected constructor, and no method here
 * changes them.
 */
package com.belvonor.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of item_view_topic_v2_local_biz_layout: the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ItemViewTopicV2LocalBizLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final TextView tvBizDeal;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvDateStr;

  @NonNull
  public final TextView tvTitle;

  /**
   * _localFieldCount sizes ViewDataBinding's table of observed fields; the Impl passes 0.
   */
  protected ItemViewTopicV2LocalBizLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivPic, TextView tvBizDeal, TextView tvCity, TextView tvDateStr, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPic = ivPic;
    this.tvBizDeal = tvBizDeal;
    this.tvCity = tvCity;
    this.tvDateStr = tvDateStr;
    this.tvTitle = tvTitle;
  }
}
