/*
 * Binds a layout that has only its root view: the constructor clears the root's tag, attaches the
 * binding to the root and asks for a first pass.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of view_evaluation_city_child_item, whose root is its only view.
 */
public class ViewEvaluationCityChildItemBindingImpl extends RootOnlyBinding  {

    public ViewEvaluationCityChildItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
