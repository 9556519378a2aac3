package com.belvonor.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of item_view_topic_v2_public_test_layout: the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ItemViewTopicV2PublicTestLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final TextView pubTitle;

  @NonNull
  public final TextView tvDateStr;

  protected ItemViewTopicV2PublicTestLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivPic, TextView pubTitle, TextView tvDateStr) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPic = ivPic;
    this.pubTitle = pubTitle;
    this.tvDateStr = tvDateStr;
  }
}
