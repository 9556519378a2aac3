/*
 * Binds a layout that exposes only its root: the constructor resets the root's plain tag,
 * registers this binding on the root and marks it for a first pass.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of view_drawable_center_text_view_layout, whose root is its only view.
 */
public class ViewDrawableCenterTextViewLayoutBindingImpl extends RootOnlyBinding  {

    public ViewDrawableCenterTextViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
