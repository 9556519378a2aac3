package com.belvonor.android.databinding;

import android.view.View;

/**
 * Binding of view_evaluation_local_store_filter_layout: the layout binds no views besides its root.
 */
public abstract class ViewEvaluationLocalStoreFilterLayoutBinding extends RootOnlyBinding {
  protected ViewEvaluationLocalStoreFilterLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
