/*
 * Declares the data-binding type for layout_rule_list_no_data, which has no variables or child
 * views. Both inflate overloads and bind go through ViewDataBinding, which creates the concrete
 * subclass registered for this layout id. The result is then cast to this abstract type.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.com.belvonor.android.R;

/**
 * Binding of layout_rule_list_no_data (the empty state of the subscription messages), whose root is its only view.
 */
public abstract class LayoutRuleListNoDataBinding extends ViewDataBinding {
  protected LayoutRuleListNoDataBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutRuleListNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRuleListNoDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root supplies layout params, and when attachToRoot is true the inflated layout is also added
    // to it.
    return ViewDataBinding.<LayoutRuleListNoDataBinding>inflateInternal(inflater, R.layout.layout_rule_list_no_data, root, attachToRoot, null);
  }

  public static LayoutRuleListNoDataBinding bind(@NonNull View view) {
    return (LayoutRuleListNoDataBinding) ViewDataBinding.bind(null, view, R.layout.layout_rule_list_no_data);
  }
}
