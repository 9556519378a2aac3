/*
 * Creates the data binding for a layout whose root LinearLayout holds an avatar widget, an image
 * and five text views. mapBindings fills eight slots from the root: slot 0 becomes rootLayout, and
 * slots 1 to 7 are cast and passed up to the parent binding's fields in the order sViewsWithIds
 * assigns. Control then follows the dirty-flag cycle: invalidateAll sets bit 0 and schedules a
 * rebind, and executeBindings clears it without touching any view.
 */
package com.belvonor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ItemViewTopicV2PostAndGuideLayoutBindingImpl extends ItemViewTopicV2PostAndGuideLayoutBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts. 8 slots: 0 is the root LinearLayout and 1 to 7 are the views with ids
        // listed below.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(de.com.belvonor.android.R.id.ivAvatar, 1);
        sViewsWithIds.put(de.com.belvonor.android.R.id.ivPic, 2);
        sViewsWithIds.put(de.com.belvonor.android.R.id.tvCommentCount, 3);
        sViewsWithIds.put(de.com.belvonor.android.R.id.tvDateStr, 4);
        sViewsWithIds.put(de.com.belvonor.android.R.id.tvName, 5);
        sViewsWithIds.put(de.com.belvonor.android.R.id.tvTitle, 6);
        sViewsWithIds.put(de.com.belvonor.android.R.id.tvViewCount, 7);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ItemViewTopicV2PostAndGuideLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemViewTopicV2PostAndGuideLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 must hold the AvatarWidget and slots 2 to 7 the image and text views in this
        // order. Swapping two entries in sViewsWithIds without swapping them here would hand a
        // field the wrong view or fail the cast.
        super(bindingComponent, root, 0
            , (com.mb.library.ui.widget.user.view.AvatarWidget) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // An empty switch means no observable field is watched, so a change never requests a
        // rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing to 0 is the whole pass. With bit 0 set, e.g. 0x1 after construction, the next
        // hasPendingBindings call returns false once this runs.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): full rebind
    flag mapping end*/
}
