/*
 * Binds a layout with nothing but its root view, so building it only resets the root's tag, links
 * the binding to the root and invalidates it.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of view_common_simple_text_item, whose root is its only view.
 */
public class ViewCommonSimpleTextItemBindingImpl extends RootOnlyBinding  {

    public ViewCommonSimpleTextItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        // Makes the binding findable from the root view.
        setRootTag(root);
        invalidateAll();
    }
}
