/*
 * Builds the rule list binding from a single walk of its view tree and tracks one dirty flag. The
 * public constructor has mapBindings gather 15 views into an array by the ids in sViewsWithIds.
 * The private constructor casts each slot to its superclass field, wrapping slot 7 in a nested
 * LayoutRuleHotTagBinding. It then tags the root with this binding and marks it dirty.
 * invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under the instance lock,
 * and a binding pass has nothing to compute beyond clearing it.
 */
package com.belvonor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ActivityRuleListBindingImpl extends ActivityRuleListBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts. 15 slots: 0 is the root LinearLayout and 1 to 14 are the views with ids
        // listed below.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(de.com.belvonor.android.R.id.btn_add_rule, 1);
        sViewsWithIds.put(de.com.belvonor.android.R.id.content_layout, 2);
        sViewsWithIds.put(de.com.belvonor.android.R.id.custom_loading_bar, 3);
        sViewsWithIds.put(de.com.belvonor.android.R.id.empty_layout, 4);
        sViewsWithIds.put(de.com.belvonor.android.R.id.login_layout, 5);
        sViewsWithIds.put(de.com.belvonor.android.R.id.notify_login_text, 6);
        sViewsWithIds.put(de.com.belvonor.android.R.id.recommend_layout, 7);
        sViewsWithIds.put(de.com.belvonor.android.R.id.recycler_view, 8);
        sViewsWithIds.put(de.com.belvonor.android.R.id.refresh_layout, 9);
        sViewsWithIds.put(de.com.belvonor.android.R.id.rule_header_layout, 10);
        sViewsWithIds.put(de.com.belvonor.android.R.id.rule_layout, 11);
        sViewsWithIds.put(de.com.belvonor.android.R.id.scroll_view, 12);
        sViewsWithIds.put(de.com.belvonor.android.R.id.title_bar, 13);
        sViewsWithIds.put(de.com.belvonor.android.R.id.txt_add_rule, 14);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ActivityRuleListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the root slot plus the 14 id slots. The value stored for each id is that view's
        // index in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityRuleListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match the superclass constructor's parameter order. Slot 7 gets its own
        // binding only when mapBindings found it; otherwise recommendLayout and hotTagLayout are
        // null.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (com.mb.library.ui.widget.CustomLoadingBar) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , bindings[7] != null ? LayoutRuleHotTagBinding.bind((View) bindings[7]) : null
            , (com.mb.library.ui.widget.SlideRecyclerView) bindings[8]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.core.widget.NestedScrollView) bindings[12]
            , (com.draleren.expressnews.kotlin.business.commonui.widget.SimpleTitleBarLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag so setRootTag can store this binding there, where
        // ViewDataBinding.getBinding(root) finds it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 means full rebind; this overwrites the all-ones initial value with just
                // that bit.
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
        // Nothing is kept; any variableId returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Empty because the superclass was given 0 local fields, so nothing is observed that could
        // change.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A pass only resets the flags, which makes hasPendingBindings false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): full rebind
    flag mapping end*/
}
