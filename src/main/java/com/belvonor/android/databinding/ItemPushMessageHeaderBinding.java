/*
 * Gives row code a typed handle on the single tvFilter TextView of an item_push_message_header
 * layout. Creation always goes through ViewDataBinding, which resolves the layout id to the Impl
 * subclass; this abstract type only stores the field.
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
 * Binding of item_push_message_header (a chip of the subscription filter bar): the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ItemPushMessageHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvFilter;

  protected ItemPushMessageHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvFilter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvFilter = tvFilter;
  }

  @NonNull
  public static ItemPushMessageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the row is inflated detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPushMessageHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The null last argument means no custom DataBindingComponent is supplied.
    return ViewDataBinding.<ItemPushMessageHeaderBinding>inflateInternal(inflater, R.layout.item_push_message_header, root, attachToRoot, null);
  }

  public static ItemPushMessageHeaderBinding bind(@NonNull View view) {
    // Expects a view inflated from item_push_message_header; the layout id is what the mapper uses
    // to pick the Impl.
    return (ItemPushMessageHeaderBinding) ViewDataBinding.bind(null, view, R.layout.item_push_message_header);
  }
}
