package com.belvonor.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.draleren.expressnews.kotlin.business.commonui.widget.ErrViewLayout;

/**
 * Binding of view_loading_err_ui: the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ViewLoadingErrUiBinding extends ViewDataBinding {
  @NonNull
  public final ErrViewLayout llRoot;

  @NonNull
  public final TextView tvRetryBtn;

  protected ViewLoadingErrUiBinding(Object _bindingComponent, View _root, int _localFieldCount, ErrViewLayout llRoot, TextView tvRetryBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llRoot = llRoot;
    this.tvRetryBtn = tvRetryBtn;
  }
}
