/*
 * Builds the local evaluation screen binding from the inflated tree and keeps three included
 * filter-panel bindings in step with it. mapBindings fills a fifteen-slot array using the static
 * include and id tables, the private constructor casts each slot to its field, and the root
 * LinearLayout is kept privately. mDirtyFlags holds one bit per included binding plus a
 * full-rebind bit; invalidateAll and onFieldChange set these bits, executeBindings clears them,
 * and each step forwards the matching action to the children. No variables are declared, so a
 * rebind only clears the flags and rebinds the children.
 */
package com.belvonor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public class ActivityEvaluationLocalLayoutBindingImpl extends ActivityEvaluationLocalLayoutBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root and slot 1 is the frame that contains the three includes, which take
        // slots 2, 3 and 4 in city, category, store order; slots 5 to 14 are the views listed by
        // id.
        sIncludes = new IncludedLayouts(15);
        sIncludes.setIncludes(1, 
            new String[] {"view_evaluation_local_city_filter_layout", "view_evaluation_local_category_filter_layout", "view_evaluation_local_store_filter_layout"},
            new int[] {2, 3, 4},
            new int[] {de.com.belvonor.android.R.layout.view_evaluation_local_city_filter_layout,
                de.com.belvonor.android.R.layout.view_evaluation_local_category_filter_layout,
                de.com.belvonor.android.R.layout.view_evaluation_local_store_filter_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(de.com.belvonor.android.R.id.titleBarLayout, 5);
        sViewsWithIds.put(de.com.belvonor.android.R.id.ctvlCityLayout, 6);
        sViewsWithIds.put(de.com.belvonor.android.R.id.ctvlCategoryLayout, 7);
        sViewsWithIds.put(de.com.belvonor.android.R.id.ctvlStoreLayout, 8);
        sViewsWithIds.put(de.com.belvonor.android.R.id.ctvlSortLayout, 9);
        sViewsWithIds.put(de.com.belvonor.android.R.id.flContent, 10);
        sViewsWithIds.put(de.com.belvonor.android.R.id.smartRl, 11);
        sViewsWithIds.put(de.com.belvonor.android.R.id.rvLocal, 12);
        sViewsWithIds.put(de.com.belvonor.android.R.id.rlFilterSortLayout, 13);
        sViewsWithIds.put(de.com.belvonor.android.R.id.rvSortFilter, 14);
    }
    @NonNull
    private final LinearLayout rootLayout;

    public ActivityEvaluationLocalLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityEvaluationLocalLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 matches local field ids 0 to 2 handled in onFieldChange. That id order (city,
        // store, category) differs from the slot order (city 2, category 3, store 4), so the two
        // must be kept apart when editing.
        super(bindingComponent, root, 3
            , (com.draleren.expressnews.widget.CenterTabViewLayout) bindings[7]
            , (com.draleren.expressnews.widget.CenterTabViewLayout) bindings[6]
            , (com.draleren.expressnews.widget.CenterTabViewLayout) bindings[9]
            , (com.draleren.expressnews.widget.CenterTabViewLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[1]
            , (com.belvonor.android.databinding.ViewEvaluationLocalCategoryFilterLayoutBinding) bindings[3]
            , (com.belvonor.android.databinding.ViewEvaluationLocalCityFilterLayoutBinding) bindings[2]
            , (com.belvonor.android.databinding.ViewEvaluationLocalStoreFilterLayoutBinding) bindings[4]
            , (android.widget.RelativeLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[11]
            , (com.draleren.expressnews.kotlin.business.commonui.widget.SimpleTitleBarLayout) bindings[5]
            );
        this.flFrame.setTag(null);
        setContainedBinding(this.gCategory);
        setContainedBinding(this.gCity);
        setContainedBinding(this.gStore);
        // bindings[0] is the root view itself, held privately because the base declares no field
        // for it; the cast requires the layout's top element to be a LinearLayout.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called last so that all three children are already registered when the first
        // invalidation is forwarded to them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit (flag 3); assigning it replaces the three child bits,
                // which a full rebind covers.
                mDirtyFlags = 0x8L;
        }
        gCity.invalidateAll();
        gCategory.invalidateAll();
        gStore.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Children are checked in city, category, store order, and the method returns at the first
        // one with pending work.
        if (gCity.hasPendingBindings()) {
            return true;
        }
        if (gCategory.hasPendingBindings()) {
            return true;
        }
        if (gStore.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // All three included bindings get the same owner as this binding.
        gCity.setLifecycleOwner(lifecycleOwner);
        gCategory.setLifecycleOwner(lifecycleOwner);
        gStore.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // For example, a change with localFieldId 1 and fieldId 0 goes to onGStoreChanged, which
        // ORs 0x2 into the flags and returns true; any localFieldId above 2 falls through and
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onGCityChanged((com.belvonor.android.databinding.ViewEvaluationLocalCityFilterLayoutBinding) object, fieldId);
            case 1 :
                return onGStoreChanged((com.belvonor.android.databinding.ViewEvaluationLocalStoreFilterLayoutBinding) object, fieldId);
            case 2 :
                return onGCategoryChanged((com.belvonor.android.databinding.ViewEvaluationLocalCategoryFilterLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onGCityChanged(com.belvonor.android.databinding.ViewEvaluationLocalCityFilterLayoutBinding GCity, int fieldId) {
        // Only fieldId 0 counts; any other field id from the city binding leaves the flags
        // unchanged, and the store and category handlers below follow the same rule.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onGStoreChanged(com.belvonor.android.databinding.ViewEvaluationLocalStoreFilterLayoutBinding GStore, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onGCategoryChanged(com.belvonor.android.databinding.ViewEvaluationLocalCategoryFilterLayoutBinding GCategory, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared under the lock before the children run, so a change reported
            // during their rebind sets new bits instead of being erased.
            mDirtyFlags = 0;
        }
        executeBindingsOn(gCity);
        executeBindingsOn(gCategory);
        executeBindingsOn(gStore);
    }
    /**
     * All bits are set at first, so hasPendingBindings reports true until the constructor's
     * invalidateAll replaces them with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): gCity
        flag 1 (0x2L): gStore
        flag 2 (0x4L): gCategory
        flag 3 (0x8L): full rebind
    flag mapping end*/
}
