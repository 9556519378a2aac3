/*
 * Fills ViewTitleBarSimpleBinding from an inflated title bar and keeps a single dirty flag for
 * rebinds, since the layout binds no values. Both public constructors have mapBindings collect the
 * views into six slots by the id table in the static block: one starts from a single root, the
 * other from an array of roots. The private constructor casts the slots into the five fields and
 * keeps the root RelativeLayout for itself.
 */
package com.belvonor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ViewTitleBarSimpleBindingImpl extends ViewTitleBarSimpleBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts. 6 slots: 0 is the root RelativeLayout and 1 to 5 are the views with ids
        // listed below.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(de.com.belvonor.android.R.id.ivNavLeft, 1);
        sViewsWithIds.put(de.com.belvonor.android.R.id.ivNavRight, 2);
        sViewsWithIds.put(de.com.belvonor.android.R.id.ivNavRight2, 3);
        sViewsWithIds.put(de.com.belvonor.android.R.id.tvNavRightText, 4);
        sViewsWithIds.put(de.com.belvonor.android.R.id.tvNavTitle, 5);
    }
    /**
     * The root has no id entry, so it lives here rather than as a field of the base class.
     */
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ViewTitleBarSimpleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public ViewTitleBarSimpleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // roots[0] becomes the binding's root; an empty array throws
        // ArrayIndexOutOfBoundsException.
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
    }
    private ViewTitleBarSimpleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // A root of another type makes this cast throw ClassCastException.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // executeBindings only resets the flag: nothing is written to the five views.
            mDirtyFlags = 0;
        }
    }

    /**
     * Cleared to 0 by executeBindings; hasPendingBindings is true whenever it is non-zero.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): full rebind
    flag mapping end*/
}
