/*
 * The constructor hands the component and root to RootOnlyBinding with 0, clears the root's tag,
 * then calls setRootTag and finally invalidateAll, in that order.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of dialog_comment_long_click_menu_layout, whose root is its only view.
 */
public class DialogCommentLongClickMenuLayoutBindingImpl extends RootOnlyBinding  {

    public DialogCommentLongClickMenuLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
