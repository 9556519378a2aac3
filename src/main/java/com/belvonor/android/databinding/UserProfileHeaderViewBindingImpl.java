/*
 * Binds the user profile header layout to a UserProfileViewModel. The public constructor has
 * mapBindings walk the inflated tree into a 27-slot array and passes slots 1 to 26 to the
 * superclass as typed views. It then tags the root with this binding and schedules a first bind.
 * setVariable and setViewModel store the model, set a bit in mDirtyFlags and request a rebind.
 * executeBindings takes and clears those bits under the same lock and loads the model's cover URL
 * into backgroundImage.
 */
package com.belvonor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.draleren.expressnews.user.profile.UserProfileViewModel;
import image.ImageLoader;

/**
 * All binding work happens in executeBindings, which runs after requestRebind; no view is updated
 * directly by the setters.
 */
public class UserProfileHeaderViewBindingImpl extends UserProfileHeaderViewBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts. 27 slots: 0 is the root LinearLayout and 1 to 26 are the views with ids
        // listed below.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Keys are view ids and values are slot indices in the array mapBindings fills. For
        // example, nickname_text lands in bindings[1], which the constructor casts to
        // AppCompatTextView.
        sViewsWithIds.put(de.com.belvonor.android.R.id.nickname_text, 1);
        sViewsWithIds.put(de.com.belvonor.android.R.id.description_text, 2);
        sViewsWithIds.put(de.com.belvonor.android.R.id.follow_widget, 3);
        sViewsWithIds.put(de.com.belvonor.android.R.id.cover_frame, 4);
        sViewsWithIds.put(de.com.belvonor.android.R.id.background_image, 5);
        sViewsWithIds.put(de.com.belvonor.android.R.id.info_layout, 6);
        sViewsWithIds.put(de.com.belvonor.android.R.id.tags_layout, 7);
        sViewsWithIds.put(de.com.belvonor.android.R.id.tags_scroll, 8);
        sViewsWithIds.put(de.com.belvonor.android.R.id.stats_layout, 9);
        sViewsWithIds.put(de.com.belvonor.android.R.id.followers_layout, 10);
        sViewsWithIds.put(de.com.belvonor.android.R.id.following_layout, 11);
        sViewsWithIds.put(de.com.belvonor.android.R.id.divider, 12);
        sViewsWithIds.put(de.com.belvonor.android.R.id.level_text, 13);
        sViewsWithIds.put(de.com.belvonor.android.R.id.separator, 14);
        sViewsWithIds.put(de.com.belvonor.android.R.id.post_count_text, 15);
        sViewsWithIds.put(de.com.belvonor.android.R.id.fans_count_text, 16);
        sViewsWithIds.put(de.com.belvonor.android.R.id.follow_count_text, 17);
        sViewsWithIds.put(de.com.belvonor.android.R.id.like_count_text, 18);
        sViewsWithIds.put(de.com.belvonor.android.R.id.bio_text, 19);
        sViewsWithIds.put(de.com.belvonor.android.R.id.location_text, 20);
        sViewsWithIds.put(de.com.belvonor.android.R.id.website_text, 21);
        sViewsWithIds.put(de.com.belvonor.android.R.id.avatar_widget, 22);
        sViewsWithIds.put(de.com.belvonor.android.R.id.badge_image, 23);
        sViewsWithIds.put(de.com.belvonor.android.R.id.verified_text, 24);
        sViewsWithIds.put(de.com.belvonor.android.R.id.wrap_layout, 25);
        sViewsWithIds.put(de.com.belvonor.android.R.id.bottom_divider, 26);
    }
    /**
     * Slot 0 of the mapped array, the layout's root; it is kept only so its tag can be cleared.
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public UserProfileHeaderViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of 27 entries whose indices match sViewsWithIds; the
        // private constructor reads every entry by those indices.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private UserProfileHeaderViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument declares zero observed local fields, which is why onFieldChange below
        // has no cases to handle.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (com.mb.library.ui.widget.user.view.UserFollowWidget) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.HorizontalScrollView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.view.View) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (android.view.View) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (com.draleren.expressnews.local.EndSpanTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (com.mb.library.ui.widget.user.view.AvatarWidget) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (com.mb.library.ui.widget.layout.WrapParentLayout) bindings[25]
            , (android.view.View) bindings[26]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing the root view's tag and then setting the root tag leaves the binding itself
        // reachable from the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The first bind is scheduled from the constructor, so backgroundImage gets the cover as
        // soon as a model has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops any pending 0x1 bit and leaves 0x2. That is enough,
                // because executeBindings tests 0x3 and either bit triggers the cover load.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flags count, as the layout has no included bindings whose
            // pending state would also need checking.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout's only variable is the view model, so a variable of that type is taken as it.
        boolean variableSet = true;
        // A null variable fails instanceof, so it is let through separately to clear the model.
        // variableId is not compared, so any id with a value of this type sets the view model.
        if (variable == null || variable instanceof UserProfileViewModel) {
            setViewModel((UserProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable UserProfileViewModel ViewModel) {
        // The field is written before the flag is set, so the bind that requestRebind schedules
        // reads the new model.
        this.viewModel = ViewModel;
        synchronized(this) {
            // OR keeps other pending bits. For example, after the constructor's invalidateAll,
            // flags are 0x2; setting a model makes them 0x3, and both are consumed by the next
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change notification applies, and false tells the framework
        // no rebind is needed.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared in one locked step. A setViewModel during the bind then sets
        // a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy keeps one model for the whole bind even if setViewModel replaces the field
        // meanwhile.
        UserProfileViewModel model = viewModel;
        // The cover image follows the view model: it is loaded, sized by the model, whenever the
        // model is set again.
        if ((dirtyFlags & 0x3L) != 0 && model != null) {
            String coverUrl = model.getCoverUrl();
            // With no cover URL nothing is loaded, and backgroundImage keeps whatever it showed
            // before.
            if (coverUrl != null) {
                ImageLoader.load(backgroundImage.getContext(), 0, backgroundImage, coverUrl);
            }
        }
    }


    /**
     * All bits set at construction make hasPendingBindings true until the constructor's
     * invalidateAll replaces them with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}

