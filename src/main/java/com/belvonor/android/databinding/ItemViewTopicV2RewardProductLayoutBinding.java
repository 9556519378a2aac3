package com.belvonor.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of item_view_topic_v2_reward_product_layout: the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ItemViewTopicV2RewardProductLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvDateStr;

  protected ItemViewTopicV2RewardProductLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivPic, TextView title, TextView tvDateStr) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPic = ivPic;
    this.title = title;
    this.tvDateStr = tvDateStr;
  }
}
