package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Data-binding form of fragment_search_single_pro. The single-product search results bind this
 * layout through view binding (FragmentSearchSingleProBinding), so this form binds only the root.
 */
public class FragmentSearchSingleProBindingImpl extends RootOnlyBinding  {

    public FragmentSearchSingleProBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
