/*
 * Data-binding class for activity_hot_hush_set that binds nothing beyond its root view.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of activity_hot_hush_set, whose root is its only view.
 */
public class ActivityHotHushSetBindingImpl extends RootOnlyBinding  {

    public ActivityHotHushSetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Clears any tag the inflated root carried before setRootTag and invalidateAll run on this
        // binding.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
