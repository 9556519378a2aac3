/*
 * Writes title, subtitle and textColor into tvTitle and tvSubtitle. Each setter stores its value,
 * ORs bit 0x1 into mDirtyFlags under the lock and calls requestRebind; invalidateAll sets bit 0x2
 * instead. executeBindings takes and clears the flags together, and if either bit is set it
 * rewrites both texts and, for a non-null colour, both colours.
 */
package com.belvonor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ViewEvaluationTitleItemBindingImpl extends ViewEvaluationTitleItemBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts. 4 slots: 0 is the root LinearLayout and 1 to 3 are the views with ids
        // listed below.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(de.com.belvonor.android.R.id.ivTitleImage, 1);
        sViewsWithIds.put(de.com.belvonor.android.R.id.tvSubtitle, 2);
        sViewsWithIds.put(de.com.belvonor.android.R.id.tvTitle, 3);
    }

    public ViewEvaluationTitleItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewEvaluationTitleItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The super parameter order is ivTitleImage, llTitleContainer, tvSubtitle, tvTitle, so
        // slot 0, the root, goes in second place and serves as llTitleContainer; no separate root
        // field is kept.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.llTitleContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses bit 0x2 so a full invalidation is told apart from a variable change, though
                // executeBindings treats both alike.
                mDirtyFlags = 0x2L;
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
        // Without generated variable ids the three String variables cannot be told apart here;
        // they are set through setTitle, setSubtitle and setTextColor.
        boolean variableSet = false;
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // One bit covers all three variables, so changing any one rewrites both texts and
            // colours.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setSubtitle(@Nullable String Subtitle) {
        this.mSubtitle = Subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setTextColor(@Nullable String TextColor) {
        this.mTextColor = TextColor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing in one locked block means a setter that runs during the view
            // writes sets a fresh bit and gets its own pass.
            mDirtyFlags = 0;
        }
        // Example: after setTitle("A") on a bound item the flags are 0x1, and 0x1 & 0x3 = 1, so
        // the block runs; the initial all-ones value passes too.
        if ((dirtyFlags & 0x3L) != 0) {
            tvTitle.setText(mTitle);
            tvSubtitle.setText(mSubtitle);
            // The colour string, e.g. "#FF333333", colours both lines; null keeps the layout's.
            if (mTextColor != null) {
                // parseColor throws IllegalArgumentException for a string it cannot read, and that
                // exception leaves executeBindings.
                int color = android.graphics.Color.parseColor(mTextColor);
                tvTitle.setTextColor(color);
                tvSubtitle.setTextColor(color);
            }
        }
    }


    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title, subtitle, textColor
        flag 1 (0x2L): null
    flag mapping end*/
}
