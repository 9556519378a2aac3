/*
 * A data-binding implementation that declares no fields, so its constructor only clears the root's
 * tag, tags the root for this binding and requests a full rebind.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of activity_cdn_edge_server, whose root is its only view.
 */
public class ActivityCdnEdgeServerBindingImpl extends RootOnlyBinding  {

    public ActivityCdnEdgeServerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
