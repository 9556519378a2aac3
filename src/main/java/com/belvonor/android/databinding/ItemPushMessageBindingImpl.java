/*
 * Builds the concrete binding for an item_push_message row. The public constructor asks
 * mapBindings to walk the view tree once into a 16-entry array, and the private one casts each
 * slot into the typed fields of ItemPushMessageBinding. The layout has no variables or
 * expressions, so the dirty-flag methods only track whether a rebind is pending. executeBindings
 * has nothing to write into the views beyond clearing that state.
 */
package com.belvonor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ItemPushMessageBindingImpl extends ItemPushMessageBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts. 16 slots: 0 is the root LinearLayout and 1 to 15 are the views with ids
        // listed below.
        sIncludes = null;
        // The number given to each id is its index in the array mapBindings returns, and the
        // private constructor reads the same indexes. Changing one side without the other puts
        // views in the wrong fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(de.com.belvonor.android.R.id.item_badge, 1);
        sViewsWithIds.put(de.com.belvonor.android.R.id.item_command_num, 2);
        sViewsWithIds.put(de.com.belvonor.android.R.id.item_comment_layout, 3);
        sViewsWithIds.put(de.com.belvonor.android.R.id.item_divider, 4);
        sViewsWithIds.put(de.com.belvonor.android.R.id.item_good_num, 5);
        sViewsWithIds.put(de.com.belvonor.android.R.id.item_image, 6);
        sViewsWithIds.put(de.com.belvonor.android.R.id.item_label, 7);
        sViewsWithIds.put(de.com.belvonor.android.R.id.item_last_day, 8);
        sViewsWithIds.put(de.com.belvonor.android.R.id.item_list_price, 9);
        sViewsWithIds.put(de.com.belvonor.android.R.id.item_price, 10);
        sViewsWithIds.put(de.com.belvonor.android.R.id.item_sp_list, 11);
        sViewsWithIds.put(de.com.belvonor.android.R.id.item_tag, 12);
        sViewsWithIds.put(de.com.belvonor.android.R.id.item_time, 13);
        sViewsWithIds.put(de.com.belvonor.android.R.id.item_title, 14);
        sViewsWithIds.put(de.com.belvonor.android.R.id.layout_from, 15);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ItemPushMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array is sized by this count, so it must be at least one more than the highest slot
        // used, which is 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ItemPushMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to constructor arguments by position. For example, slot 3 is cast to
        // LinearLayout in third place, so a view of another type under item_comment_layout throws
        // ClassCastException here. localFieldCount is 0 because nothing is observed.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , bindings[15] != null ? LayoutPushMessageFromBinding.bind((View) bindings[15]) : null
            );
        // Slot 0 is always the root, kept privately as a LinearLayout.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that data binding puts on the layout's root for the mapper. setRootTag
        // then records this binding on the root, so DataBindingUtil.getBinding can return it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starts in the full-rebind state, so the first scheduled pass runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0, the full-rebind flag, replacing any earlier bits. The lock
                // keeps this write from racing with executeBindings clearing the flags.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work from the constructor's invalidateAll until executeBindings
            // resets the flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored for any variableId, and the result is true whatever the id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no cases, no observed change ever marks the binding dirty, so false is always
        // returned.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flags are reset; no view is written, so a rebind leaves every view as it
            // was.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x1 before the
     * binding is used.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): full rebind
    flag mapping end*/
}
