/*
 * Declares the data-binding form of item_brand_store: two views with ids, exposed as final fields,
 * plus static factories that go through ViewDataBinding. Both inflate and bind pass the layout id,
 * which lets the data-binding runtime create the concrete ItemBrandStoreBindingImpl that fills the
 * fields.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.com.belvonor.android.R;

/**
 * Binding of item_brand_store (a store in the rule's store picker): the views with ids, filled by the Impl from the slots of mapBindings.
 */
public abstract class ItemBrandStoreBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final TextView storeName;

  /**
   * _localFieldCount is the number of observed fields, and ItemBrandStoreBindingImpl passes 0.
   */
  protected ItemBrandStoreBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imgSelect, TextView storeName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgSelect = imgSelect;
    this.storeName = storeName;
  }

  @NonNull
  public static ItemBrandStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBrandStoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // A null last argument means no DataBindingComponent is supplied.
    return ViewDataBinding.<ItemBrandStoreBinding>inflateInternal(inflater, R.layout.item_brand_store, root, attachToRoot, null);
  }

  public static ItemBrandStoreBinding bind(@NonNull View view) {
    // view must be the root of an inflated item_brand_store; the runtime chooses the binding class
    // from the layout id before the cast.
    return (ItemBrandStoreBinding) ViewDataBinding.bind(null, view, R.layout.item_brand_store);
  }
}
