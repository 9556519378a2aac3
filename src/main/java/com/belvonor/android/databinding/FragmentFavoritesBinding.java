/*
 * Binds the fragment_favorites layout into a RadioGroup, a nested binding for an included list
 * layout and a CustomLoadingBar. inflate builds the tree and passes it to bind, which resolves
 * filter_group, then list_layout, then empty_view. The instance is built only when all three are
 * present.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.CustomLoadingBar;

import de.com.belvonor.android.R;

/**
 * Holds the views of the fragment_favorites layout: the folder filter (all, created, followed), the folder list and its empty state.
 */
public final class FragmentFavoritesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RadioGroup filterGroup;

    @NonNull
    public final LayoutRefreshRecyclerBinding listLayout;

    @NonNull
    public final CustomLoadingBar emptyView;

    private FragmentFavoritesBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup filterGroup, @NonNull LayoutRefreshRecyclerBinding listLayout, @NonNull CustomLoadingBar emptyView) {
        this.rootView = rootView;
        this.filterGroup = filterGroup;
        this.listLayout = listLayout;
        this.emptyView = emptyView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_favorites, parent, false);
        // A true flag needs a non-null parent. The root is added only after inflating, so bind
        // sees the same tree whichever value is passed.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every view under rootView and fails on the first one that is absent.
     */
    @NonNull
    public static FragmentFavoritesBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.filter_group;
            RadioGroup filterGroup = ViewBindings.findChildViewById(rootView, id);
            if (filterGroup == null) {
                break missingId;
            }

            id = R.id.list_layout;
            View listLayout = ViewBindings.findChildViewById(rootView, id);
            if (listLayout == null) {
                break missingId;
            }
            // The view found for list_layout is only the root of an included layout.
            // LayoutRefreshRecyclerBinding.bind resolves that layout's own children, and anything
            // it throws propagates before empty_view is checked.
            LayoutRefreshRecyclerBinding binding_listLayout = LayoutRefreshRecyclerBinding.bind(listLayout);

            id = R.id.empty_view;
            CustomLoadingBar emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            // rootView must be a LinearLayout, or this cast throws ClassCastException.
            return new FragmentFavoritesBinding((LinearLayout) rootView, filterGroup, binding_listLayout, emptyView);
        }
        // If filter_group and empty_view are both missing, the message names only filter_group,
        // because the first failed lookup ends the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
