/*
 * Holds the divider and four TextViews of an item_rule_list row, so row code can reach them by
 * field. Construction is left to the static inflate and bind methods, which route through
 * ViewDataBinding and its mapper to the generated Impl.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.com.belvonor.android.R;

/**
 * Binding of item_rule_list (a push rule with its delete action): the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ItemRuleListBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvKeyword;

  @NonNull
  public final TextView tvStoreName;

  /**
   * Subclasses pass in views they have already found in the tree; nothing is looked up here.
   */
  protected ItemRuleListBinding(Object _bindingComponent, View _root, int _localFieldCount, View divider, TextView tvCategory, TextView tvDelete, TextView tvKeyword, TextView tvStoreName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.tvCategory = tvCategory;
    this.tvDelete = tvDelete;
    this.tvKeyword = tvKeyword;
    this.tvStoreName = tvStoreName;
  }

  @NonNull
  public static ItemRuleListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRuleListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The layout id decides which generated class is built, and a null component means default
    // adapters.
    return ViewDataBinding.<ItemRuleListBinding>inflateInternal(inflater, R.layout.item_rule_list, root, attachToRoot, null);
  }

  public static ItemRuleListBinding bind(@NonNull View view) {
    // Works only on a view inflated from item_rule_list, since the result is cast to this type.
    return (ItemRuleListBinding) ViewDataBinding.bind(null, view, R.layout.item_rule_list);
  }
}
