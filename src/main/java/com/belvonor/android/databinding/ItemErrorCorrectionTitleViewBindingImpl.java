/*
 * Binds a layout with no bound child views: the constructor registers zero observed fields, clears
 * the root's tag, stores this binding on the root and marks everything dirty.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of item_error_correction_title_view, whose root is its only view.
 */
public class ItemErrorCorrectionTitleViewBindingImpl extends RootOnlyBinding  {

    public ItemErrorCorrectionTitleViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
