/*
 * Builds the goods screen binding from the inflated view tree and keeps the included filter
 * panel's binding in step with it. The static tables tell mapBindings where each view goes in a
 * nine-slot array, and the private constructor casts those slots into the base-class fields.
 * Pending work is tracked in mDirtyFlags: invalidateAll and the field-change callbacks set its
 * bits, executeBindings clears them, and each of these steps also acts on the contained filter
 * binding. No variables are bound, so executeBindings only clears the flags and rebinds the child.
 */
package com.belvonor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public class ActivityEvaluationGoodsLayoutBindingImpl extends ActivityEvaluationGoodsLayoutBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots: 0 is the root drawer, 1 is the included filter layout placed under slot 0,
        // and 2 to 8 are the views with ids listed below.
        sIncludes = new IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"view_layout_evaluation_filter_goods"},
            new int[] {1},
            new int[] {de.com.belvonor.android.R.layout.view_layout_evaluation_filter_goods});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(de.com.belvonor.android.R.id.titleBarLayout, 2);
        sViewsWithIds.put(de.com.belvonor.android.R.id.rgFilter, 3);
        sViewsWithIds.put(de.com.belvonor.android.R.id.rbSortLatest, 4);
        sViewsWithIds.put(de.com.belvonor.android.R.id.rbSortHot, 5);
        sViewsWithIds.put(de.com.belvonor.android.R.id.tvFilter, 6);
        sViewsWithIds.put(de.com.belvonor.android.R.id.smartRl, 7);
        sViewsWithIds.put(de.com.belvonor.android.R.id.rvGoods, 8);
    }

    public ActivityEvaluationGoodsLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityEvaluationGoodsLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, matching local field id 0 for
        // filterGoodsLayout in onFieldChange. Slot order differs from field order; for example,
        // rbSortHot comes from slot 5 and rbSortLatest from slot 4.
        super(bindingComponent, root, 1
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.belvonor.android.databinding.ViewLayoutEvaluationFilterGoodsBinding) bindings[1]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioGroup) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[7]
            , (com.draleren.expressnews.kotlin.business.commonui.widget.SimpleTitleBarLayout) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        this.drawerLayout.setTag(null);
        setContainedBinding(this.filterGoodsLayout);
        setRootTag(root);
        // Runs last; it replaces the all-ones starting flags with the full-rebind bit and
        // invalidates the child, so the first pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit; assigning it rather than OR-ing drops any pending
                // field bit, because a full rebind covers that bit.
                mDirtyFlags = 0x2L;
        }
        filterGoodsLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, since executeBindings also
        // runs that binding.
        if (filterGoodsLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        filterGoodsLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onFilterGoodsChanged((com.belvonor.android.databinding.ViewLayoutEvaluationFilterGoodsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onFilterGoodsChanged(com.belvonor.android.databinding.ViewLayoutEvaluationFilterGoodsBinding FilterGoods, int fieldId) {
        // Only fieldId 0 sets flag 0x1 and reports a change; any other field id from the child is
        // ignored here.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared under the lock before the child is rebound, so a change
            // reported during that rebind sets fresh bits instead of being erased.
            mDirtyFlags = 0;
        }
        executeBindingsOn(filterGoodsLayout);
    }
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows the flags to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): filterGoodsLayout
        flag 1 (0x2L): full rebind
    flag mapping end*/
}
