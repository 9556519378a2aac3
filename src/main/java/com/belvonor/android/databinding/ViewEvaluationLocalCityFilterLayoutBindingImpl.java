/*
 * Binds the local city filter layout by its root only; building it passes 0 watched fields up,
 * clears the root's tag, attaches the binding and invalidates it.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ViewEvaluationLocalCityFilterLayoutBindingImpl extends ViewEvaluationLocalCityFilterLayoutBinding  {

    public ViewEvaluationLocalCityFilterLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
