/*
 * Builds the binding for a flex item layout that binds only its root: the root's tag is cleared,
 * the binding is attached to it and a pass is requested.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of view_evaluation_local_filter_flex_item, whose root is its only view.
 */
public class ViewEvaluationLocalFilterFlexItemBindingImpl extends RootOnlyBinding  {

    public ViewEvaluationLocalFilterFlexItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
