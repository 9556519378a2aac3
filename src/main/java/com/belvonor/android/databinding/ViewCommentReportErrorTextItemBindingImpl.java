/*
 * Wraps a layout whose root is its only bound view: the constructor clears the root's tag,
 * attaches the binding and requests a first pass.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of view_comment_report_error_text_item, whose root is its only view.
 */
public class ViewCommentReportErrorTextItemBindingImpl extends RootOnlyBinding  {

    public ViewCommentReportErrorTextItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        // Lets DataBindingUtil.getBinding(root) return this binding.
        setRootTag(root);
        invalidateAll();
    }
}
