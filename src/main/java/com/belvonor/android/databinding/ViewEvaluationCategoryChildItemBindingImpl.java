/*
 * Creates the binding for a layout with no bound children: the root's tag is cleared and the root
 * tied to this binding before the binding is invalidated.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of view_evaluation_category_child_item, whose root is its only view.
 */
public class ViewEvaluationCategoryChildItemBindingImpl extends RootOnlyBinding  {

    public ViewEvaluationCategoryChildItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
