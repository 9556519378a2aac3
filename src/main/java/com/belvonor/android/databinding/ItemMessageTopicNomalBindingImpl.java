/*
 * Concrete binding for item_message_topic_nomal, created by the data-binding runtime from an
 * inflated tree. mapBindings fills a seven-slot array using the id table built in the static
 * block. The private constructor then passes those slots to the parent in field order and wraps
 * the time-layout slot in a nested binding. The layout has no variables, so the dirty flag only
 * marks that a rebind pass is pending until executeBindings clears it.
 */
package com.belvonor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Data-binding form of item_message_topic_nomal. The topic list reads the views with ids through
 * ItemMessageTopicNomalBinding; the included time layout is bound as LayoutMessageTimeBinding.
 */
public class ItemMessageTopicNomalBindingImpl extends ItemMessageTopicNomalBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No data-bound includes (time_layout is a plain include, bound by its id). 7 slots: 0 is the
        // root LinearLayout and 1 to 6 are the views with ids listed below.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(de.com.belvonor.android.R.id.comment_count, 1);
        sViewsWithIds.put(de.com.belvonor.android.R.id.product_count, 2);
        sViewsWithIds.put(de.com.belvonor.android.R.id.source, 3);
        sViewsWithIds.put(de.com.belvonor.android.R.id.sub_title, 4);
        sViewsWithIds.put(de.com.belvonor.android.R.id.time_layout, 5);
        sViewsWithIds.put(de.com.belvonor.android.R.id.title, 6);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ItemMessageTopicNomalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the slot count; it must be greater than every slot number in sViewsWithIds, the
        // highest of which is 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemMessageTopicNomalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers follow the put calls above, not field order: e.g. source is slot 3 and
        // title is slot 6, so changing a put means changing the matching cast here. Slot 5 is
        // wrapped by LayoutMessageTimeBinding.bind when present, and null is passed otherwise.
        super(bindingComponent, root, 0
            , bindings[5] != null ? LayoutMessageTimeBinding.bind((View) bindings[5]) : null
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag left on the root from mapping, before setRootTag stores this binding on
        // it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0 marks a full rebind; requestRebind then schedules the pass that
                // reaches executeBindings.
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
            // Clearing the flag is the whole pass, since no expressions are bound; after this,
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): full rebind
    flag mapping end*/
}
