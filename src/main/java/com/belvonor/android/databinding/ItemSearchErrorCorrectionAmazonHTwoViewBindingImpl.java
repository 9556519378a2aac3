/*
 * Binds a layout without child lookups; the constructor passes the root and zero observed fields
 * to RootOnlyBinding.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of item_search_error_correction_amazon_h_two_view, whose root is its only view.
 */
public class ItemSearchErrorCorrectionAmazonHTwoViewBindingImpl extends RootOnlyBinding  {

    public ItemSearchErrorCorrectionAmazonHTwoViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Order matters: the tag is cleared, this binding is stored on the root, then a first
        // rebind is requested.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
