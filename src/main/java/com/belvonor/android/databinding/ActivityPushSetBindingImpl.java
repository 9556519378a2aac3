/*
 * Binds activity_push_set through RootOnlyBinding with no observed fields: the constructor clears
 * the root's tag, stores this binding on the root, then schedules a first binding pass.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of activity_push_set, whose root is its only view.
 */
public class ActivityPushSetBindingImpl extends RootOnlyBinding  {

    public ActivityPushSetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
