package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Data-binding form of layout_capture_deal_comment. The deal comment capture item binds this
 * layout through view binding (LayoutCaptureDealCommentBinding), so this form binds only the root.
 */
public class LayoutCaptureDealCommentBindingImpl extends RootOnlyBinding  {

    public LayoutCaptureDealCommentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
