package com.belvonor.android.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of view_common_article_staggered_item: the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ViewCommonArticleStaggeredItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox likeView;

  protected ViewCommonArticleStaggeredItemBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox likeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.likeView = likeView;
  }
}
