package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of view_evaluation_child_list_normal_item: the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ViewEvaluationChildListNormalItemBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvChildList;

  protected ViewEvaluationChildListNormalItemBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvChildList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvChildList = rvChildList;
  }
}
