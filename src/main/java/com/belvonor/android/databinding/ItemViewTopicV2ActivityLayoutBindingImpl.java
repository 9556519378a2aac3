/*
 * Binds only the root of its layout, giving RootOnlyBinding zero observed fields.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of item_view_topic_v2_activity_layout, whose root is its only view.
 */
public class ItemViewTopicV2ActivityLayoutBindingImpl extends RootOnlyBinding  {

    public ItemViewTopicV2ActivityLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Clears the old root tag, stores this binding on the root, and then flags a full rebind.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
