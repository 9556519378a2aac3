/*
 * Creates a binding that holds nothing but the root, passing zero observed fields to
 * RootOnlyBinding.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of item_search_error_correction_amazon_view, whose root is its only view.
 */
public class ItemSearchErrorCorrectionAmazonViewBindingImpl extends RootOnlyBinding  {

    public ItemSearchErrorCorrectionAmazonViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Replaces the root's tag with this binding, then schedules the initial rebind through
        // invalidateAll.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
