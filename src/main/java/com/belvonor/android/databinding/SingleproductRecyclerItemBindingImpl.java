/*
 * Concrete data binding for singleproduct_recycler_item. It maps the inflated tree into an array
 * of views by id and fills the parent's fields from fixed slots. A static table gives each id its
 * slot, and mapBindings walks the tree once to fill a 26-slot array. The private constructor casts
 * each slot to its field type, clears the tags on the two root containers and registers itself on
 * the root. It then marks itself dirty, so requestRebind schedules a pass. The layout declares no
 * variables or expressions, so executeBindings only clears the dirty flags under the instance
 * lock.
 */
package com.belvonor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.com.belvonor.android.R;

public class SingleproductRecyclerItemBindingImpl extends SingleproductRecyclerItemBinding  {

    /**
     * Null because no included layouts are registered through this table. layout_rank is reached
     * by id instead and wrapped in LayoutRankBinding by hand.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view id to its index in the array that mapBindings returns. Slots 0 and 1 do not
        // appear here; the constructor reads them as the LinearLayout and PercentRelativeLayout
        // root containers.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_rank, 2);
        sViewsWithIds.put(R.id.singleproduct_img, 3);
        sViewsWithIds.put(R.id.select_indicator, 4);
        sViewsWithIds.put(R.id.single_product_status, 5);
        sViewsWithIds.put(R.id.imgAward, 6);
        sViewsWithIds.put(R.id.ll_msg, 7);
        sViewsWithIds.put(R.id.singleproduct_price, 8);
        sViewsWithIds.put(R.id.item_list_price, 9);
        sViewsWithIds.put(R.id.txt_down_persent, 10);
        sViewsWithIds.put(R.id.ll_title, 11);
        sViewsWithIds.put(R.id.singleproduct_description, 12);
        sViewsWithIds.put(R.id.item_discount_desc, 13);
        sViewsWithIds.put(R.id.ll_other, 14);
        sViewsWithIds.put(R.id.singleproduct_store, 15);
        sViewsWithIds.put(R.id.singleproduct_view_num_time, 16);
        sViewsWithIds.put(R.id.txt_time, 17);
        sViewsWithIds.put(R.id.txt_time_down, 18);
        sViewsWithIds.put(R.id.ll_user, 19);
        sViewsWithIds.put(R.id.user_icon, 20);
        sViewsWithIds.put(R.id.user_name, 21);
        sViewsWithIds.put(R.id.layout_trending_info, 22);
        sViewsWithIds.put(R.id.tv_store, 23);
        sViewsWithIds.put(R.id.layout_up_info, 24);
        sViewsWithIds.put(R.id.item_up_value, 25);
    }
    @NonNull
    private final androidx.percentlayout.widget.PercentRelativeLayout rootLayout;

    public SingleproductRecyclerItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 26 covers slots 0 to 25: the two root slots plus the 24 ids in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private SingleproductRecyclerItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero means no observable local fields. Each argument reads the slot that
        // sViewsWithIds gave its id. For example, R.id.user_name maps to 21, so bindings[21], cast
        // to TextView, becomes userName. The layout_rank slot is null-checked before it is
        // wrapped, so a missing include leaves layoutRank null.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (com.mb.library.ui.widget.StrikeThroughTextView) bindings[9]
            , (android.widget.TextView) bindings[25]
            , bindings[2] != null ? LayoutRankBinding.bind((View) bindings[2]) : null
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[7]
            , (com.mb.library.ui.widget.layout.WrapParentLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[17]
            , (com.mb.library.ui.widget.TimeDownView) bindings[18]
            , (com.mb.library.ui.widget.CircleImageView) bindings[20]
            , (android.widget.TextView) bindings[21]
            );
        // Slot 1 has no id entry, so this container is only reachable through the array that
        // mapBindings filled.
        this.rootLayout = (androidx.percentlayout.widget.PercentRelativeLayout) bindings[1];
        // Clears the tags on the two containers that mapBindings read, so they do not keep the
        // markers once mapping is done.
        this.rootLayout.setTag(null);
        this.rootView.setTag(null);
        // Registers this binding on the root view so that later lookups by view can find it.
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the single bit 0x1 and asks for
        // a rebind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Written under the instance lock because executeBindings clears the same flags
                // from the binding pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending; only executeBindings sets the flags back to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored and the method reports success
        // for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions need to be applied, so the pass only clears the flags. After this,
        // hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
